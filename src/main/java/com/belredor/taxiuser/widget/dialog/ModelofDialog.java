/*
 * Provides an abstract AlertDialog base whose subclasses supply a layout ID and fill in their own
 * views and handlers. The layout is set only in onCreate, which then calls initView and initEvent
 * in that order. Views that subclasses look up in initView do not exist until the dialog is
 * created or shown.
 */
package com.belredor.taxiuser.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.belredor.taxiuser.R;

public abstract class ModelofDialog extends AlertDialog implements View.OnClickListener {
	/**
	 * Layout resource ID passed to setContentView in onCreate.
	 */
	protected int infaltView;
	protected Context context;

	public ModelofDialog(Context context, int layoutId) {
		super(context);
		this.context = context;
		this.infaltView = layoutId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(infaltView);
		Window window = getWindow();
		// A transparent window background lets only the layout's own drawing show.
		window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setWindowAnimations(R.style.custom_dialog);  //添加动画
		// Touching outside does not dismiss this dialog.
		setCanceledOnTouchOutside(false);
		initView();
		initEvent();

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		getWindow().setAttributes(lp); //设置生效

	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	

	public abstract void setPoisitionOnclick(View.OnClickListener l);

	public abstract void setCancleOnclick(View.OnClickListener l);

	public abstract void setPositionText(String positionText);

	public abstract void setCancelText(String cancelText);

	public abstract void setTitle(String title);

	public abstract void initView();

	public abstract void initEvent();


	
}
