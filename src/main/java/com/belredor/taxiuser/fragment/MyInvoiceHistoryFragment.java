/*
 * Shows the signed-in user's past invoices in a list with pull-down refresh and load-more. One
 * OrderPresenter.getInvoiceList request returns the whole history. onResultSuccess caches it in
 * orderList, and refreshList copies pages of pageSize into mList for the adapter. Pull-down and
 * each resume restart at page 1 with a new request, while load-more only moves pageNo forward over
 * the cached list. isDropDown and isDropUp record which refresh control is open, so that
 * refreshList or onResultError can close it.
 */
package com.belredor.taxiuser.fragment;

import android.os.Bundle;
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

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belredor.taxiuser.R;
import com.belredor.taxiuser.adapter.InvoiceHIstoryAdapter;
import com.belredor.taxiuser.app.MyApplication;
import com.belredor.taxiuser.base.BaseFragment;
import com.belredor.taxiuser.model.InvoiceHistory;
import com.belredor.taxiuser.model.InvoiceOrderDetail;
import com.belredor.taxiuser.model.UserInfo;
import com.belredor.taxiuser.presenter.OrderPresenter;
import com.belredor.taxiuser.view.IOrderView;
import com.belredor.taxiuser.widget.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.List;

import util.SpacesItemDecoration;

/**
 * Serves as OrderPresenter's view through the IOrderView callbacks and as the refresh layout's
 * delegate.
 */
