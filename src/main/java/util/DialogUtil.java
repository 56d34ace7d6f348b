/*
 * Base for bottom dialogs. The constructor inflates the layout, builds a title-less Dialog pinned
 * to the bottom at full width, then calls BindView. Subclasses find their views in v and attach
 * listener to them.
 */
package util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 底部弹出的对话框基类：构造时载入 layoutRes 为内容 v，再由子类在 BindView 中绑定按钮。
 */
public abstract class DialogUtil {
    protected Dialog myDialog;
    protected Context context;
    protected View.OnClickListener listener;
    protected View v;

    public DialogUtil(Context context, View.OnClickListener listener, int layoutRes) {
        this.context = context;
        this.listener = listener;
        v = LayoutInflater.from(context).inflate(layoutRes, null);
        myDialog = new Dialog(context);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(v);
        Window window = myDialog.getWindow();
        if (window != null) {
            // A transparent window background lets the layout's own shape and margins show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Called from the superclass constructor, before subclass field initializers run, so
        // BindView may rely only on its parameters and the inherited fields.
        BindView(context, listener);
    }

    public DialogUtil show() {
        myDialog.show();
        return this;
    }

    public void dismiss() {
        if (myDialog != null && myDialog.isShowing()) {
            myDialog.dismiss();
        }
    }

    public abstract void BindView(Context context, View.OnClickListener listener);
}
