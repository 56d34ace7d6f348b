/*
 * Shows a progress dialog with a frame animation that the user cannot cancel, and closes it after
 * a maximum time. Callers get an instance from getInstance, may chain setMaxTime and
 * setAnimationTime, then call show(). show() starts a CalThread that sleeps and then posts to a
 * main-looper Handler, which calls afterAutoDismiss if the dialog is still showing and then
 * dismiss(). The inner classes read the outer fields, so both setters must run before show() to
 * take effect.
 */
package com.belredor.taxiuser.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.WindowManager;
import android.widget.ImageView;

import com.belredor.taxiuser.R;

/**
 * Wraps one CustomProgress dialog plus a timer thread that dismisses it. Every show of the dialog
 * starts a new timer thread, stopping the one of an earlier show.
 */
public class MyProgress {
	public static MyProgress instance = null;
	private CustomProgress mProgressDialog = null;
	private Context context;
	private setEvent event;
	
	public interface setEvent{
		public void afterAutoDismiss();
	} 
	//自定义进度条
	public  class CustomProgress extends ProgressDialog {
		
		private Context contexts;
		private ImageView imageView;
		private AnimationDrawable ad;
		
		public CustomProgress(Context context) {
			super(context);
			this.contexts = context;
		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			init();
		}
		/**
		 * Runs once, from onCreate when the dialog is first shown, so setAnimationTime only counts
		 * before that. The animation starts after animationTime ms, or after 100 ms when it is 0.
		 */
		private void init(){
			int Time = 100;
			
			if(animationTime != 0) Time = animationTime;
			
			this.setCancelable(false);
			this.setCanceledOnTouchOutside(false);
			
			this.setContentView(R.layout.progress_bar);
			
			imageView = (ImageView) this.findViewById(R.id.pb_load);
			
			ad = (AnimationDrawable) imageView.getDrawable();
			imageView.postDelayed(new Runnable() {
				@Override
				public void run() {
					ad.start();
				}
			}, Time);
			
			WindowManager.LayoutParams params = getWindow().getAttributes();
			// A transparent background and WRAP_CONTENT size leave only the progress_bar layout
			// visible.
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			
			this.setCanceledOnTouchOutside(false);//点击外部时不消失
			
			params.width = WindowManager.LayoutParams.WRAP_CONTENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			
			getWindow().setAttributes(params);
		}
		
		@Override
		public void show() {
			super.show();
		}
		
		@Override
		public void dismiss() {
			super.dismiss();
		}
		
	}
	
	//定时器线程
	class CalThread extends Thread {
		final static int msg_finish = 0x123;
		
		final Handler myHandler = new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				if(mProgressDialog == null) return;
				
				switch (msg.what) {
				case msg_finish:
					// afterAutoDismiss fires only if the dialog was still showing, so a dialog
					// already closed by dismiss() gets no callback.
					if(mProgressDialog.isShowing()){
						if(event != null) event.afterAutoDismiss();
					}
					// This is the outer MyProgress.dismiss(), with its Activity checks.
					dismiss();
					isCarry = true;
					break;
				default:
					break;
				}
			}
		};

		@Override
		public void run() {
			// Waits maxShowTime ms, or 10000 when it is 0; an interrupt from a newer show() lands
			// in the catch, so the replaced timer sends no message.
			int showTime = 10000;
			
			if(maxShowTime != 0) showTime = maxShowTime;
			try {
				if(!isCarry) Thread.sleep(showTime);
				myHandler.sendEmptyMessage(msg_finish);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}


	private boolean isCarry = false;//是否终止定时器
	private int maxShowTime = 0;//最大显示时间
	private int animationTime = 0;//动画开始前的延迟时间
	private CalThread timer;
	
	public MyProgress(Context context){
		this.context = context;
		mProgressDialog = new CustomProgress(context);
	}
	
	public MyProgress(Context context ,setEvent event) {
		this.event = event;
		this.context = context;
		mProgressDialog = new CustomProgress(context);
	}
	
	/**
	 * Replaces the shared instance on every call, whereas the one-argument overload reuses an
	 * existing one made for the same context.
	 */
	public static synchronized MyProgress getInstance(Context context , setEvent event){
		instance =  new MyProgress(context, event);
		
		return instance;
	}
	
	/**
	 * Contexts are compared by reference, so each new Activity object gets its own MyProgress.
	 */
	public static synchronized MyProgress getInstance(Context context){
		
		//当进度条实例为空或属于别的页面的时候，创建进度条实例
		if(instance == null || instance.context != context){
			instance = new MyProgress(context);
		}
		
		return instance;
	}
	
	//设置进度条显示
	public MyProgress show(){
		// The cast needs an Activity context; nothing is shown once that Activity is finishing.
		boolean isLive = this.isLiving((Activity) context);
		if(isLive){
			if (this.mProgressDialog != null) {
				//判断进度条是否显示
				if(!mProgressDialog.isShowing()){
					mProgressDialog.show();
					// Resetting the flag and interrupting the old timer leaves only this show's
					// countdown able to close the dialog.
					isCarry = false;
					if(timer != null) timer.interrupt();
					timer = new CalThread();
					timer.start();
				}
			}else {
				instance = new MyProgress(context, this.event);
				
				mProgressDialog.show();
			}
		}
			
		return this;
	}
	
	public void dismiss(){
		if((mProgressDialog != null) && mProgressDialog.isShowing()){
			//判断关闭进度条的Activity是否正常
			Context mContext = ((ContextWrapper) mProgressDialog.getContext()).getBaseContext();
			if(mContext instanceof Activity){
				if(!((Activity)mContext).isFinishing() && !((Activity)mContext).isDestroyed()){
					mProgressDialog.dismiss();
				}
			}else{
				mProgressDialog.dismiss();
			}
		}
	}

	public MyProgress setMaxTime(int maxTime){
		maxShowTime = maxTime;
		
		return this;
	}
	
	public MyProgress setAnimationTime(int animationTime){
		this.animationTime = animationTime;
		
		return this;
	}
	/** 
	 * 判断activity是否正在结束 
	 */ 
	private static boolean isLiving(Activity activity) { 
		if(activity != null){
			return !activity.isFinishing();
		}

		return false;
	}
}
