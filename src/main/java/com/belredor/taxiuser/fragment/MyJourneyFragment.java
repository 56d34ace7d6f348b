/*
 * Shows the user's orders as a paged list with pull-to-refresh, fetching either the complete or
 * the incomplete set depending on the "isComplete" argument, which is sent to the server as "1" or
 * "0". OrderPresenter fetches each page and answers through onResultSuccess or onResultError,
 * which merge the page into mList and stop whichever refresh animation was started. The refresh
 * callbacks and the result callbacks share pageNo, isDropDown, isDropUp and isNoMore. Tapping a
 * row loads that order's details and opens a screen chosen by the order type. Clicking a row's
 * child view asks for confirmation and then deletes the order on the server.
 */
package com.belredor.taxiuser.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belredor.taxiuser.R;
import com.belredor.taxiuser.activity.CallSuccessActivity;
import com.belredor.taxiuser.activity.SameCityOrderDetailActivity;
import com.belredor.taxiuser.adapter.SwipeRecyclerViewAdapter;
import com.belredor.taxiuser.app.MyApplication;
import com.belredor.taxiuser.base.BaseFragment;
import com.belredor.taxiuser.http.MyHttpCallBack;
import com.belredor.taxiuser.http.MyOkhttpUtils;
import com.belredor.taxiuser.http.api.constants;
import com.belredor.taxiuser.model.OrderDetailInfo;
import com.belredor.taxiuser.model.OrderInfo;
import com.belredor.taxiuser.model.OrderPrice;
import com.belredor.taxiuser.model.UserInfo;
import com.belredor.taxiuser.presenter.OrderDetailPresenter;
import com.belredor.taxiuser.presenter.OrderPresenter;
import com.belredor.taxiuser.view.IOrderDetailCallback;
import com.belredor.taxiuser.view.IOrderView;
import com.belredor.taxiuser.widget.EmptyRecyclerView;
import com.belredor.taxiuser.widget.MyAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import util.SpacesItemDecoration;

/**
 * 我的行程
 */
