/*
 * Shows a profile menu dialog with an avatar, a phone number and several menu rows, and leaves
 * every row's action to the caller. Each constructor runs init, so the layout and all view fields
 * are ready as soon as the object exists. Callers can therefore set the phone, the image and the
 * click listeners before show(). init also fits the window to the full screen width with its
 * height sized to its content.
 */
package com.belredor.taxiuser.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.widget.CircleImageView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import okhttp3.Call;

public class MineDialog extends BaseDialog{

	RelativeLayout rlPeople;
	CircleImageView ivIcon;
	TextView tvPhone;
	LinearLayout llData;
	LinearLayout llWallet;
	LinearLayout llSet;
	LinearLayout llInvate;

	
	public MineDialog(Context context) {
		super(context);
		init();
	}
	
	public MineDialog(Context context, int theme) {
		super(context, theme);
		init();
	}
	
	public MineDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init();
	}
	
	/**
	 * Every constructor calls this after super, so it must stay free of anything that needs the
	 * dialog already shown.
	 */
	private void init() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_mine);
		rlPeople=(RelativeLayout) findViewById(R.id.rl_people);
		ivIcon=(CircleImageView) findViewById(R.id.iv_icon);
		tvPhone=(TextView) findViewById(R.id.tv_phone);
		llData=(LinearLayout) findViewById(R.id.ll_data);
		llWallet=(LinearLayout) findViewById(R.id.ll_wallet);
		llSet=(LinearLayout) findViewById(R.id.ll_set);
		llInvate=(LinearLayout) findViewById(R.id.ll_invite);

        // Sets the window's animation and layout: it spans the full width and is offset downward
        // by the display's full height in pixels, with its height sized to the content.
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);  //添加动画
        WindowManager.LayoutParams lp = window.getAttributes();
        WindowManager windowManager = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE));
      lp.x = 0;
      lp.y =  windowManager.getDefaultDisplay().getHeight() ;
      lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
      lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Hands the changed attributes to the window so the position and size take effect.
        onWindowAttributesChanged(lp);
		setCanceledOnTouchOutside(true);
	}
	
	/**
	 * A null or empty URL sets the default user icon at once; any other URL downloads the bitmap
	 * asynchronously with 20000 ms connect, read and write timeouts.
	 */
	public void setImage(String imgUrl) {
		if(imgUrl!=null&&!"".equals(imgUrl)) {
	        OkHttpUtils
	          .get()
	          .url(imgUrl)
		      .tag(this)
		      .build()
		      .connTimeOut(20000)
		      .readTimeOut(20000)
		      .writeTimeOut(20000)
		      .execute(new BitmapCallback() {
					
					@Override
					public void onResponse(Bitmap response, int id) {
						ivIcon.setImageBitmap(response);
					}
					
					// Failures are ignored, so the avatar keeps whatever image it showed before.
					@Override
					public void onError(Call call, Exception e, int id) {
						
					}
		      });
		}else {
			ivIcon.setImageResource(R.drawable.icon_user);
		}
	}
	
	/**
	 * Safe to call before show(), because the view was found during construction.
	 */
	public void setTvPhone(String phone) {
		tvPhone.setText(phone);
	}
	
	public void setLlDataOnClick(View.OnClickListener onClickListener) {
		llData.setOnClickListener(onClickListener);
	}
	
	public void setLlWalletOnClick(View.OnClickListener onClickListener) {
		llWallet.setOnClickListener(onClickListener);
	}
	
	public void setLlSetOnClick(View.OnClickListener onClickListener) {
		llSet.setOnClickListener(onClickListener);
	}
	
	public void setLlInvateOnClick(View.OnClickListener onClickListener) {
		llInvate.setOnClickListener(onClickListener);
	}
	
	public void setLlPeopleOnClick(View.OnClickListener onClickListener) {
		rlPeople.setOnClickListener(onClickListener);
	}

}
