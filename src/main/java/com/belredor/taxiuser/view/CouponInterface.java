/*
 * Declares a click listener that also returns a listener for a coupon's use button, given the
 * coupon and a user id.
 */
package com.belredor.taxiuser.view;

import android.view.View;

import com.belredor.taxiuser.model.Coupon;

public interface CouponInterface extends View.OnClickListener {
    View.OnClickListener onUseBtClicked(Coupon coupon, String couponUserId);
}
