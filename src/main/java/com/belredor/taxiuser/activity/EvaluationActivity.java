/*
 * Lets a passenger rate a finished ride and send that rating to the server. Driver, car and price
 * details are read from the starting intent's extras, and the driver photo is downloaded
 * asynchronously. The star rating picks between a praise tag set (exactly 5 stars) and a complaint
 * tag set (below 5), and each switch empties the tag selection. On submit, the grade and the
 * selected tags plus typed text are posted to "evaluate_order". On success the activity returns
 * result code 2 to its caller and closes. The views bound in initView are used by setListener and
 * fillData, so initView has to run before either of them.
 */
package com.belredor.taxiuser.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.belredor.taxiuser.R;
import com.belredor.taxiuser.base.BaseActivity;
import com.belredor.taxiuser.http.MyHttpCallBack;
import com.belredor.taxiuser.http.MyOkhttpUtils;
import com.belredor.taxiuser.widget.CircleImageView;
import com.belredor.taxiuser.widget.NoScroolGridView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class EvaluationActivity extends BaseActivity {
    private RatingBar ratingBar;
    private NoScroolGridView gridView;
    private SimpleAdapter mAdapter;
    /**
     * Backs the tag grid: one single-key map per label under "satisfiedText", so a grid position
     * equals the index in the current label array. satisfied() and notSatisfied() refill it in
     * place.
     */
    private List<HashMap<String, Object>> mList = new ArrayList<>();
    private TextView starTextTv;
    private Button submitBtn;
    private EditText evaluationEt;
    private TextView evaluationTitleTv;

    private CircleImageView driverPhoto;
    private TextView driverNameTv;
    private TextView adGradeTv;
    private TextView adTotalOrderCount;
    private TextView car_infoTv;
    private TextView carBrandTv;
    private TextView aoPriceTv;
    private RelativeLayout callPhoneRl;

    /**
     * Labels of checked tags in tap order, kept free of duplicates by the contains checks in the
     * grid listener. It is cleared whenever the tag set is swapped, and joined with spaces into
     * the submitted content.
     */
    ArrayList<String> selectGrade = new ArrayList<>();
    /**
     * Whole star count as a string, sent as "grade"; it starts at "5" to match the praise tags and
     * starText[4] shown by initView.
     */
    private String mRating = "5";
    /**
     * True while at least one tag is selected; reset to false on every tag-set swap.
     */
    private boolean submitType = false;


    private final String[] notSatisfied = {"道路不熟","车太破", "车太脏（有异味）","服务态度恶劣","其他，请补充","未提醒系安全带"};
    private final String[] satisfied = {"车内整洁", "准时接驾", "活地图，认路准", "老司机开的稳", "服务态度好", "亲和力爆表"};
    /**
     * Indexed by star count minus one, so 1 star maps to index 0 and 5 stars to index 4.
     */
    private final String[] starText = {"非常不满意，各方面都很差","不满意，比较差", "一般，需要改善","比较满意，但仍可改善", "非常满意，无可挑剔"};
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_evaluation);

        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        gridView = (NoScroolGridView) findViewById(R.id.gridView);
        starTextTv = (TextView) findViewById(R.id.starTextTv);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        evaluationEt = (EditText) findViewById(R.id.evaluationEt);
        evaluationTitleTv = (TextView) findViewById(R.id.evaluationTitleTv);

        driverPhoto = (CircleImageView) findViewById(R.id.driverPhoto);
        driverNameTv = (TextView) findViewById(R.id.driver_name_tv);
        adGradeTv = (TextView) findViewById(R.id.adGradeTv);
        adTotalOrderCount = (TextView) findViewById(R.id.adTotalOrderCount);
        car_infoTv = (TextView) findViewById(R.id.car_infoTv);
        carBrandTv = (TextView) findViewById(R.id.carBrandTv);
        aoPriceTv = (TextView) findViewById(R.id.aoPriceTv);
        callPhoneRl = (RelativeLayout) findViewById(R.id.callPhoneRl);
        // Starts in the five-star state, consistent with mRating's default.
        starTextTv.setText(starText[4]);
        satisfied();
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {


    }

    @Override
    protected void setListener() {

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The cast truncates, so a rating of 3.5 is sent as "3".
                mRating = String.valueOf((int)rating);
                // Every call rebuilds the grid and clears the selection, so moving from 4 to 3
                // stars also drops tags that were already checked; a rating of 0 also lands here.
                if (rating < 5){
                    notSatisfied();
                    evaluationTitleTv.setText("指出不足");
                }
                if (rating == 5){
                    satisfied();
                    evaluationTitleTv.setText("我要夸两句");
                }
                // Matches the text form of the float, such as "3.0". Values like "3.5" or "0.0"
                // hit no case and leave the previous text in place.
                switch (String.valueOf(rating)){
                    case "1.0":
                        starTextTv.setText(starText[0]);
                        break;
                    case "2.0":
                        starTextTv.setText(starText[1]);
                        break;
                    case "3.0":
                        starTextTv.setText(starText[2]);
                        break;
                    case "4.0":
                        starTextTv.setText(starText[3]);
                        break;
                    case "5.0":
                        starTextTv.setText(starText[4]);
                        break;
                }
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap map = new HashMap<>();
                map.put("authUserId", userInfo.getAuthUserId());
                map.put("accessToken", userInfo.getAccessToken());
                // Tags joined by spaces, then a space, then the typed text. For example, tags A
                // and B with text x give "A B x". With no tags and no text the content is a single
                // space.
                map.put("content", listToString(selectGrade) + " " + evaluationEt.getText());
                map.put("orderId", getIntent().getStringExtra("aoId"));
                map.put("grade", mRating);
                MyOkhttpUtils myOkhttpUtils = new MyOkhttpUtils(mActivity);
                myOkhttpUtils.postService(map, "evaluate_order", new MyHttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        System.out.println("success");
                        System.out.println(jsonObject);
                        Toast.makeText(mActivity, "评论成功", Toast.LENGTH_LONG).show();

                        // The same intent that started the activity is returned, carrying the
                        // extra "result" = "0" under result code 2.
                        Intent intent = getIntent();
                        Bundle bundle = new Bundle();
                        bundle.putString("result", "0");
                        intent.putExtras(bundle);
                        setResult(2, intent);
                        EvaluationActivity.this.finish();
                    }

                    @Override
                    public void onError(String error) {
                        Toast.makeText(mActivity, error, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void isOutLogin() {
                        // Called when the server reports the session as logged out; the handling
                        // is left to BaseActivity.outLogin.
                        outLogin();
                    }
                });
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell's CheckBox is flipped by hand here, so its state before the flip
                // decides whether the label leaves or joins the selection.
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.satisfiedText);
                String tagText = String.valueOf(mList.get(position).get("satisfiedText"));
                // Checked means this tap unchecks it, so the label is removed; otherwise it is
                // added. The flip only follows after the list has been updated.
                if (checkBox.isChecked()){
                    if (selectGrade.contains(tagText)){
                        selectGrade.remove(tagText);
                    }
                } else {
                    if (!selectGrade.contains(tagText)){
                        selectGrade.add(tagText);
                    }
                }
                checkBox.setChecked(!checkBox.isChecked());

                // Recomputed after every tap. Checking and then unchecking the only tag returns
                // the flag to false.
                if (selectGrade.size() > 0){
                    submitType = true;
                } else {
                    submitType = false;
                }
                System.out.println(selectGrade.contains(tagText));
            }
        });

        callPhoneRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when the "adPhone" extra is present. ACTION_DIAL opens the dialer with
                // the number filled in and does not place the call.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("adPhone"))) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri uri = Uri.parse("tel:" + getIntent().getStringExtra("adPhone"));
                    intent.setData(uri);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void setStatus() {

    }
    @Override
    protected void fillData() {
        setHeaderPic(getIntent().getStringExtra("headPic"));
        driverNameTv.setText(getIntent().getStringExtra("adName"));
        adGradeTv.setText(getIntent().getStringExtra("adGrade"));
        adTotalOrderCount.setText(getIntent().getStringExtra("adTotalOrderCount") + " 单");
        car_infoTv.setText(getIntent().getStringExtra("acNo"));

        // The text is built as colour, a dot, then brand. It is shown only when both extras are
        // non-null.
        carBrandTv.setText(getIntent().getStringExtra("acColor") + "." + getIntent().getStringExtra("acBrand"));
        if (getIntent().getStringExtra("acColor") != null && getIntent().getStringExtra("acBrand") != null) {
            carBrandTv.setVisibility(View.VISIBLE);
        } else {
            carBrandTv.setVisibility(View.GONE);
        }
        aoPriceTv.setText(getIntent().getStringExtra("aoRealPrice"));
    }

    /**
     * Fills the grid with the complaint labels. A new adapter makes every cell redraw unchecked,
     * which matches the cleared selectGrade.
     */
    private void notSatisfied(){
        mList.clear();
        selectGrade.clear();
        submitType = false;
        for (int i = 0; i < notSatisfied.length; i++) {

            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("satisfiedText", notSatisfied[i]);
            mList.add(map);
        }
        mAdapter = new SimpleAdapter(this,
                mList,
                R.layout.item_list_evaluation,
                new String[]{"satisfiedText"},
                new int[]{R.id.satisfiedText});
        gridView.setAdapter(mAdapter);
    }

    /**
     * Same as notSatisfied but with the praise labels, used for a five-star rating and for the
     * initial state.
     */
    private void satisfied(){
        mList.clear();
        selectGrade.clear();
        submitType = false;
        for (int i = 0; i < satisfied.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("satisfiedText", satisfied[i]);
            mList.add(map);
        }
        mAdapter = new SimpleAdapter(this,
                mList,
                R.layout.item_list_evaluation,
                new String[]{"satisfiedText"},
                new int[]{R.id.satisfiedText});
        gridView.setAdapter(mAdapter);
    }

    /**
     * Joins with single spaces and no leading space: ["a","b"] gives "a b", an empty list gives
     * "", and null gives null.
     */
    public static String listToString(List<String> list) {
        if (list == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        boolean first = true;
        //第一个前面不拼接空格
        for (String string : list) {
            if (first) {
                first = false;
            } else {
                result.append(" ");
            }
            result.append(string);
        }
        return result.toString();
    }

    /**
     * A null or empty URL leaves the layout's default photo. Otherwise the bitmap is fetched
     * asynchronously with 20-second connect, read and write timeouts.
     */
    private void setHeaderPic(String url) {
        if (url == null || "".equals(url)) {
            return;
        }
        OkHttpUtils
                .get()
                .url(url)
                .tag(this)
                .build()
                .connTimeOut(20000L)
                .readTimeOut(20000L)
                .writeTimeOut(20000L)
                .execute(new BitmapCallback() {

                    // A failed download leaves the photo as it was.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(Bitmap response, int id) {
                        driverPhoto.setImageBitmap(response);
                    }
                });

    }
}
