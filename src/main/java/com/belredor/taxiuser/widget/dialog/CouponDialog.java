/*
 * Shows a list of coupons in a dialog built on ModelofDialog with the view_dialog_model layout.
 * initView copies the constructor's list into a MyRecyclerAdapter and passes this dialog as the
 * CouponInterface, so each item's use button gets its click handler from onUseBtClicked. initEvent
 * routes both buttons to onClick: cancel only dismisses, while the check button dismisses and
 * opens TicketActivity. getInstance keeps one shared dialog in a static field and replaces it when
 * called from another Context.
 */
package com.belredor.taxiuser.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.activity.TicketActivity;
import com.belredor.taxiuser.adapter.MyRecyclerAdapter;
import com.belredor.taxiuser.config.Config;
import com.belredor.taxiuser.model.Coupon;
import com.belredor.taxiuser.view.CouponInterface;

import java.util.ArrayList;
import java.util.List;

public class CouponDialog extends ModelofDialog implements View.OnClickListener,CouponInterface {

    private ImageView detailDown;
    private ImageView detailUp;
    private TextView dateLine;
    private TextView tvName;

    private TextView tvCouponNum;
    private TextView contentText;
    private TextView suNumBer;
    private Button useCoupon;
    private Button cancel;
    private Button checkNow;
    /**
     * Static, so the dialog and the Context it holds stay referenced between getInstance calls
     * until a call from another Context replaces it.
     */
    public static CouponDialog instance;

    private  List<Coupon>couponsList;
    /**
     * Single shared instance per screen. Later calls from the same context return that same dialog
     * and ignore their list; a call from another context (a new screen) makes a new dialog.
     */
    public  static synchronized CouponDialog getInstance(Context context, List<Coupon>list) {
        // The Context test is by reference: a new Activity object of the same screen class still
        // gets a fresh dialog built with the new list.
        if (instance == null || instance.context != context) {
            instance = new CouponDialog(context, R.layout.view_dialog_model, list);
        }
        return instance;
    }

    private TextView orderStyle;
    private RecyclerView couponList;
    private LinearLayout lyBackGround;
    private LinearLayout lyBackGround1;
    private LinearLayout pullToRefreshSubText;
    @Override
    public void initEvent() {
        cancel.setOnClickListener(this);
        checkNow.setOnClickListener(this);
    }

    @Override
    public void setPoisitionOnclick(View.OnClickListener onClickListener) {

    }

    @Override
    public void setCancleOnclick(View.OnClickListener onClickListener) {

    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public void setPositionText(String text) {

    }

    @Override
    public void setCancelText(String text) {

    }

    @Override
    public void initView() {
        couponList = findViewById(R.id.coupon_new_user);
               cancel=findViewById(R.id.btn_cancle);
               checkNow=findViewById(R.id.check_now);
               // The copy gives the adapter its own list, so later changes to the caller's list
               // are not shown; couponsList must be non-null here, because the ArrayList copy
               // constructor throws on null.
               List<Coupon> arrayList = new ArrayList(couponsList);
               couponList.setLayoutManager(new LinearLayoutManager(context));
               MyRecyclerAdapter adapter = new MyRecyclerAdapter(arrayList, R.layout.my_coupon_item_2, CouponDialog.this, null);

               couponList.setAdapter(adapter);
    }


/**
 * Maps "0" and "1" to two fixed labels and every other value to a third; a null argument throws
 * NullPointerException from the equals call.
 */
public static String getCityStatus(String cityStatus) {
        String statusStr = "";
        if (cityStatus.equals("0")) {
            statusStr = "市内";
        } else if (cityStatus.equals("1")) {
            statusStr = "跨城";
        } else {
            statusStr = "城乡";
        }
        return  statusStr;
        }

    private  Context context;
    public CouponDialog( Context context, int layoutId,List<Coupon>list) {
        super(context, layoutId);
        this.context=context;
        this.couponsList=list;
       }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_cancle:
                dismiss();
                break;
            case R.id.check_now:

                // The dialog closes before TicketActivity starts, and the performType extra is the
                // only data the intent carries.
                dismiss();
                Intent intent = new Intent(context, TicketActivity.class);
                intent.putExtra("performType","usableCoupon");
                context.startActivity(intent);

                break;
        }
    }

    @Override
    public View.OnClickListener onUseBtClicked(Coupon coupon, String usrId) {
        // The coupon and user id are ignored: tapping use only shows a fixed toast and closes the
        // dialog, so no coupon is applied here.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Config.Toast("请直接下单，确认订单时选用优惠券。");
                dismiss();
            }
        };
    }
}
