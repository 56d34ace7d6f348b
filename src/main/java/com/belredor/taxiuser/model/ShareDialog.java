/*
 * Shows a share dialog built from the dialog_share_view layout through DialogUtil, sending the
 * three share-target taps to a caller's listener while the cancel button closes the dialog itself.
 */
package com.belredor.taxiuser.model;

import android.content.Context;
import android.view.View;

import com.belredor.taxiuser.R;

import util.DialogUtil;

public class ShareDialog extends DialogUtil {
	public static ShareDialog instance = null;//单例
	
	public ShareDialog(Context context, View.OnClickListener listener, int contentResId) {
		super(context, listener, R.layout.dialog_share_view);
	}
	
	/**
	 * Builds a new dialog on every call and overwrites the static instance.
	 */
	public static synchronized ShareDialog getInstance(Context context, View.OnClickListener listener){
		instance = new ShareDialog(context, listener, R.layout.dialog_share_view);

		return instance;
	}
	
	@Override
	public DialogUtil show(){
		if(myDialog != null){
			// Showing an already visible dialog does nothing.
			if(!myDialog.isShowing()){
				myDialog.show();
			}
		}else{
			instance =  new ShareDialog(context, listener, R.layout.dialog_share_view);

			myDialog.show();
		}

		return this;
	}

	@Override
	public void BindView(Context context, View.OnClickListener listener) {
		v.findViewById(R.id.wechart).setOnClickListener(listener);
		v.findViewById(R.id.friends).setOnClickListener(listener);
		v.findViewById(R.id.collection).setOnClickListener(listener);
		// Cancel dismisses directly and never reaches the caller's listener.
		v.findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});
	}
}
