/*
 * Shows a list of coupons in a dialog and reports the picked one back to CallConfirmActivity.
 * getInstance caches one static dialog; the adapter gets this dialog as its CouponInterface, and
 * onUseBtClicked makes each coupon's listener, which calls the activity's onActivityResult
 * directly with request code 10 and then dismisses.
 */
package com.belredor.taxiuser.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.activity.CallConfirmActivity;
import com.belredor.taxiuser.adapter.MyRecyclerAdapter;
import com.belredor.taxiuser.model.Coupon;
import com.belredor.taxiuser.view.CouponInterface;

import java.util.ArrayList;
import java.util.List;

public class SelectCouponDialog extends ModelofDialog implements View.OnClickListener, CouponInterface {

    private Context context;
    /**
     * couponId is set only by the five-argument constructor and stays null otherwise; initView
     * passes it to the adapter.
     */
    private String passengernum,couponId;
    private Button cancel,checkNow;
    private TextView suNumBer;
    private int infaltView;
    /**
     * onUseBtClicked casts this to CallConfirmActivity, so the dialog must be created from that
     * activity or the cast throws.
     */
    private Activity mActivity;
    private RecyclerView couponList;
    private List<Coupon> couponsLists;
    public static SelectCouponDialog instance;

    public SelectCouponDialog(Activity context, int layoutId,List<Coupon> couponsLists,String toNum) {
        super(context, layoutId);
        mActivity = context;
        this.couponsLists=couponsLists;
        this.passengernum=toNum;
    }

    public SelectCouponDialog(Activity context, int layoutId,List<Coupon> couponsLists,String toNum,String couponId) {
        super(context, layoutId);
        mActivity = context;
        this.couponsLists=couponsLists;
        this.passengernum=toNum;
        this.couponId = couponId;

    }
    /**
     * Creates a new dialog on view_coupon_select when none is cached or the cached context differs
     * by reference from the activity's application context. A kept instance ignores the new list
     * and toNum.
     */
    public static synchronized SelectCouponDialog getInstance(Activity context, List<Coupon> couponsLists, String toNum) {
        if(instance==null){
            instance=new SelectCouponDialog(context,R.layout.view_coupon_select,couponsLists,toNum);
        }else {
            if(instance.getContext()!=context.getApplicationContext()){
                instance=new SelectCouponDialog(context,R.layout.view_coupon_select,couponsLists,toNum);
            }
        }
        return instance;
    }

    /**
     * Same as the three-argument version but forwards couponId; a reused instance keeps its old
     * list, number and coupon id.
     */
    public static synchronized SelectCouponDialog getInstance(Activity context, List<Coupon> couponsLists, String toNum,String couponId) {
        if(instance==null){
            instance=new SelectCouponDialog(context,R.layout.view_coupon_select,couponsLists,toNum,couponId);
        }else {
            if(instance.getContext()!=context.getApplicationContext()){
                instance=new SelectCouponDialog(context,R.layout.view_coupon_select,couponsLists,toNum,couponId);
            }
        }
        return instance;
    }
    /**
     * Does nothing, like the other text and listener overrides below.
     */
    @Override
    public void setTitle(String titles) {

    }

    @Override
    public void setPositionText(String posText) {

    }

    @Override
    public void setPoisitionOnclick(View.OnClickListener listener) {

    }

    @Override
    public void setCancelText(String cancelTexts) {

    }

    @Override
    public void setCancleOnclick(View.OnClickListener listener) {

    }

    /**
     * Only cancel is wired here; per-coupon listeners come from onUseBtClicked.
     */
    @Override
    public void initEvent() {
        cancel.setOnClickListener(this);
    }

    @Override
    public void initView() {
        couponList = findViewById(R.id.coupon_new_user);
        cancel = findViewById(R.id.btn_cancle);
        // The adapter gets a copy, not the caller's list object.
        List<Coupon> newUserList = new ArrayList<>(couponsLists);
        // Same id as couponList, so the layout manager and the adapter go onto one RecyclerView.
        RecyclerView recyclerviewNewUser = findViewById(R.id.coupon_new_user);
        recyclerviewNewUser.setLayoutManager(new LinearLayoutManager(context));
        MyRecyclerAdapter adapterNewUser = new MyRecyclerAdapter<>(newUserList, R.layout.my_coupon_item_1,this,couponId);
        couponList.setAdapter(adapterNewUser);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancle:
                dismiss();
                break;
        }
    }

    @Override
    public View.OnClickListener onUseBtClicked(Coupon coupon, String type) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // With a type, the Intent carries the coupon id under couponId and the type
                    // under result.
                    if (type != null) {
                        String couponId = coupon.getCouponId();
                        Intent data = new Intent();
                        data.putExtra("couponId", couponId);
                        data.putExtra("result",type);
                        ((CallConfirmActivity) mActivity).onActivityResult(10, Activity.RESULT_OK, data);
                        dismiss();
                    } else {
                        String couponid = coupon.getCouponId();
                        // Without a type the activity still gets RESULT_OK and request code 10,
                        // but an empty Intent.
                        Intent data = new Intent();
                        ((CallConfirmActivity) mActivity).onActivityResult(10, Activity.RESULT_OK, data);
                        dismiss();
                    }

            }
        };
    }
}
