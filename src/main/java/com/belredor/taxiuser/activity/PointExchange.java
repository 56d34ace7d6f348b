/*
 * Points-exchange screen. initView inflates the layout, puts TicketShopFrament into
 * point_exchange_frame, caches the views and their Y positions, and starts two pulse threads. Each
 * onResume posts three requests (points balance, coupon list, share settings) whose callbacks fill
 * text views, and replays slide-in animations from the stored positions. Taps on the four action
 * buttons go through setListener to onNoDoubleClickCb. The share dialog's buttons come back
 * through onClick to ShareUtil. An EventBus event tagged share_success_in_wx asks the server for
 * the share reward and shows it in an alert. onDestroy interrupts both threads.
 */
package com.belredor.taxiuser.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.bingoogolapple.bgabanner.BGAOnNoDoubleClickListener;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belredor.taxiuser.R;
import com.belredor.taxiuser.base.BaseActivity;
import com.belredor.taxiuser.config.Config;
import com.belredor.taxiuser.fragment.TicketShopFrament;
import com.belredor.taxiuser.http.MyHttpCallBack;
import com.belredor.taxiuser.http.MyOkhttpUtils;
import com.belredor.taxiuser.model.Coupon;
import com.belredor.taxiuser.model.ShareDialog;
import com.belredor.taxiuser.widget.update.CustAlertView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import util.DialogUtil;
import util.ShareUtil;

/**
 * 积分兑换
 */

public class PointExchange extends BaseActivity {
    private TextView userName;
    private Button backHome;
    private Button toCardBag;
    private TextView couponNum;
    private TextView exchangePointNum;


    private LinearLayout exchangeShare;
    private Button exchangeFresh;
    private TextView shareLimit;

    private LinearLayout lyUserName;
    private LinearLayout lyBody;
    private LinearLayout goShare;
    private LinearLayout exChangeList;

    private TextView tvEarnPoint;
    private ImageView img6;
    /**
     * These Y positions are read once in initView and reused on every onResume as the fixed end
     * point of each slide animation.
     */
    private float userNameHeight;
    private float lyBodyHeight;
    private float goShareHeight;
    private float exChangeListHeight;

    private FragmentManager fragmentManager;
    /**
     * The fragment is created with Config.getPoint together with the activity object, before
     * initView places it in the frame.
     */
    private TicketShopFrament ticketShopFragment = new TicketShopFrament(Config.getPoint);
    private CustAlertView alertView;
    private DialogUtil dialog;
    private ShareUtil su;
    /**
     * There is one thread per pulsing view, img6 and tvEarnPoint, and both stay alive until
     * onDestroy interrupts them.
     */
    private CalThread imgPulseThread, earnPointPulseThread;

