/*
 * Shows the coupons with status "2" in a one-column list fetched from the server. initView builds
 * the refresh layout and the list, then calls getCouponList at once. getCouponList posts the
 * user's token, the user id and the status, turns each returned Coupon into a map tagged with
 * "type" "2", and gives the maps to the adapter. Pull-down refresh sends no new request; it only
 * ends the animation after two seconds, and load-more is always declined.
 */
package com.belredor.taxiuser.fragment;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belredor.taxiuser.R;
import com.belredor.taxiuser.adapter.TripAdapter;
import com.belredor.taxiuser.base.BaseFragment;
import com.belredor.taxiuser.config.Config;
import com.belredor.taxiuser.http.MyHttpCallBack;
import com.belredor.taxiuser.http.MyOkhttpUtils;
import com.belredor.taxiuser.model.Coupon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 已失效的优惠券列表
 */
public class TicketLosedFragment extends BaseFragment
        implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private BGARefreshLayout mRefreshLayout;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    TripAdapter adapter;
    private TextView tvLoseTicket;

    @Override
    protected void initView() {
        super.initView();
        recyclerView = (RecyclerView) findViewById(R.id.data);
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.refreshLayout);

        // 设置下拉刷新和上拉加载更多的风格     参数1：应用程序上下文，参数2：是否具有上拉加载更多功能
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(mActivity, true);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        // A grid with a span count of 1 lays the coupons out in a single column.
        mLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new TripAdapter(getActivity(), "2");
        recyclerView.setAdapter(adapter);
        getCouponList();
    }

    public void getCouponList() {
        HashMap<String, String> datas = new HashMap<String, String>();
        // If userInfo is null, the request is still sent, with an empty parameter map.
        if (userInfo != null) {
            datas.put("accessToken", userInfo.getAccessToken());
            datas.put("authUserId", userInfo.getAuthUserId());
            datas.put("couponStatus", "2");
        }
        MyOkhttpUtils okhttpUtils = new MyOkhttpUtils(getActivity());
        okhttpUtils.postService(datas, "getCouponList", new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                Log.e("MapFragment", "onSuccess:getCouponList " + json);
                List<HashMap<String, Object>> couponLists = new ArrayList<>();
                // A missing or empty "couponsList" leaves couponLists empty, and the adapter still
                // gets that empty list.
                List<Coupon> coupons = JSONArray.parseArray(json.getString("couponsList"), Coupon.class);
                if (coupons != null && coupons.size() != 0) {
                    for (Coupon coupon : coupons) {
                        // Each coupon becomes a map, and its "type" entry is set to "2".
                        HashMap<String, Object> couponMap = Config.object2Map(coupon);
                        couponMap.put("type", "2");
                        couponLists.add(couponMap);
                    }
                }
                adapter.addDatas(couponLists);
            }

            @Override
            public void onError(String error) {
                // On failure only a toast is shown; no retry is made.
                Config.Toast("请求服务失败，请查看网络设置或者重启本应用");
            }

            @Override
            public void isOutLogin() {
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        mRefreshLayout.setDelegate(this);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // 两秒后结束下拉刷新
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                // The refresh ends without any new data, so the list on screen stays the same.
                mRefreshLayout.endRefreshing();
            }
        }, 2000);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false declines every load-more request.
        return false;
    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.fragment_ticket_trip;
    }
}
