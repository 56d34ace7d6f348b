/*
 * Shows the signed-in user's trips that are waiting for an invoice, and lets the user pick some
 * and move on to the invoice form. The presenter's order request returns the whole list at once.
 * onResultSuccess caches it in orderList, and refreshList copies pages of pageSize into mList for
 * the adapter; pull-down restarts at page 1, while load-more only moves pageNo forward over the
 * cached list. The adapter reports the current selection through onMySelectedData, which fills
 * totalprice, allSize and orderNum, and reports the select-all state through onMyStatus. The next
 * button reads that shared state, plus the company list stored by openInvoiceSuccess, and after
 * the user confirms it opens IncoiceInfoActivity with them.
 */
package com.belredor.taxiuser.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.belredor.taxiuser.R;
import com.belredor.taxiuser.activity.IncoiceInfoActivity;
import com.belredor.taxiuser.adapter.InvoiceAdapter;
import com.belredor.taxiuser.adapter.InvoiceHIstoryAdapter;
import com.belredor.taxiuser.app.MyApplication;
import com.belredor.taxiuser.base.BaseFragment;
import com.belredor.taxiuser.config.Config;
import com.belredor.taxiuser.model.OrderDetailInfo;
import com.belredor.taxiuser.model.OrderInfo;
import com.belredor.taxiuser.model.OrderPrice;
import com.belredor.taxiuser.model.UserInfo;
import com.belredor.taxiuser.presenter.OrderDetailPresenter;
import com.belredor.taxiuser.presenter.OrderPresenter;
import com.belredor.taxiuser.view.IInvoiceView;
import com.belredor.taxiuser.widget.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.List;

import util.SpacesItemDecoration;

/**
 * Serves as OrderPresenter's view through the IInvoiceView callbacks, as the refresh layout's
 * delegate for pull-down and load-more, and as InvoiceAdapter's listener for selection changes.
 */
