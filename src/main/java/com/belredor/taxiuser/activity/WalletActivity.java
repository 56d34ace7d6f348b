/*
 * Wallet screen that shows the points balance and the number of coupons in the coupon list
 * response. initView sends both requests once. Pull-to-refresh repeats only the balance request,
 * and the pullDown flag tells the balance callbacks to close the refresh header. Taps open the
 * points screen in consumption or points mode, or open the coupon wallet.
 */
package com.belredor.taxiuser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belredor.taxiuser.R;
import com.belredor.taxiuser.base.BaseActivity;
import com.belredor.taxiuser.config.Config;
import com.belredor.taxiuser.http.MyHttpCallBack;
import com.belredor.taxiuser.http.MyOkhttpUtils;
import com.belredor.taxiuser.model.Coupon;
import com.belredor.taxiuser.widget.BGAWalletRefreshViewHolder;

import java.util.HashMap;
import java.util.List;

/**
 * 我的钱包
 */
public class WalletActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate{
    private BGARefreshLayout mRefreshLayout;
    private TextView tvPoint;
    private TextView tvDetail;
    /**
     * True while a pull-down refresh is showing. It is set when a refresh starts and cleared by
     * whichever balance callback arrives, success or error.
     */
    private boolean pullDown = false;
    private boolean dropUp = false;
    private boolean noMore = false;
    private LinearLayout mllPoint;
    private TextView couponNumber;
    private LinearLayout mllTicket;


    @Override
    protected void setStatus() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wallet);
        tvPoint = (TextView) findViewById(R.id.tv_point);
        tvDetail = (TextView) findViewById(R.id.tv_detail);
        mllPoint = (LinearLayout) findViewById(R.id.ll_point);
        couponNumber = (TextView) findViewById(R.id.coupon_number);
        mllTicket = (LinearLayout) findViewById(R.id.ll_ticket);
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.bga_fresh);
        // The activity is its own delegate, so pull and load-more gestures arrive in the two BGA
        // callbacks below.
        mRefreshLayout.setDelegate(this);
        BGAWalletRefreshViewHolder refreshViewHolder = new BGAWalletRefreshViewHolder(mActivity, true);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        getIntegralData();
        getCouponList();
    }

    @Override
    protected void fillData() {

    }

    @Override
    protected void setListener() {
        //增加监听事件
        tvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, MyPointsActivity.class);
                // Both links open MyPointsActivity and differ only in the "pageType" extra:
                // "consumption" here and "points" for the points row.
                intent.putExtra("pageType", "consumption");
                startActivityUnFinish(intent);

            }
        });
        mllPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, MyPointsActivity.class);
                intent.putExtra("pageType", "points");
                startActivityUnFinish(intent);
            }
        });
        mllTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No "performType" extra is set, so TicketActivity opens on its shop tab.
                Intent intent = new Intent(mActivity, TicketActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        // Only the balance is reloaded on pull-down; the coupon count keeps the value it got
        // during initView.
        getIntegralData();
        pullDown = true;
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Returning false tells the layout there is no more to load, so a pull-up never starts
        // loading.
        return false;
    }


    /**
     * 获取优惠券列表
     */
    public void getCouponList() {
        HashMap<String, String> params = new HashMap<>();
        // Without a user the map stays empty, and the request is still sent with no parameters.
        if (userInfo != null) {
            params.put("accessToken", userInfo.getAccessToken());
            params.put("authUserId", userInfo.getAuthUserId());
            params.put("couponStatus", "0");
        }
        MyOkhttpUtils myOkhttpUtils = new MyOkhttpUtils(mActivity);
        myOkhttpUtils.postService(params, "getCouponList", new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.e("MapFragment", "onSuccess:getCouponList " + result);
                List<Coupon> couponsList = JSONArray.parseArray(result.getString("couponsList")
                        , Coupon.class);
                // The label shows the list size; for example, a list of 3 coupons shows "3". The
                // empty-string prefix turns the int into text.
                couponNumber.setText(""+couponsList.size());
            }

            @Override
            public void onError(String message) {
                // Any failure shows this one fixed toast; the message passed in is not shown.
                Config.Toast("未登录或无网络，无数据。");
            }

            @Override
            public void isOutLogin() {

            }
        });
    }

    /**
     * 获取积分余额
     */
    private void getIntegralData() {
            HashMap<String, String> params = new HashMap<>();
            // Precondition: userInfo must be non-null here, because its fields are read directly.
            params.put("authUserId", userInfo.getAuthUserId());
            params.put("accessToken", userInfo.getAccessToken());
            MyOkhttpUtils myOkhttpUtils = new MyOkhttpUtils(mActivity);
            myOkhttpUtils.postService(params, "get_integral_balance", new MyHttpCallBack() {
                @Override
                public void onSuccess(JSONObject result) {

                    String integral = result.getString("integral");
                            System.out.println("=====================statistical======================================");
                            System.out.println(integral);
                            // The balance string from the response is shown as it is, with no
                            // number formatting.
                            tvPoint.setText(integral);
                            if (pullDown) {
                                pullDown = false;
                                // Ending the refresh only when pullDown is set keeps the first
                                // load from touching a header that was never started.
                                mRefreshLayout.endRefreshing();
                            }

                }
                @Override
                public void onError(String message) {
                    if (pullDown) {
                        pullDown = false;
                        mRefreshLayout.endRefreshing();
                    }
                    // The header is closed on error too, so a failed refresh does not leave the
                    // spinner running; the message passed in is then shown.
                    Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
                }

                @Override
                public void isOutLogin() {
                    outLogin();
                }
            });
    }
}
