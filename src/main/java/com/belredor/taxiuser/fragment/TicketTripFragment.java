/*
 * Lists the user's coupons that the server returns for couponStatus "0" in a single-column
 * RecyclerView. initView builds the views and an adapter of type "0", loads the logged-in user
 * from the application and then calls getCouponList. That method posts the status with the login
 * fields, maps each Coupon to a row tagged "0" and replaces the adapter's rows. Every hide or show
 * change reloads the list, while pull-to-refresh only closes its indicator after two seconds and
 * paging stays off.
 */
package com.belredor.taxiuser.fragment;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belredor.taxiuser.R;
import com.belredor.taxiuser.adapter.TripAdapter;
import com.belredor.taxiuser.app.MyApplication;
import com.belredor.taxiuser.base.BaseFragment;
import com.belredor.taxiuser.config.Config;
import com.belredor.taxiuser.http.MyHttpCallBack;
import com.belredor.taxiuser.http.MyOkhttpUtils;
import com.belredor.taxiuser.model.Coupon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TicketTripFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private RecyclerView recyclerView;
    private BGARefreshLayout mRefreshLayout;
    private RecyclerView.LayoutManager mLayoutManager;
    private RelativeLayout rlBottom;
    /**
     * Package-visible adapter; the "0" passed to it matches the "type" value put on each row.
     */
    TripAdapter adapter;

    /**
     * Runs on hide and on show alike, each time sending a new request.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        getCouponList();
    }

    @Override
    protected void initView() {
        super.initView();
        rlBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        rlBottom.setVisibility(View.VISIBLE);
        recyclerView = (RecyclerView) findViewById(R.id.data);
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.refreshLayout);
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(mActivity, true);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new TripAdapter(getActivity(), "0");
        recyclerView.setAdapter(adapter);
        // userInfo is set here, before the first request, so getCouponList can add the token and
        // user id; if it comes back null the request goes out with no parameters.
        userInfo = MyApplication.getInstance().readLoginUser();
        getCouponList();
    }
    /**
     * 优惠券列表
     */
    public void getCouponList() {
        HashMap<String, String> params = new HashMap<>();
        if (userInfo != null) {
            params.put("accessToken", userInfo.getAccessToken());
            params.put("authUserId", userInfo.getAuthUserId());
            // Status "0" is the server-side filter; the row tag "0" set below is a separate field.
            params.put("couponStatus", "0");
        }
        MyOkhttpUtils myOkhttpUtils = new MyOkhttpUtils(getActivity());
        myOkhttpUtils.postService(params, "getCouponList", new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.e("MapFragment", "onSuccess:getCouponList " + response);

                List<HashMap<String, Object>> mapList = new ArrayList<>();
                List<Coupon> couponList = JSONArray.parseArray(response.getString("couponsList"), Coupon.class);
                // An absent or empty couponsList yields no rows, which still clears the adapter
                // below; no empty-state background is set in this class.
                if (couponList != null && couponList.size() != 0) {
                    for (Coupon coupon : couponList) {
                        HashMap<String, Object> stringObjectMap = Config.object2Map(coupon);
                        stringObjectMap.put("type","0");
                        mapList.add(stringObjectMap);
                    }
                }
                // Clear then add makes each reload replace the rows instead of appending to them.
                adapter.clearDatas();
                adapter.addDatas(mapList);
            }

            @Override
            public void onError(String response) {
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
     * Ends the refresh animation after 2000 ms without reloading; the rows change only through
     * getCouponList.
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
     * Returning false tells the layout there is nothing more to load.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }
}
