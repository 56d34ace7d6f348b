/*
 * Builds a custom dialog with a title, a message and either two buttons or one single button, set
 * up through setters before it is first shown. onCreate inflates view_dialog_custom, makes the
 * window background transparent and blocks dismissal by touching outside. It then runs initView,
 * which copies the stored texts and isSingle into the views, and initEvent, which attaches the
 * stored listeners. Both read the fields only at creation, so setter calls made after the first
 * show do not change the screen. getInstance dismisses a showing dialog and always returns a new
 * one.
 */
package com.belredor.taxiuser.widget.update;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.belredor.taxiuser.R;

import java.util.List;

public class CustAlertView extends AlertDialog implements View.OnClickListener {
    private Context context;
    private String cancelText;
    private String contents;
    private String positionText;
    private String titles;
    private Button btn_open;
    private Button btn_single;
    private Button btn_close;
    private Button btn_cancle;
    private TextView title;
    private TextView content;
    private List<CustAlertView> custAlertViewList;
    private View.OnClickListener oplistener,canlistener, singleListner;
    private static CustAlertView instance;
    public CustAlertView(Context context) {
        super(context);
        this.context = context;
    }

    public static synchronized CustAlertView getInstance(Context context) {

        if(instance!=null&&instance.isShowing()){
            instance.dismiss();
        }
            instance=new CustAlertView(context);
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_dialog_custom);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        // initView must run before initEvent, because initEvent uses the button fields that
        // initView assigns.
        initView();
        initEvent();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        this.getWindow().setAttributes(lp);
    }


    /**
     * When true, initView hides the open and close buttons and shows only btn_single.
     */
    Boolean isSingle=false;


    public void setIsSingle(Boolean isSingle){
        this.isSingle=isSingle;
    }

    String singleButtonText;
    public void setTitle(String titles) {
        this.titles = titles;
    }
    public void setSingleButtonText(String singleButtonText) {
        this.singleButtonText = singleButtonText;
    }
    public void setSingleButtonOnclick(View.OnClickListener singleListner) {
        this.singleListner = singleListner;
    }
    public void setPositionText(String posText) {
        positionText = posText;
    }
    public void setCancelText(String cancelTexts) {
        cancelText = cancelTexts;
    }
    public void setPoisitionOnclick(View.OnClickListener listener) {
        oplistener = listener;
    }
    public void setCancleOnclick(View.OnClickListener listener) {
        canlistener = listener;
    }
    public void setMessage(String message) {
        contents = message;
    }
    private void initEvent() {
        // btn_cancle first gets this dialog's handler, which canlistener replaces when one is set.
        btn_cancle.setOnClickListener(this);
        btn_close.setOnClickListener(this);
        // btn_open has no default handler, so without oplistener a click on it does nothing and
        // does not dismiss.
        if (oplistener != null) {
            btn_open.setOnClickListener(oplistener);
        }
        if (canlistener != null) {
            btn_cancle.setOnClickListener(canlistener);
        }
        if (singleListner!=null){
            btn_single.setOnClickListener(singleListner);
        }
    }
    private void initView() {
        title = findViewById(R.id.title);
        btn_cancle = findViewById(R.id.btn_cancle);
        content = findViewById(R.id.content);
        btn_open = findViewById(R.id.btn_open);
        btn_single = findViewById(R.id.btn_single);
        btn_close = findViewById(R.id.btn_close);

        // A null or empty title falls back to a fixed default string.
        if (titles != null && !titles.isEmpty()) {
            title.setText(titles);
        } else {
            title.setText("温馨提示");
        }
        if (content != null) {
            content.setText(contents);
        }
        if (positionText != null) {
            btn_open.setText(positionText);
        }
        // The cancel text goes to btn_close, not btn_cancle.
        if (cancelText != null) {
            btn_close.setText(cancelText);
        }
        if(isSingle){
            btn_close.setVisibility(View.GONE);
            btn_open.setVisibility(View.GONE);
            btn_single.setVisibility(View.VISIBLE);
        }else {
            btn_close.setVisibility(View.VISIBLE);
            btn_open.setVisibility(View.VISIBLE);
            btn_single.setVisibility(View.GONE);
        }
        if (singleButtonText!=null)btn_single.setText(singleButtonText);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancle:
                // Dismisses only when there is no custom cancel listener; when one is set, it has
                // replaced this handler on btn_cancle anyway.
                if (canlistener == null) {
                    dismiss();
                }
                break;
            // btn_close always dismisses; no caller listener is ever attached to it.
            case R.id.btn_close:
                dismiss();
                break;
        }
    }
}
