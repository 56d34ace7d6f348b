/*
 * Shows OrderInfo rows in item_swipe layouts with a swipe-to-reveal delete view. Opening a row, or
 * starting to open one, first closes every row tracked in mOpenedSil, so at most one tracked row
 * stays open. State and trip type texts come from the same-city lookups in constants when the
 * order type equals constants.sameCity, and from the general lookups otherwise. Swiping is enabled
 * only when the adapter is built with isComplete true. Clicks and long clicks on the delete view
 * go through the BGA item-child listeners.
 */
package com.belredor.taxiuser.adapter;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;
import cn.bingoogolapple.swipeitemlayout.BGASwipeItemLayout;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.http.api.constants;
import com.belredor.taxiuser.model.OrderInfo;

import java.util.ArrayList;
import java.util.List;

public class SwipeRecyclerViewAdapter extends BGARecyclerViewAdapter<OrderInfo> {
    /**
     * Open rows, recorded so the next open can close them.
     */
    private List<BGASwipeItemLayout> mOpenedSil = new ArrayList<>();
    private boolean mIsComplete;

    /**
     * isComplete is unboxed on assignment, so passing null throws NullPointerException.
     */
    public SwipeRecyclerViewAdapter(RecyclerView recyclerView,Boolean isComplete) {
        super(recyclerView, R.layout.item_swipe);
        mIsComplete=isComplete;
    }

    @Override
    public void setItemChildListener(BGAViewHolderHelper helper, final int viewType) {
        Log.e("000000","000000000000");
        final BGASwipeItemLayout swipeItemLayout = helper.getView(R.id.sil_item_swipe_root);
        // With mIsComplete false, every row has swiping turned off, although the delegate below is
        // still attached.
        if (!mIsComplete) {
            swipeItemLayout.setSwipeAble(false);
        }
        swipeItemLayout.setDelegate(new BGASwipeItemLayout.BGASwipeItemLayoutDelegate() {
            @Override
            public void onBGASwipeItemLayoutOpened(BGASwipeItemLayout swipeItemLayout) {
                // Closing first and then adding leaves the list holding only the row just opened.
                closeOpenedSwipeItemLayoutWithAnim();
                mOpenedSil.add(swipeItemLayout);
            }

            @Override
            public void onBGASwipeItemLayoutClosed(BGASwipeItemLayout swipeItemLayout) {
                // Removing a row that is not tracked leaves the list unchanged.
                mOpenedSil.remove(swipeItemLayout);
            }

            @Override
            public void onBGASwipeItemLayoutStartOpen(BGASwipeItemLayout swipeItemLayout) {
                closeOpenedSwipeItemLayoutWithAnim();
            }
        });

        helper.setItemChildClickListener(R.id.tv_item_swipe_delete);
        helper.setItemChildLongClickListener(R.id.tv_item_swipe_delete);
    }

    @Override
    public void fillData(BGAViewHolderHelper helper, int position, OrderInfo orderInfo) {
        String orderState;
        String tripType;
        // equals is called on the constant, so a null order type falls into the general branch
        // instead of throwing.
        if (constants.sameCity.equals(orderInfo.getOrderType())) {
            orderState = constants.getSameCityOrderState(orderInfo.getOrderStatus());
            tripType = constants.getSameCityTripType(orderInfo.getOrderTripType());
        } else {
            orderState = constants.getOrderState(orderInfo.getOrderStatus());
            tripType = constants.getTripType(orderInfo.getOrderTripType());
        }
        String msg = "OrderStatus: " + orderInfo.getOrderStatus() + "OrderTripType:  " + orderInfo.getOrderTripType()
                + "StartLocation:  " + orderInfo.getStartLocation()
                + "EndLocation:  " + orderInfo.getEndLocation()
                + "StartTime:  " + orderInfo.getStartTime()
                + "tripType:  " + tripType
                + "orderStatus:  " + orderState
                + "CityStatus:  " + orderInfo.getOrderType();
        Log.e("OrderInfo-RL", "fillData: " + msg);
        helper.setText(R.id.tv_item_swipe_title, orderInfo.getStartLocation())
                .setText(R.id.tv_item_swipe_detail, orderInfo.getEndLocation())
                .setText(R.id.start_time_tv, orderInfo.getStartTime())
                .setText(R.id.trip_type_tv, tripType)
                .setText(R.id.orderStateTv, orderState)
                .setText(R.id.order_type_tv, constants.getCityStatus(orderInfo.getOrderType()));
    }

    public void closeOpenedSwipeItemLayoutWithAnim() {
        // Every tracked row is animated shut, then the list is emptied so the next open starts
        // from nothing.
        for (BGASwipeItemLayout sil : mOpenedSil) {
            sil.closeWithAnim();
        }
        mOpenedSil.clear();
    }
}
