/*
 * Shows a list of invoice orders that come as a JSON string under "orderList" in the bundle passed
 * to initData. No request is made, so paging and pull-to-refresh only cut pages out of this parsed
 * list. refreshList builds every page: it fills mList from invoiceOrderDetails, hands a list to
 * the adapter and ends the refresh animations. setListener creates mAdapter, which initData
 * attaches and refreshList uses, so setListener must run first.
 */
package com.belredor.taxiuser.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.belredor.taxiuser.R;
import com.belredor.taxiuser.adapter.MyTripAdapter;
import com.belredor.taxiuser.app.MyApplication;
import com.belredor.taxiuser.base.BaseFragment;
import com.belredor.taxiuser.config.Config;
import com.belredor.taxiuser.model.InvoiceOrderDetail;
import com.belredor.taxiuser.model.UserInfo;
import com.belredor.taxiuser.widget.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.List;

import util.SpacesItemDecoration;

public class MyTripFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate,
        BGAOnRVItemClickListener, MyTripAdapter.OnMyInvoiceListener, BGAOnItemChildClickListener {

    private BGARefreshLayout mRefreshLayout;
    private EmptyRecyclerView mDataRv;
    private MyTripAdapter mAdapter;

    private BGARefreshLayout dRefreshLayout;

    /**
     * Holds the full parsed list, or stays empty when the bundle string is null or empty.
     */
    private List<InvoiceOrderDetail> invoiceOrderDetails = new ArrayList<>();
    private List<InvoiceOrderDetail> mList = new ArrayList<>();
    private int pageNo = 1;
    /**
     * Each page holds 3 orders.
     */
    private int pageSize = 3;
    private boolean isDropDown = false, isDropUp = false, isNoMore = false;

    @Override
    protected void initView() {
        super.initView();
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.refreshLayout);
        mDataRv = (EmptyRecyclerView) findViewById(R.id.data);
        mDataRv.addItemDecoration(new SpacesItemDecoration(25));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Empties the list on screen, then shows the first page again.
        if (mList != null && mAdapter != null) {
            mList.clear();
            mAdapter.notifyDataSetChanged();
            pageNo = 1;
            refreshList();
        }
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        // The bundle must be non-null here.
        String orderDetailList = bundle.getString("orderList");
        if (!Config.isNullOrEmpty(orderDetailList)) {
            invoiceOrderDetails = JSONArray.parseArray(orderDetailList, InvoiceOrderDetail.class);
        }

        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(mActivity, true);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mDataRv.setLayoutManager(linearLayoutManager);
        mDataRv.setAdapter(mAdapter);
        mDataRv.setEmptyView(findViewById(R.id.iv_empty));
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setAddDuration(200);
        itemAnimator.setRemoveDuration(200);
        mDataRv.setItemAnimator(itemAnimator);
        // Shows page 1 as soon as the view is set up.
        refreshList();
    }

    @Override
    protected void setListener() {
        super.setListener();
        mRefreshLayout.setDelegate(this);
        mAdapter = new MyTripAdapter(mDataRv);
        mAdapter.setOnRVItemClickListener(this);
        mAdapter.setOnMyInvoiceListener(this);
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Resets paging and marks the refresh, then shows the first page again; refreshList ends the
        // animation.
        pageNo = 1;
        isDropDown = true;
        dRefreshLayout = refreshLayout;
        refreshList();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // pageNo is advanced before refreshList reads it.
        pageNo++;
        refreshList();
        isDropUp = true;
        // Every branch of refreshList sets isNoMore, so after any refresh this method returns
        // false.
        return !isNoMore;
    }

    /**
     * 从已解析的全部数据中按页取出当前页并刷新列表
     */
    private void refreshList() {
        // Page 1 starts from an empty mList.
        if (pageNo == 1)
            mList.clear();
        // When the requested page reaches or passes the end, the adapter gets the whole parsed
        // list. For example, with 5 orders and page 2, 5 - 6 = -1, so all 5 are shown. An empty
        // list also lands here.
        if (invoiceOrderDetails.size() - pageNo * pageSize <= 0) {
            mList.clear();
            mAdapter.setData(invoiceOrderDetails);
            mHud.dismiss();
            isNoMore = true;
            isDropUp = true;
            isDropDown = true;
        } else if (invoiceOrderDetails.size() < pageNo * pageSize) {
            int subNum = (pageNo * pageSize - invoiceOrderDetails.size());
            mList.addAll(invoiceOrderDetails.subList(subNum - 1, invoiceOrderDetails.size() - 1));
            mAdapter.setData(mList);
            mHud.dismiss();
            isNoMore = true;
            isDropDown = true;
            isDropUp = true;
        } else {
            // Otherwise it adds the slice from (pageNo - 1) * pageSize up to pageNo * pageSize.
            // For example, with 7 orders, page 1 adds indices 0 to 2 and page 2 adds indices 3 to
            // 5.
            mList.addAll(invoiceOrderDetails.subList(pageNo == 1 ? 0 :(pageNo - 1) * pageSize,
                    pageNo == 1 ? pageSize : (pageSize * pageNo)));
            mAdapter.setData(mList);
            mHud.dismiss();
            isNoMore = true;
            isDropUp = true;
        }

        // The branches above set these flags, so this block ends the animation that refreshList
        // itself marked.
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
        return MyApplication.getInstance().readLoginUser();
    }


    @Override
    protected int setLayoutResouceId() {
        return R.layout.fragment_my_history_invoice;
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {

    }
}
