/*
 * Lists the coupons that the server returns for couponStatus "1" in a single-column RecyclerView,
 * whose adapter type and row tags both use "4". initView sets up the views and adapter and then
 * calls getCouponList once. That method posts the status with the login fields and adds one row
 * per returned Coupon. The fragment does not reload on hide or show, and pull-to-refresh only
 * closes its indicator after two seconds.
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

public class TicketUsedFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private RecyclerView recyclerView;
    private BGARefreshLayout mRefreshLayout;
    private RecyclerView.LayoutManager mLayoutManager;
    TripAdapter adapter;
    private TextView tvLoseTicket;

    @Override
    protected void initView() {
        super.initView();
        recyclerView = (RecyclerView) findViewById(R.id.data);
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.refreshLayout);
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(mActivity, true);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(mLayoutManager);
        // Adapter type "4" matches the "type" value stamped on each row below, while the request
        // itself filters by status "1".
        adapter = new TripAdapter(getActivity(), "4");
        recyclerView.setAdapter(adapter);
        getCouponList();
    }

    public void getCouponList() {
        HashMap<String, String> params = new HashMap<>();
        // userInfo is not loaded in this class; if it is null here, the map stays empty and the
        // request carries no token, user id or status filter.
        if (userInfo != null) {
            params.put("accessToken", userInfo.getAccessToken());
            params.put("authUserId", userInfo.getAuthUserId());
            params.put("couponStatus", "1");
        }
        MyOkhttpUtils myOkhttpUtils = new MyOkhttpUtils(getActivity());
        myOkhttpUtils.postService(params, "getCouponList", new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.e("MapFragment", "onSuccess:getCouponList " + response);

                List<HashMap<String, Object>> mapList = new ArrayList<>();
                List<Coupon> couponList = JSONArray.parseArray(response.getString("couponsList"), Coupon.class);
                // An absent or empty couponsList adds nothing and leaves the shown rows as they
                // were.
                if (couponList != null && couponList.size() != 0) {
                    for (Coupon coupon : couponList) {
                        HashMap<String, Object> stringObjectMap = Config.object2Map(coupon);
                        stringObjectMap.put("type", "4");
                        mapList.add(stringObjectMap);
                    }
                }
                // Rows are appended rather than replaced, so any further call to getCouponList
                // adds to the rows already shown.
                adapter.addDatas(mapList);
            }

            @Override
            public void onError(String response) {
                // On failure only a toast appears, and the adapter keeps its rows.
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
    protected int setLayoutResouceId() {
        return R.layout.fragment_ticket_trip;
    }

    /**
     * Ends the refresh animation after 2000 ms on the main thread; no request is made, so the rows
     * stay unchanged.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(final BGARefreshLayout refreshLayout) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.endRefreshing();
            }
        }, 2000);
    }

    /**
     * Returning false tells the layout there is nothing more to load, so paging never starts.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }
}
