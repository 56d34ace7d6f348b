/*
 * Shows a finished trip rating read-only: the stars, the tag phrases found in the stored comment,
 * and whatever comment text is left. init runs from every constructor. It fills the star bar from
 * evationGrade, then scans evationStr for one of two fixed phrase sets. Each hit goes into mList
 * for the grid and is cut out of the text shown in etEvaluation. It then sizes and animates the
 * window and lets an outside tap close it.
 */
package com.belredor.taxiuser.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.widget.NoScroolGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EvaluationDialog extends BaseDialog {
    private SimpleAdapter mAdapter;
    private final String[] notSatisfied = { "道路不熟", "车太破", "车太脏（有异味）", "服务态度恶劣", "其他，请补充",
            "未提醒系安全带"  };
    private final String[] starText = { "非常不满意，各方面都很差", "不满意，比较差", "一般，需要改善", "比较满意，但仍可改善",
            "非常满意，无可挑剔" };
    private final String[] satisfied = { "车内整洁", "准时接驾", "活地图，认路准", "老司机开的稳", "服务态度好",
            "亲和力爆表" };
    EditText etEvaluation;
    private RelativeLayout rlClose;
    private RatingBar ratingBar;
    private TextView EvaluationContent2Tv;

    /**
     * One map per matched phrase under the key "satisfiedText", which the SimpleAdapter binds to
     * the satisfiedText view in each grid cell.
     */
    private List<HashMap<String, Object>> mList = new ArrayList<HashMap<String, Object>>();
    private NoScroolGridView gridView;
    /**
     * With the default grade "0" and empty comment this shows zero stars, no tags and an empty
     * text box.
     */
    public EvaluationDialog(Context context) {
        super(context);
        this.context = context;
        init();
    }
    String evationGrade = "0";
    String evationStr = "";
    Context context;
    /**
     * init() parses evationGrade and searches evationStr, so both must be non-null and the grade
     * must be numeric. Only this constructor sets them; the others keep grade "0" and an empty
     * comment.
     */
    public EvaluationDialog(Context context, String evationGrade, String evationStr, int theme) {
        super(context, theme);
        this.evationGrade=evationGrade;
        this.evationStr=evationStr;
                this.context=context;
        init();
    }

    public EvaluationDialog(Context context, boolean cancel,
                            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancel, cancelListener);
        this.context = context;
        init();
    }

    private void init() {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.setContentView(R.layout.dialog_evalution);
        etEvaluation = (EditText) findViewById(R.id.evaluationEt);
        gridView = (NoScroolGridView) findViewById(R.id.gridView);
        rlClose = (RelativeLayout) findViewById(R.id.rl_close_2);
        ratingBar=(RatingBar)findViewById(R.id.ratingBar);
        EvaluationContent2Tv=(TextView)findViewById(R.id.starTextTv);
        ratingBar.setRating(Float.parseFloat(evationGrade));
        // Indicator mode makes the bar display-only, so the user cannot change the stored grade.
        ratingBar.setIsIndicator(true);
        String evaluation=evationStr;
        // Compares text, not the number: only the exact string "5" picks the satisfied phrases, so
        // "5.0" or "4" both fall into the other branch.
        if(!"5".equals(evationGrade)){
            EvaluationContent2Tv.setText("我们会重视您的建议，以为您提供更好的服务");
            for (int i = 0; i <notSatisfied.length ; i++) {
                // Matching runs on the untouched evationStr while removal works on the copy;
                // String.replace drops every occurrence, and grid order follows the array, not the
                // comment.
                if (evationStr.contains(notSatisfied[i])) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("satisfiedText",notSatisfied[i]);
                    mList.add(map);
                    evaluation = evaluation.replace(notSatisfied[i],"");
                }
            }
        }else{
            EvaluationContent2Tv.setText("谢谢您对司机师傅的肯定");
            for (int i = 0; i <satisfied.length; i++) {
                // Example: grade "5" with a comment of two satisfied phrases followed by extra
                // words gives two grid cells and leaves only the extra words in the text box.
                if (evationStr.contains(satisfied[i])) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("satisfiedText",satisfied[i]);
                    mList.add(map);
                    evaluation = evaluation.replace(satisfied[i],"");
                }
            }
        }
        etEvaluation.setText(evaluation);
         // Uses the stored context, which every constructor sets before init().
         mAdapter = new SimpleAdapter(context,mList,R.layout.dialog_item_list_evaluation,new String[]{"satisfiedText"},new int[]{R.id.satisfiedText});
        gridView.setAdapter(mAdapter);
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        // The fields are written into the window's own attribute object: full width, height
        // wrapping the content, and a y offset of the screen height.
        WindowManager.LayoutParams wl = window.getAttributes();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        wl.x = 0;
        wl.y = screenHeight;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.onWindowAttributesChanged(wl);
        this.setCanceledOnTouchOutside(true);

    }


}