public class MyInvoiceHistoryFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate, BGAOnRVItemClickListener,
        InvoiceHIstoryAdapter.OnMyInvoiceListener, BGAOnItemChildClickListener,IOrderView{

    /**
     * 数据集合
     */
    private List<InvoiceHistory> mList = new ArrayList<>();
    /**
     * 下拉刷新
     */
    private BGARefreshLayout mRefreshLayout;
    /**
     * 要刷新的页数
     */
    private int pageNo = 1;
    /**
     * 判斷是否下拉
     */
    private boolean isDropDown = false;
    /***
     * 判斷是否上拉
     */
    private boolean isDropUp = false;
    /**
     * 是否沒有更多了
     */
    private boolean isNoMore = false;
    /**
     * 展示列表Rv
     */
    private EmptyRecyclerView mDataRv;
    /**
     * 适配器
     */
    private InvoiceHIstoryAdapter mAdapter;
    /**
     * 下拉刷新使用
     */
    private BGARefreshLayout dRefreshLayout;
    /**
     * 每页展示的数据量
     */
    private int pageSize = 4;
    /**
     * 发票历史集合
     */
    private List<InvoiceHistory> orderList;
    /**
     * 发票其他内容
     */
    private List<InvoiceOrderDetail> invoiceOrderDetails;

    @Override
    public void onResume() {
        super.onResume();
        // mAdapter exists only after setListener. Each resume empties the list and refetches the
        // invoice history from page 1.
        if(mList != null && mAdapter != null){
            pageNo = 1;
            mList.clear();
            mAdapter.notifyDataSetChanged();
            presenter.getInvoiceList();
        }
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(mActivity, true);
        /**
         * 为下拉刷新控件指定刷新样式
         */
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        //设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mDataRv.setLayoutManager(layoutManager);
        /*
        设置适配器
         */
        mDataRv.setAdapter(mAdapter);
        //设置当Adapter中数据为空的时候需要显示的View
        mDataRv.setEmptyView(findViewById(R.id.iv_empty));

        /*
        需要的时候要重写ItemAnimator
         */
        DefaultItemAnimator animator = new DefaultItemAnimator();
        animator.setAddDuration(200);
        animator.setRemoveDuration(200);
        mDataRv.setItemAnimator(animator);


        // The loading indicator is dismissed by refreshList on success or by onResultError.
        mHud.show();
        presenter.getInvoiceList();
    }

    @Override
    protected void initView() {
        super.initView();
        mRefreshLayout =  findViewById(R.id.refreshLayout);
        mDataRv = findViewById(R.id.data);
        /*
        设置分割
         */
        mDataRv.addItemDecoration(new SpacesItemDecoration(25));
        // The presenter receives this fragment as its view, so the results come back through
        // onResultSuccess and onResultError.
        presenter = new OrderPresenter(this, getActivity());
    }

    @Override
    protected void setListener() {
        super.setListener();
        /*
        下拉刷新
         */
        mRefreshLayout.setDelegate(this);
        /*
        自定义适配器
         */
        mAdapter = new InvoiceHIstoryAdapter(mDataRv);
        /**
         * 设置条目点击
         */
        mAdapter.setOnRVItemClickListener(this);
        /*
        适配器监听
         */
        mAdapter.setOnMyInvoiceListener(this);
    }
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Resets to page 1 and refetches the whole history; isDropDown marks the header for
        // closing once a result or an error arrives.
        pageNo = 1;
        presenter.getInvoiceList();
        isDropDown = true;
        dRefreshLayout = refreshLayout;
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Later pages come from the already fetched orderList and make no request, so there is
        // nothing to page before a list has arrived. Returning false reports that there is nothing
        // more to load.
        if (orderList == null) {
            return false;
        }
        // Moves to the next page of the cached list without a request; e.g. with 10 invoices and
        // pageSize 4, page 2 appends invoices 4 to 7.
        pageNo ++;
        refreshList();
        isDropUp = true;
        return !isNoMore;
    }
    @Override
    public void onResultSuccess(JSONObject jsonObject) {
        // Replaces the cache with the response's "invoiceList" array parsed into InvoiceHistory
        // objects, then shows the page that pageNo currently names.
        orderList = JSONArray.parseArray(jsonObject.getString("invoiceList"),InvoiceHistory.class);
        refreshList();
    }
    /**
     * 刷新
     */
    private void refreshList() {
        // Page 1 starts from an empty list; later pages append.
        if (pageNo ==1){
            mList.clear();
        }

        // Example with 10 invoices and pageSize 4: page 1 adds subList(0,4), page 2 appends
        // subList(4,8), and on page 3 10-12 is not positive, so the last branch runs.
        if(orderList.size() - pageNo*pageSize > 0 ){
            if(orderList.size() < (pageNo *pageSize)){
                int beginindex = (pageNo *pageSize)-orderList.size();
                mList.addAll(orderList.subList(beginindex-1,orderList.size()-1));
                mAdapter.setData(mList);
                mHud.dismiss();
                isNoMore = true;
                isDropDown = true;
                isDropUp = true;
            }else {
                mList.addAll(orderList.subList((pageNo== 1 ?0 : (pageNo-1)*pageSize), (pageNo== 1 ? pageSize : pageNo*pageSize )));
                mAdapter.setData(mList);
                mHud.dismiss();
                isNoMore = true;
                isDropUp = true;
            }
        }else{
            // When the cache fits within pageNo pages, mList is rebuilt from the whole cache; e.g.
            // 3 invoices on page 1 show all 3.
            mList.clear();
            mList.addAll(orderList);
            mAdapter.setData(mList);
            mHud.dismiss();
            // isNoMore is set in every branch, so load-more reports that nothing more is left
            // after its page is appended.
            isNoMore = true;
            isDropUp = true;
            isDropDown = true;
        }
        // Closes the marked refresh controls and clears each flag so each control is closed only
        // once.
        if (isDropDown){
            isDropDown = false;
            mRefreshLayout.endRefreshing();
        }
        if (isDropUp){
            isDropUp = false;
            mRefreshLayout.endLoadingMore();
        }

    }
    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
    }

    @Override
    public void onResultError(String err) {
        Toast.makeText(mActivity,err,Toast.LENGTH_LONG).show();
        mHud.dismiss();
        // The pull-down header and the load-more footer are closed on error too.
        if (isDropDown){
            isDropDown = false;
            mRefreshLayout.endRefreshing();
        }
        if (isDropUp){
            isDropUp = false;
            mRefreshLayout.endLoadingMore();
        }
    }

    @Override
    public UserInfo getUserInfo() {
        // Gives the presenter the login user that MyApplication stored.
        return MyApplication.getInstance().readLoginUser();
    }
    /**
     * presenter
     */
    private OrderPresenter presenter;

    @Override
    protected int setLayoutResouceId() {
        // The layout must provide the refreshLayout, data and iv_empty views used in initView and
        // initData.
        return R.layout.fragment_my_history_invoice;
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {

    }
}
