/*
 * Lists the user's coupons in a RecyclerView, binding only each coupon's name; rows register no
 * child listeners.
 */
package com.belredor.taxiuser.adapter;

import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;
import cn.bingoogolapple.swipeitemlayout.BGASwipeItemLayout;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.model.GetCouponVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券列表
 */

public class MyCouponViewAdapter extends BGARecyclerViewAdapter<GetCouponVo> {

    private List<BGASwipeItemLayout> mOpenedSil = new ArrayList<>();
    private boolean mIsComplete;

    public MyCouponViewAdapter(RecyclerView recyclerView, Boolean isComplete) {
        super(recyclerView, R.layout.my_coupon_item);
        // Unboxed from the Boolean argument, so passing null throws here.
        mIsComplete = isComplete;
    }

    @Override
    public void setItemChildListener(BGAViewHolderHelper viewHolderHelper, int viewType) {

    }

    @Override
    public void fillData(final BGAViewHolderHelper helper, final int position, final GetCouponVo model) {
        // The coupon name is the only GetCouponVo field shown.
        helper.setText(R.id.tv_coupon_name, model.getCouponName());

    }

    /**
     * Animates each tracked swipe row closed, then empties the list.
     */
    public void closeOpenedSwipeItemLayoutWithAnim() {
        for (BGASwipeItemLayout sil : mOpenedSil) {
            sil.closeWithAnim();
        }
        mOpenedSil.clear();
    }
}