public class MyInvoiceFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate, BGAOnRVItemClickListener,
        InvoiceAdapter.OnMyInvoiceListener, BGAOnItemChildClickListener,IInvoiceView{

    /**
     * 显示dialog
     */
    private SweetAlertDialog mLoadingDialog;
    /**
     * 数据集合
     */
    private List<OrderInfo> mList = new ArrayList<>();
    /**
     * 提示框
     */
    private AlertView mAlert;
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
    private InvoiceAdapter mAdapter;
    private InvoiceHIstoryAdapter mAdapter1;
    /**
     * 下拉刷新使用
     */
    private BGARefreshLayout dRefreshLayout;
    /**
     * Handler_UPDATE_CB_FALSE
     */
    public static final int UPDATE_CB_FALSE = 0;
    /**
     * Handler_UPDATE_CB_TRUE
     */
    public static final int UPDATE_CB_TRUE = 1;
    /**
     * 每页展示的数据量
     */
    private int pageSize = 5;
    /**
     * remark
     */
    private String mess;
    /**
     * 订单集合
     */
    private List<OrderInfo> orderList;
    /**
     * 订单信息
     */
    private OrderDetailInfo orderDetail;
    private OrderDetailPresenter orderDetailPresenter;
    private OrderPrice orderPrice;
    private List<String> icNameList = new ArrayList<>();
    private List<String> icNoList = new ArrayList<>();
    /**
     *  更新全选框状态
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_CB_FALSE:
                    mImageSelect.setImageResource(R.drawable.cb_select_gray);
                    isSelected = false;
                    break;
                case UPDATE_CB_TRUE:
                    mImageSelect.setImageResource(R.drawable.cb_select_blue);
                    isSelected = true;
                    break;
            }
        }
    };
    private TextView mJourneyNumber;
    private TextView mJourneyMoney;
    private Button mJourneyNext;
    /**
     * Sum of the selected orders' prices, set by onMySelectedData and shown in the confirm dialog
     * and the IncoiceInfoActivity extras.
     */
    private double totalprice = 0;

    @Override
    public void onResume() {
        super.onResume();
        // mAdapter is only built in setListener, so this guard skips the reload until the views
        // are wired. After that, every resume, including the return from IncoiceInfoActivity,
        // empties the list and refetches both the orders and the company list from page 1.
        if(mList != null && mAdapter != null){
            pageNo = 1;
            mList.clear();
            mAdapter.notifyDataSetChanged();
            presenter.getOrderInvoiceList(mess);
            presenter.getInvoiceCompany();
        }
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        // The "data" argument, or null when the fragment has no arguments, is passed unchanged to
        // every order list request.
        if (getArguments() != null){
            mess = getArguments().getString("data");
        }else{
            mess = null;
        }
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


        // The loading indicator shown here is dismissed by refreshList on success or by
        // onResultError.
        mHud.show();
        presenter.getOrderInvoiceList(mess);
        // The company list is requested alongside the orders, and its result is only stored for
        // the confirm step.
        presenter.getInvoiceCompany();
    }

    @Override
    protected void initView() {
        super.initView();
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.refreshLayout);
        mDataRv = findViewById(R.id.data);
        mInvoiceSelect = findViewById(R.id.ll_invoice_select);
        mImageSelect = findViewById(R.id.iv_invoice_select);
        mJourneyNumber = findViewById(R.id.tv_journey_size);
        mJourneyMoney = findViewById(R.id.tv_journey_money);
        mJourneyNext = findViewById(R.id.bt_next);

        /*
        设置分割
         */
        mDataRv.addItemDecoration(new SpacesItemDecoration(25));
        // Both presenters are built here so that initData and onResume can issue requests;
        // OrderPresenter receives this fragment as its view.
        presenter = new OrderPresenter(this, mActivity);
        orderDetailPresenter = new OrderDetailPresenter();
    }

    public void alertShow2(String info){

        // Two buttons in this order, so index 0 is cancel and index 1 is confirm in the click
        // callback.
        mAlert = new AlertView("", info, null
                , new String[]{"取消", "确定"}, null, this.getContext(),
                AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                Log.e("alertShow2: ",position+"");
                // Only the confirm button opens the invoice form; the extras are read from the
                // state that the last onMySelectedData and openInvoiceSuccess left behind.
                if(position == 1){
                    Intent intent = new Intent(MyInvoiceFragment.this.getContext(), IncoiceInfoActivity.class);
                    intent.putExtra("orderNum",orderNum.toString());
                    intent.putExtra("totalPrice", Config.formatDouble(totalprice));
                    // Passed on as the raw companyList JSON string, or null if the company request
                    // has not yet succeeded.
                    intent.putExtra("userInvoiceInfo",userInvoiceInfo);
                    startActivity(intent);
                }else{
                    mAlert.dismiss();
                }
            }
        });
        mAlert.show();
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
        mAdapter = new InvoiceAdapter(mDataRv);
        /**
         * 设置条目点击
         */
        mAdapter.setOnRVItemClickListener(this);
        /*
        适配器监听
         */
        mAdapter.setOnMyInvoiceListener(this);

        mJourneyNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // orderInfos is set only by a non-empty selection and is not reset by an empty
                // one; after an empty selection, onMySelectedData makes this button unclickable
                // instead.
                if (orderInfos!=null){
                    StringBuffer sb = new StringBuffer();
                    // The message combines the count and total from the last non-empty selection,
                    // e.g. 2 trips and 19.75 yuan.
                    sb.append("您本次选择待开票行程"+(allSize)+"个，");
                    sb.append("\r\n");
                    sb.append("金额共" + Config.formatDouble(totalprice) +"元。");
                    Config.sound(sb.toString());
                    alertShow2(sb.toString());
                }else{
                    Config.Toast("未选中任何数据！");
                }

            }
        });

        mInvoiceSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-all hands the whole mList to the adapter with the opposite of the current
                // state, then flips the icon and isSelected locally to match.
                if(isSelected){
                    mAdapter.updateDataSet(mList,false );
                    mImageSelect.setImageResource(R.drawable.cb_select_gray);
                    isSelected = false;

                }else{
                    mAdapter.updateDataSet(mList,true );
                    mImageSelect.setImageResource(R.drawable.cb_select_blue);
                    isSelected = true;
                }

            }
        });
    }

    /**
     * 保存选中项
     *
     * @param position 当前选项的position
     * @param isChecked  当前选项的选中状态
     */
    private void setItemChecked(int position, boolean isChecked) {
        // Positions are indexes into mList, so they are only meaningful until mList is cleared or
        // rebuilt.
        mSelectedPositions.put(position, isChecked);
    }

    /**
     * 判断当前项是否ischeck
     */
    private boolean isItemChecked(int position) {
        // SparseBooleanArray.get returns false for a key that was never put, so unrecorded
        // positions count as unchecked.
        return mSelectedPositions.get(position);

    }
    /**
     * 获取选择列表
     * @return List 数据
     */
    public List<OrderInfo> getSelectedItem() {
        // Walks mList in order and keeps the items whose position is recorded as checked; an empty
        // mList gives an empty result.
        List<OrderInfo> results = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            //判断方法
            if (isItemChecked(i)) {
                results.add(mList.get(i));
            }
        }
        return results;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Resets to page 1 and requests the full list again; isDropDown lets the following
        // refreshList or onResultError close the pull-down header.
        pageNo = 1;
        presenter.getOrderInvoiceList(mess);
        isDropDown = true;
        dRefreshLayout = refreshLayout;
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Load-more only pages through the orderList already fetched and makes no request, so
        // there is nothing to page before a list has arrived.
        // Returning false tells BGARefreshLayout there is nothing more, so no loading footer is
        // shown.
        if (orderList == null) {
            return false;
        }
        // Moves to the next page of the cached list without a network call; e.g. with 12 cached
        // orders and pageSize 5, page 2 appends orders 5 to 9.
        pageNo ++;
        refreshList();
        isDropUp = true;
        return !isNoMore;
    }
    /**
     * 刷新
     */
    private void refreshList() {
        // Only page 1 starts from an empty list; later pages append to what is already shown.
        if (pageNo ==1){
            mList.clear();
        }

        // Example with 12 orders and pageSize 5: on page 1, 12-5>0 and 12<5 is false, so
        // subList(0,5) is added; on page 2 subList(5,10) is appended; on page 3, 12-15 is not
        // positive, so the last branch runs.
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
            // Once the cache fits within pageNo pages, mList is rebuilt from the whole cache
            // instead of appended; e.g. 3 orders on page 1 show all 3.
            mList.clear();
            mList.addAll(orderList);
            mAdapter.setData(mList);
            mHud.dismiss();
            // Every branch sets isNoMore, so after any list has been shown, load-more still
            // appends its page but reports that there is nothing more.
            isNoMore = true;
            isDropUp = true;
            isDropDown = true;
        }
        // Closes whichever refresh control the branches or callers marked, and clears the flag so
        // it is closed only once.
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
    public void onResultSuccess(JSONObject jsonObject) {
        // Replaces the cache with the response's "orderList" array parsed into OrderInfo objects,
        // then shows the page that pageNo currently names.
        orderList = JSONArray.parseArray(jsonObject.getString("orderList"),OrderInfo.class);
        refreshList();
    }
    @Override
    public void onResultError(String err) {
        // The error text from the presenter is shown to the user as a long toast.
        Toast.makeText(mActivity,err,Toast.LENGTH_LONG).show();
        mHud.dismiss();
        // The pull-down header and the load-more footer are closed here too.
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
     * 自定义全选items点击
     *
     * @param status true=选中、false=非选
     */
    @Override
    public void onMyStatus(boolean status) {
        // The adapter calls this when its items become all selected or not, which keeps isSelected
        // in step so the next select-all tap toggles the right way.
        if (status){
            mImageSelect.setImageResource(R.drawable.cb_select_blue);
            isSelected = true;
        }else{
            mImageSelect.setImageResource(R.drawable.cb_select_gray);
            isSelected = false;
        }
    }

    public static String formatDouble(double d) {
        // Rounds to two decimals in the default locale, e.g. 19.75 gives "19.75" and 3 gives
        // "3.00".
        return String.format("%.2f", d);
    }
    private int allSize;
    private List<OrderInfo> orderInfos;
    private StringBuffer orderNum;
    private LinearLayout mInvoiceSelect;
    private ImageView mImageSelect;
    private String userInvoiceInfo;

    @Override
    public void onMySelectedData(List<OrderInfo> data) {
        // A non-empty selection replaces orderInfos, orderNum, totalprice and allSize and enables
        // the next button.
        if(data.size() != 0){
            orderInfos = data;
            int size = data.size();
            orderNum = new StringBuffer();
            mJourneyNumber.setText(""+size);
            Double sum = Double.valueOf(0);
            for (OrderInfo orderInfo : data){
                // Each price string is trimmed and parsed; a non-numeric price makes
                // Double.valueOf throw NumberFormatException.
                Double price = Double.valueOf(orderInfo.getOrderPrice().trim());
                sum += price;
                // Every order number is followed by a comma, so two orders give "no1,no2," with a
                // trailing comma.
                orderNum.append(orderInfo.getOrderNo() + ",");
            }
            totalprice = sum;
            allSize = size;
            mJourneyMoney.setText(formatDouble(sum)+"");

            mJourneyNext.setClickable(true);
            mJourneyNext.setBackground(getResources().getDrawable(R.drawable.btn_blue_circle));
        }else{
            // An empty selection shows 0 trips and 0.00 and greys out the button, but leaves
            // orderInfos, orderNum and allSize as they were.
            totalprice = 0;
            int size = data.size();
            mJourneyNumber.setText(""+size);
            mJourneyMoney.setText(formatDouble(totalprice)+"");
            mJourneyNext.setClickable(false);
            mJourneyNext.setBackground(getResources().getDrawable(R.drawable.btn_bg_gray));
        }
    }

    @Override
    public void openInvoiceSuccess(JSONObject jsonObject) {
        // Kept as the raw JSON string of "companyList" and forwarded as the userInvoiceInfo extra.
        userInvoiceInfo = jsonObject.getString("companyList");
    }

    @Override
    public void openInvoiceError(String msg) {
        // A failed company request is only logged, so userInvoiceInfo keeps its previous value, or
        // null.
        Log.e("openInvoiceSuccess: ",msg );
    }

    /**
     * presenter
     */
    private OrderPresenter presenter;

    @Override
    protected int setLayoutResouceId() {
        // The layout must contain every view id looked up in initView and initData.
        return R.layout.fragment_my_invoice;
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {

    }
    /**
     * 是否全选
     */
    boolean isSelected = false;
    /**
     * 判断是否选择
     */
    private SparseBooleanArray mSelectedPositions= new SparseBooleanArray();

}
