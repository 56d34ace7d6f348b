/*
 * Coupon list screen with pull-to-refresh and load-more through BGARefreshLayout. Its data is not
 * fetched: initView fills mList with two fixed sample coupons, setListener creates the
 * MyCouponViewAdapter over that list, and initData attaches the adapter, layout manager and
 * animator to the RecyclerView. The refresh callbacks only adjust paging state and flags.
 */
package com.belredor.taxiuser.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.adapter.MyCouponViewAdapter;
import com.belredor.taxiuser.app.MyApplication;
import com.belredor.taxiuser.base.BaseFragment;
import com.belredor.taxiuser.model.GetCouponVo;
import com.belredor.taxiuser.model.OrderDetailInfo;
import com.belredor.taxiuser.model.OrderPrice;
import com.belredor.taxiuser.model.UserInfo;
import com.belredor.taxiuser.presenter.OrderDetailPresenter;
import com.belredor.taxiuser.presenter.OrderPresenter;
import com.belredor.taxiuser.widget.EmptyRecyclerView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import util.SpacesItemDecoration;

public class MyCouponFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate, BGAOnRVItemClickListener, BGAOnItemChildClickListener {
    private BGARefreshLayout dRefreshLayout;
    /**
     * Read from the arguments in initView; passed to the adapter and decides whether load-more
     * advances pageNo.
     */
    private boolean isComplete;//是否已完成
    private MyCouponViewAdapter mAdapter;
    private BGARefreshLayout mRefreshLayout;
    private EmptyRecyclerView mDataRv;
    /**
     * isDropDown and isDropUp mark a pending refresh or load-more whose indicator initView ends;
     * isNoMore is set when a page is shorter than pageSize.
     */
    private boolean isDropDown = false;
    private boolean isDropUp = false;
    private boolean isNoMore = false;
    private List<GetCouponVo> mList = new ArrayList<>();
    private int pageNo = 1;
    private int pageSize = 10;
    private SweetAlertDialog mLoadingDialog;
    private OrderDetailInfo orderDetail;
    private OrderPresenter presenter;
    private OrderDetailPresenter orderDetailPresenter;
    private OrderPrice orderPrice;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.fragment_my_coupon;
    }

    @Override
    protected void initView() {
        super.initView();
        // getArguments must be non-null here; a missing key means false.
        isComplete = getArguments().getBoolean("isComplete", false);

        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.refreshLayout);
        mDataRv = (EmptyRecyclerView) findViewById(R.id.data);
        mDataRv.addItemDecoration(new SpacesItemDecoration(25));
        orderDetailPresenter = new OrderDetailPresenter();
        mHud.dismiss();
        // A first page replaces the list rather than appending to it.
        if (pageNo == 1) {
            mList.clear();
        }
        //固定的示例优惠券数据
        List<GetCouponVo> list = new ArrayList<>();
        list.add(new GetCouponVo("新人关怀券", "2019-0809", "2020-08-09", new BigDecimal(100)));
        list.add(new GetCouponVo("新人关怀券2", "2019-0809", "2020-08-09", new BigDecimal(200)));
        // With the two sample entries, 2 < pageSize 10, so isNoMore becomes true and load-more
        // reports no more data.
        if (list.size() < pageSize) {
            isNoMore = true;
        } else {
            isNoMore = false;
        }
        mList.addAll(list);
        // Ends whichever indicator a refresh or load-more left running, clearing its flag so it is
        // ended only once.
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
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(mActivity, true);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mDataRv.setLayoutManager(layoutManager);//RV显示模式
        // mAdapter is created in setListener, so that must have run before this line or the
        // RecyclerView gets a null adapter.
        mDataRv.setAdapter(mAdapter);//适配器
        mDataRv.setEmptyView(findViewById(R.id.iv_empty));  //空数据页
        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();//RV默认动画效果
        // Add and remove animations each last 200 ms.
        defaultItemAnimator.setAddDuration(200);
        defaultItemAnimator.setRemoveDuration(200);
        mDataRv.setItemAnimator(defaultItemAnimator);
    }

    @Override
    protected void setListener() {
        super.setListener();
        mRefreshLayout.setDelegate(this);

        mAdapter = new MyCouponViewAdapter(mDataRv, isComplete);
        mAdapter.setData(mList);
        mAdapter.setOnRVItemClickListener(this);//条目点击事件
        mAdapter.setOnItemChildClickListener(this);
        mDataRv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Starting a drag closes any item left swiped open.
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    mAdapter.closeOpenedSwipeItemLayoutWithAnim();
                }
            }
        });
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Pull-down resets paging to the first page; isDropDown and dRefreshLayout are kept for
        // the next initView pass.
        pageNo = 1;
        // The list is the fixed sample list, so there is nothing to fetch: the indicator ends at once.
        refreshLayout.endRefreshing();
        isDropDown = true;
        this.dRefreshLayout = refreshLayout;
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Only when isComplete is set does load-more move to the next page; otherwise paging
        // restarts at page 1. Returns !isNoMore, which with the two sample coupons is false.
        if (isComplete) {
            pageNo++;
        } else {
            pageNo = 1;
        }
        refreshLayout.endLoadingMore();
        isDropUp = true;
        return !isNoMore;
    }

    @Override
    public UserInfo getUserInfo() {
        // Supplies the logged-in user stored by MyApplication.
        return MyApplication.getInstance().readLoginUser();

    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {

    }

    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {

    }
}