    /**
     * Pulses the given view until interrupted. Every 8 seconds it posts message 0x123 to a
     * main-looper handler, so the animator and the view changes run on the UI thread.
     */
    class CalThread extends Thread {
        private View view;
        public CalThread(View view) {
            this.view = view;
        }
        /**
         * The handler is tied to the main looper rather than to the worker thread, so
         * handleMessage, and with it the animator and the scale changes, always runs on the UI
         * thread.
         */
        final Handler myHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0x123) {
                    // The scale goes 1.0 to 0.75 and back three times in one 8000 ms run, and the
                    // decelerate interpolator spans the whole run rather than each dip; X and Y
                    // get the same value, so the view shrinks evenly.
                    ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.75f, 1.0f, 0.75f,1.0f,0.75f,1.0f);
                    animator.setDuration(8000);
                    animator.setInterpolator(new DecelerateInterpolator());
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            view.setScaleX(value);
                            view.setScaleY(value);
                        }
                    });
                    animator.start();
                }
            }
        };

        public void run() {
            // The loop ends when the thread is interrupted, as onDestroy does.
            while (true) {
                try {
                    // Each pass queues one pulse and then sleeps as long as the animation lasts,
                    // so the pulses follow each other back to back. An interrupt during sleep
                    // throws and returns. One that arrives while sending leaves the flag set, so
                    // the next sleep throws at once.
                    myHandler.sendEmptyMessage(0x123);
                    Thread.sleep(8000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void onResume() {
        super.onResume();
        getIntegralData();
        getCouponCenterList();
        getShareSetting();
        // Each call passes the stored Y both shifted by 300 and unshifted. The first two rows add
        // 300 and the last two subtract it, so the upper and lower groups enter from opposite
        // directions.
        Config.setAnimation(lyUserName, "translationY", 1000, new LinearInterpolator(), 300 + userNameHeight, userNameHeight);
        Config.setAnimation(lyBody, "translationY", 1000, new LinearInterpolator(), 300 + lyBodyHeight, lyBodyHeight);
        Config.setAnimation(goShare, "translationY", 1000, new LinearInterpolator(), goShareHeight - 300, goShareHeight);
        Config.setAnimation(exChangeList, "translationY", 1000, new LinearInterpolator(), exChangeListHeight - 300, exChangeListHeight);
    }

    protected void fillData() {
        userName.setText(getUserInfo().getUserName());
    }


    /**
     * 更新优惠券列表
     */
    public void getCouponCenterList() {
        HashMap<String, String> map = new HashMap<>();
        // Without userInfo the request goes out with an empty map. couponGetType is only sent
        // alongside the credentials.
        if (userInfo != null) {
            map.put("accessToken", userInfo.getAccessToken());
            map.put("authUserId", userInfo.getAuthUserId());
            map.put("couponGetType", "1");

        }
        MyOkhttpUtils client = new MyOkhttpUtils(PointExchange.this);
        client.postService(map, "getCouponCenterList", new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Log.e("MapFragment", "onSuccess:getCouponList " + jsonObject);
                List<Coupon> coupons = new ArrayList<>();
                String couponsList = jsonObject.getString("couponsList");
                // The couponsList field is a JSON array string parsed into Coupon objects. The
                // list made just above is replaced by the parsed one.
                coupons = JSONArray.parseArray(couponsList, Coupon.class);

                // Only the number of coupons is shown, e.g. three parsed entries set the label to
                // 3.
                couponNum.setText(coupons.size() + "");
            }

            @Override
            public void onError(String msg) {
                Config.Toast("请求服务失败，请联系客服解决");
            }

            @Override
            public void isOutLogin() {
                outLogin();
            }
        });
    }


    @Subscriber(mode = ThreadMode.MAIN, tag = "share_success_in_wx")
    public void shareSuccessInWx(Boolean content) {
        // Only a true payload triggers the reward request; false does nothing.
        if (content) {
            HashMap<String, String> map = new HashMap<>();
            map.put("authUserId", userInfo.getAuthUserId());
            map.put("accessToken", userInfo.getAccessToken());
            MyOkhttpUtils client = new MyOkhttpUtils(mActivity);
            client.postService(map, "get_share_integral", new MyHttpCallBack() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    String integral = jsonObject.getString("integral");
                    alertView = CustAlertView.getInstance(mActivity);
                    alertView.setIsSingle(true);
                    alertView.setSingleButtonOnclick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertView.dismiss();
                        }
                    });
                    alertView.setSingleButtonText("知道啦");
                    // The server returns the string 0 when the daily share limit is used up. Any
                    // other value, e.g. 5, is shown as the amount just earned.
                    if (integral.equals("0")) {
                        alertView.setMessage("今日积分已经获尽，请明日再参与!");
                        alertView.show();
                    } else {
                        alertView.setMessage("恭喜您获得" + integral + "积分！");
                        alertView.show();
                    }
                }

                @Override
                public void isOutLogin() {
                    outLogin();
                }

                @Override
                public void onError(String msg) {

                }
            });
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_point_exchange);
        fragmentManager = getSupportFragmentManager();
        // replace drops any fragment already in the frame before adding ticketShopFragment.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.point_exchange_frame, ticketShopFragment);
        transaction.commit();
        userName = (TextView) findViewById(R.id.point_exchange_user_name);
        backHome = (Button) findViewById(R.id.point_exchange_back_home);
        toCardBag = (Button) findViewById(R.id.point_exchange_to_card_bag);
        couponNum = (TextView) findViewById(R.id.point_exchange_coupon_num);
        exchangePointNum = (TextView) findViewById(R.id.point_exchange_point_num);
        exchangeShare = (LinearLayout) findViewById(R.id.point_exchange_share);
        exchangeFresh = (Button) findViewById(R.id.point_exchange_fresh);
        shareLimit = (TextView) findViewById(R.id.point_exchange_share_limit);
        lyUserName = (LinearLayout) findViewById(R.id.ly_user_name);
        lyBody = (LinearLayout) findViewById(R.id.body);
        goShare = (LinearLayout) findViewById(R.id.go_share);
        exChangeList = (LinearLayout) findViewById(R.id.ly_exchange_list);
        tvEarnPoint = (TextView) findViewById(R.id.tv_earn_point);
        img6 = (ImageView) findViewById(R.id.imageView6);
        //获取高度
        userNameHeight = lyUserName.getY();
        lyBodyHeight = lyBody.getY();
        goShareHeight = goShare.getY();
        exChangeListHeight = exChangeList.getY();
        // 循环缩放动画
        imgPulseThread = new CalThread(img6);
        earnPointPulseThread = new CalThread(tvEarnPoint);
        // The threads only post messages to the main looper, so no view is touched off the UI
        // thread.
        imgPulseThread.start();
        earnPointPulseThread.start();
    }

    /**
     * 获取积分数据 并显示
     */
    private void getIntegralData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("authUserId", userInfo.getAuthUserId());
        map.put("accessToken", userInfo.getAccessToken());
        MyOkhttpUtils client = new MyOkhttpUtils(mActivity);
        // The integral field of the reply becomes the points label as returned, without parsing.
        // An error shows the server message as a long toast, and a logged-out reply goes through
        // outLogin.
        client.postService(map, "get_integral_balance", new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                String integral = result.getString("integral");
                exchangePointNum.setText(integral);
            }

            @Override
            public void onError(String error) {
                Toast.makeText(mActivity, error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void isOutLogin() {
                outLogin();
            }
        });
    }

    /**
     * 获取分享相关设置
     */
    private void getShareSetting() {
        HashMap<String, String> map = new HashMap<>();
        map.put("authUserId", userInfo.getAuthUserId());
        map.put("accessToken", userInfo.getAccessToken());
        MyOkhttpUtils client = new MyOkhttpUtils(mActivity);
        client.postService(map, "get_share_setting", new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                // integralTotal fills the daily share limit text, and newUserIntegral fills the
                // pulsing earn-points label.
                String sharePoints = result.getString("integralTotal");
                String newUserPoint = result.getString("newUserIntegral");
                shareLimit.setText("分享到微信每日最高可赚取" + sharePoints + "积分");
                tvEarnPoint.setText("可赚取"+newUserPoint+"积分");
            }

            @Override
            public void onError(String error) {
                Toast.makeText(mActivity, error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void isOutLogin() {
                outLogin();
            }
        });
    }

    @Override
    protected void setStatus() {
    }

    @Override
    protected void setListener() {
        // All four buttons share one callback, and BGAOnNoDoubleClickListener drops rapid repeat
        // taps before it is reached.
        findViewById(R.id.point_exchange_back_home).setOnClickListener(new BGAOnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onNoDoubleClickCb(v);
            }
        });
        findViewById(R.id.point_exchange_to_card_bag).setOnClickListener(new BGAOnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onNoDoubleClickCb(v);
            }
        });
        findViewById(R.id.point_exchange_share).setOnClickListener(new BGAOnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onNoDoubleClickCb(v);
            }
        });
        findViewById(R.id.point_exchange_fresh).setOnClickListener(new BGAOnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onNoDoubleClickCb(v);
            }
        });
    }

    private void onNoDoubleClickCb(View v) {
        // The four ids are distinct, so each tap matches exactly one of these checks.
        if (v.getId() == R.id.point_exchange_back_home) {//返回首页
            finish();
        }
        if (v.getId() == R.id.point_exchange_to_card_bag) { //跳转卡包
            Intent intent = new Intent(this, TicketActivity.class);
            startActivity(intent);
        }
        if (v.getId() == R.id.point_exchange_share) { //分享
            // dialog is set only here, so onClick's share branches, which dismiss it, depend on
            // this branch having run first.
            dialog = ShareDialog.getInstance(mActivity, this).show();
        }
        if (v.getId() == R.id.point_exchange_fresh) { //跳转我的积分
            Intent intent = new Intent(this, MyPointsActivity.class);
            // The pageType extra tells MyPointsActivity to open with points.
            intent.putExtra("pageType", "points");
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first, then only the three share-dialog ids are handled here.
        super.onClick(v);
        if (v.getId() == R.id.wechart) {
            dialog.dismiss();
            // A single ShareUtil is built on first use and reused by all three share targets; only
            // the first argument (0, 1 or 2) differs between them.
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
            su.share2weixin(2, "为你推荐跨城合乘app", "新用户赠送乘车大礼包哦！");
        }
    }


    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void onDestroy() {
        // Interrupting ends each pulse loop, either at once from sleep or at the next sleep. This
        // happens before super.onDestroy.
        imgPulseThread.interrupt();
        earnPointPulseThread.interrupt();
        super.onDestroy();
    }
}
