/*
 * Lets the user invite friends. The share area or share button opens a ShareDialog with this
 * activity passed in, and the WeChat-related ids are then handled in onClick. Each of them
 * dismisses the dialog and shares through one lazily created ShareUtil, passing target 0, 1 or 2.
 * The copy link places a fixed invite code on the clipboard.
 */
package com.belredor.taxiuser.activity;

import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.base.BaseActivity;
import com.belredor.taxiuser.model.ShareDialog;

import util.DialogUtil;
import util.ShareUtil;

/**
 * 类描述：邀请好友页面
 */
public class InviteActivity extends BaseActivity {
    private DialogUtil dialog;
    private ShareUtil su;

    @Override
    protected void setStatus() {

    }

    @Override
    protected void fillData() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_invite);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.share_rl).setOnClickListener(this);
        //复制
        findViewById(R.id.tv_copy).setOnClickListener(this);
        findViewById(R.id.shareBtn).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // dialog is assigned here; the dialog-item branches below call dismiss on it.
        if (v.getId() == R.id.share_rl || v.getId() == R.id.shareBtn) {
            //分享
            dialog = ShareDialog.getInstance(mActivity, this).show();
        }

        if (v.getId() == R.id.wechart) {
            dialog.dismiss();
            // One ShareUtil is created on first use and reused for every later share target.
            if (su == null) {
                su = new ShareUtil(mActivity, getUserInfo());
            }
            su.share2weixin(0, "为你推荐跨城合乘app", "新用户赠送乘车大礼包哦！");
        }
        if (v.getId() == R.id.friends) {
            dialog.dismiss();
            if (su == null) {
                su = new ShareUtil(mActivity, getUserInfo());
            }
            su.share2weixin(1, "为你推荐跨城合乘app", "新用户赠送乘车大礼包哦！");
        }
        if (v.getId() == R.id.collection) {
            dialog.dismiss();
            if (su == null) {
                su = new ShareUtil(mActivity, getUserInfo());
            }
            su.share2weixin(2, "为你推荐跨城合乘app，我的邀请码:" + "123456", "一款方便快捷的跨城合乘app，去看看吧");
        }
        if(v.getId()==R.id.tv_copy){
            // Copies the same code string that appears in the collection share title.
            ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            cm.setText("123456");
            Toast.makeText(mActivity,"复制成功，可以发给朋友们了。",Toast.LENGTH_LONG).show();
        }
    }
}
