/*
 * Shows the coupon-center list for one coupon get type in a single-column RecyclerView. The type
 * comes in through the constructor, is saved in the fragment arguments and is read back in
 * initView, which builds the views and adapter and makes the first request. getCouponCenterList
 * posts the type with the login fields, turns each returned Coupon into a map tagged with the
 * type, replaces the adapter's rows and shows an empty-state background when no rows come back. It
 * runs again on every hide or show change, while pull-to-refresh only closes its indicator after
 * two seconds.
 */
package com.belredor.taxiuser.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class TicketShopFrament extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private RecyclerView recyclerView;
    private BGARefreshLayout mRefreshLayout;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Container whose background switches to the no-data drawable after a load that returns no
     * coupons.
     */
    private LinearLayout bg;
    /**
     * Coupon get type, taken from the arguments in initView so it is also set when the system used
     * the empty constructor.
     */
    private String type;
    private TripAdapter adapter;
    private TextView tvLoseTicket;
    private RelativeLayout rlBottom;

    /**
     * For the system, which recreates the fragment through this constructor; the type then comes
     * back from the arguments in initView.
     */
    public TicketShopFrament() {
    }

    /**
     * The type is sent as couponGetType, passed as both TripAdapter type arguments and stamped
     * onto every row, so all three always agree. It is kept in the arguments too.
     */
    public TicketShopFrament(String type) {
        this.type = type;
        Bundle args = new Bundle();
        args.putString("type", type);
        setArguments(args);
    }

    /**
     * Fires on both hiding and showing, so the list is requested again each time either happens.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        getCouponCenterList();
    }

    @Override
    protected void initView() {
        super.initView();
        // Read from the arguments, which the system keeps when it recreates the fragment, unlike
        // the field.
        type = getArguments().getString("type");
        rlBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        rlBottom.setVisibility(View.VISIBLE);
        recyclerView = (RecyclerView) findViewById(R.id.data);
        bg = (LinearLayout) findViewById(R.id.ly_bg);
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.refreshLayout);
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(mActivity, true);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        // A grid with one span lays the rows out as a single vertical column.
        mLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(mLayoutManager);

        adapter = new TripAdapter(getActivity(), type,type);
        recyclerView.setAdapter(adapter);
        getCouponCenterList();
    }

    /**
     * 优惠券中心
     */
    public void getCouponCenterList() {
        HashMap<String, String> params = new HashMap<>();
        // Without a logged-in user the map stays empty, and the request is still posted with no
        // token, user id or type.
        if (userInfo != null) {
            params.put("accessToken", userInfo.getAccessToken());
            params.put("authUserId", userInfo.getAuthUserId());
            params.put("couponGetType", type);
        }
        MyOkhttpUtils myOkhttpUtils = new MyOkhttpUtils(getActivity());
        myOkhttpUtils.postService(params, "getCouponCenterList", new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.e("MapFragment", "onSuccess:getCouponList " + response);

                List<HashMap<String, Object>> mapList = new ArrayList<>();
                // If couponsList is absent or empty, mapList stays empty, so the adapter is
                // cleared and the empty background is shown.
                List<Coupon> couponList = JSONArray.parseArray(response.getString("couponsList"), Coupon.class);
                if (couponList != null && couponList.size() != 0) {
                    for (Coupon coupon : couponList) {
                        HashMap<String, Object> stringObjectMap = Config.object2Map(coupon);
                        stringObjectMap.put("type", type);
                        mapList.add(stringObjectMap);
                    }
                }
                // Clearing before adding replaces the rows, so repeated loads from onHiddenChanged
                // do not stack duplicates.
                adapter.clearDatas();
                adapter.addDatas(mapList);
                if (mapList.size() == 0) {
                    bg.setBackgroundResource(R.drawable.no_date);
                } else {
                    // Resource id 0 removes the background, taking away the empty-state image left
                    // by an earlier empty load.
                    bg.setBackgroundResource(0);
                }
            }

            @Override
            public void onError(String response) {
                // On failure the adapter keeps whatever rows it already had.
                Config.Toast("请求服务失败，请联系客服解决");
            }

            @Override
            public void isOutLogin() {
                outLogin();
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
     * Closes the refresh indicator after 2000 ms on the main thread; no request is made, so the
     * list keeps its current rows.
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