public class MyJourneyFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate,
        BGAOnRVItemClickListener, BGAOnItemChildClickListener, IOrderView {

    private BGARefreshLayout mRefreshLayout;
    private EmptyRecyclerView mDataRv;
    /**
     * Read once from the arguments and never changed. It chooses the status sent with every list
     * request and is also passed to the adapter.
     */
    private boolean isComplete;
    private SwipeRecyclerViewAdapter mAdapter;

    private BGARefreshLayout dRefreshLayout;
    /**
     * isDropDown and isDropUp record which animation a request started, so the result callbacks
     * end only that one. isNoMore is set when a page comes back shorter than pageSize.
     */
    private boolean isDropDown = false, isDropUp = false, isNoMore = false;
    /**
     * Holds every loaded order in display order. Click callbacks index into it by adapter
     * position, so it must stay in step with what the adapter shows.
     */
    private List<OrderInfo> mList = new ArrayList<>();
    /**
     * The page number starts at 1, and when pageNo is 1 the result callback replaces the list
     * instead of appending to it.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private OrderPresenter presenter;
    private OrderDetailPresenter orderDetailPresenter;

    /**
     * orderDetail and orderPrice are filled by each row click and passed to the detail screen that
     * click opens.
     */
    private OrderDetailInfo orderDetail;
    private OrderPrice orderPrice;
    private OrderDetailInfo orderedType;
    private JSONObject orderLocationList = new JSONObject();
    private SweetAlertDialog mLoadingDialog;

    @Override
    protected void initView() {
        super.initView();

        // getArguments() must be non-null here, so the fragment has to be created with an
        // arguments bundle.
        isComplete = getArguments().getBoolean("isComplete", false);

        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.refreshLayout);
        mDataRv = (EmptyRecyclerView) findViewById(R.id.data);
        mDataRv.addItemDecoration(new SpacesItemDecoration(25));
        // The presenter receives this fragment as its IOrderView, so its results come back to
        // onResultSuccess and onResultError.
        presenter = new OrderPresenter(this, mActivity);
        orderDetailPresenter = new OrderDetailPresenter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // mAdapter is created in setListener, so nothing happens before then. The list is cleared
        // and paging starts again at page 1, so a later load-more asks for page 2.
        if (mList != null && mAdapter != null) {
            pageNo = 1;
            mList.clear();
            mAdapter.notifyDataSetChanged();
            presenter.getOrderList(1, pageSize, isComplete ? "1" : "0");
        }
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(mActivity, true);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mDataRv.setLayoutManager(linearLayoutManager);
        // mAdapter is created in setListener, so setListener must have run before this point or
        // the list gets a null adapter.
        mDataRv.setAdapter(mAdapter);
        mDataRv.setEmptyView(findViewById(R.id.iv_empty));
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setAddDuration(200);
        itemAnimator.setRemoveDuration(200);
        mDataRv.setItemAnimator(itemAnimator);
        // The progress HUD shown here is dismissed by onResultSuccess or onResultError.
        mHud.show();
        presenter.getOrderList(pageNo, pageSize, isComplete ? "1" : "0");
    }

    @Override
    protected void setListener() {
        super.setListener();
        mRefreshLayout.setDelegate(this);
        // The adapter is built here and not in initView, because it needs isComplete and mDataRv,
        // which initView sets up.
        mAdapter = new SwipeRecyclerViewAdapter(mDataRv, isComplete);
        mAdapter.setOnRVItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);
        mDataRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any open swipe row closes as soon as the user starts dragging, so it does not
                // stay open while the list scrolls.
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    mAdapter.closeOpenedSwipeItemLayoutWithAnim();
                }
            }
        });
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View childView, final int position) {
        // A confirmation dialog guards the delete; the negative button only closes the open swipe
        // row.
        MyAlertDialog dialog = new MyAlertDialog(mActivity).builder().setTitle("提示")
                .setMsg("确定删除订单？");
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.closeOpenedSwipeItemLayoutWithAnim();
            }
        });
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete request carries the user's credentials and the id of the order at the
                // clicked position.
                HashMap<String, String> datas = new HashMap<String, String>();
                datas.put("authUserId", userInfo.getAuthUserId());
                datas.put("accessToken", userInfo.getAccessToken());
                datas.put("orderId", mList.get(position).getOrderId());
                new MyOkhttpUtils(mActivity).postService(datas, "delete_order",
                        new MyHttpCallBack() {
                            @Override
                            public void onSuccess(JSONObject json) {
                                // On success the row is removed locally and the adapter is reset
                                // from mList, without fetching the list again.
                                mList.remove(position);
                                mAdapter.setData(mList);
                                mAdapter.closeOpenedSwipeItemLayoutWithAnim();
                            }

                            @Override
                            public void onError(String error) {
                                Toast.makeText(mActivity, error, Toast.LENGTH_LONG).show();
                                mHud.dismiss();
                            }

                            @Override
                            public void isOutLogin() {
                                mHud.dismiss();
                                outLogin();
                            }
                        });
            }
        });
        dialog.show();
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, final int position) {
        mHud.show();
        String orderId;
        // If the position is outside mList the lookup throws, and the first order's id is used
        // instead.
        try {
            orderId = mList.get(position).getOrderId();
        }catch (Exception e){
            orderId = mList.get(0).getOrderId();
        }
        final String finalOrderId = orderId;
        // The order detail request goes through a static call and does not use the
        // orderDetailPresenter field.
        OrderDetailPresenter.getOrderDetail(mActivity, getUserInfo(), orderId, new IOrderDetailCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                Log.e("OrderDetailPresenter", "onSuccess:OrderDetailPresenter--- "+object);
                System.out.println("========================订单详情===============================");
                System.out.println(object);

                // aoType is read straight from the response's "orderDetail" object and decides
                // which screen opens.
                String aoType = object.getJSONObject("orderDetail").getString("aoType");
                // If parsing throws, the error is only logged and the fields keep whatever an
                // earlier click stored in them.
                try {
                    orderPrice = JSONObject.parseObject(object.getString("priceDetail"),
                            OrderPrice.class);
                    orderDetail = JSONObject.parseObject(object.getString("orderDetail"),
                            OrderDetailInfo.class);
                }catch (Exception e){
                    Log.e("获取订单详情错误>>>", "----------------:"+e);
                }
                // Same-city orders also pass the price and the raw "path" JSON string. Inter-city
                // and around-city orders both open CallSuccessActivity with the detail only.
                if (constants.sameCity.equals(aoType)) {
                    //同城
                    JSONObject path = object.getJSONObject("path");
                    System.out.println(path);
                    Intent intent = new Intent(mActivity, SameCityOrderDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("orderDetail",orderDetail);
                    bundle.putSerializable("orderPrice",orderPrice);
                    intent.putExtra("orderLocationList", object.getString("path"));
                    intent.putExtra("orderId",finalOrderId);
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                } else if (constants.InterCity.equals(aoType)) {
                    //城际
                    Intent intent = new Intent(mActivity, CallSuccessActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("orderDetail",orderDetail);
                    intent.putExtra("orderId",finalOrderId);
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                } else if (constants.aroundCity.equals(aoType)) {
                    //周边
                    Intent intent = new Intent(mActivity, CallSuccessActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("orderDetail",orderDetail);
                    intent.putExtra("orderId",finalOrderId);
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                } else {
                    // For an unknown type no screen opens; the HUD is still dismissed below.
                    Log.e("onError","未获得订单状态");
                }
                mHud.dismiss();
            }

            @Override
            public void isOutLogin() {
                outLogin();
                mHud.dismiss();
            }

            @Override
            public void onError(String error) {
                mHud.dismiss();
            }
        });

    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A pull-down always reloads from page 1, and onResultSuccess then replaces the list.
        pageNo = 1;
        presenter.getOrderList(pageNo, pageSize, isComplete ? "1" : "0");
        isDropDown = true;
        dRefreshLayout = refreshLayout;
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Only the complete list advances a page. For example, with isComplete true, pageNo 2
        // becomes 3. With isComplete false, pageNo stays at 1, so the result replaces the list
        // with the first page again.
        pageNo = isComplete ? pageNo + 1 : 1;
        presenter.getOrderList(pageNo, pageSize, isComplete ? "1" : "0");
        isDropUp = true;
        // The request is sent before the return. The method returns false when the last page came
        // back shorter than pageSize.
        return !isNoMore;
    }

    @Override
    public void onResultSuccess(JSONObject jsonObject) {
        mHud.dismiss();
        if (pageNo == 1)
            mList.clear();
        // The "orderList" field is parsed into OrderInfo objects.
        List<OrderInfo> list = JSONArray.parseArray(jsonObject.getString("orderList"),
                OrderInfo.class);

        // With pageSize 10, a page of 7 rows sets isNoMore, while a full page of 10 clears it even
        // if the server has no more rows.
        if (list.size() < pageSize) {
            isNoMore = true;
        } else {
            isNoMore = false;
        }
        mList.addAll(list);

        mAdapter.setData(mList);
        if (isDropDown) {
            isDropDown = false;
            mRefreshLayout.endRefreshing();
        }

        if (isDropUp) {
            isDropUp = false;
            mRefreshLayout.endLoadingMore();
        }
    }

    @Override
    public void onResultError(String error) {
        // On error the rows already loaded stay as they are; only the HUD and the running
        // animation are stopped.
        Toast.makeText(mActivity, error, Toast.LENGTH_LONG).show();
        mHud.dismiss();
        if (isDropDown) {
            isDropDown = false;
            mRefreshLayout.endRefreshing();
        }
        if (isDropUp) {
            isDropUp = false;
            mRefreshLayout.endLoadingMore();
        }
    }

    @Override
    public UserInfo getUserInfo() {
        // The logged-in user is read from the application instance on every call.
        return MyApplication.getInstance().readLoginUser();
    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.fragment_my_journey;
    }
}
