/*
 * Shows one taxi order: its details, a map with the driving route, driver data, and an action
 * button whose meaning follows the order's status. fillData renders an OrderDetailInfo passed in
 * the intent directly through pullData, or else fetches it by orderId from "get_order_detail" and
 * then renders it. pullData fills the text views, drops start and end markers, asks Tencent route
 * planning for the route, frames the camera, and then adjusts views first by aoStatus and then by
 * trip type. It stores the status in orderState, which onClick later reads to pick cancel,
 * evaluate or pay. onResume refreshes the invoice flag and consumes a payment result saved in
 * shared preferences, while payResult and onActivityResult switch the screen to the completed
 * state.
 */
package com.belredor.taxiuser.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.bingoogolapple.bgabanner.BGAOnNoDoubleClickListener;

import com.alibaba.fastjson.JSONObject;
import com.belredor.taxiuser.R;
import com.belredor.taxiuser.app.MyApplication;
import com.belredor.taxiuser.base.BaseActivity;
import com.belredor.taxiuser.config.Config;
import com.belredor.taxiuser.http.MyHttpCallBack;
import com.belredor.taxiuser.http.MyOkhttpUtils;
import com.belredor.taxiuser.http.api.constants;
import com.belredor.taxiuser.model.OrderDetailInfo;
import com.belredor.taxiuser.model.UserInfo;
import com.belredor.taxiuser.presenter.MapPresenter;
import com.belredor.taxiuser.presenter.OrderPresenter;
import com.belredor.taxiuser.view.IInvoiceView;
import com.belredor.taxiuser.widget.CircleImageView;
import com.belredor.taxiuser.widget.dialog.EvaluationDialog;
import com.belredor.taxiuser.widget.dialog.PayDialog;
import com.belredor.taxiuser.widget.update.CustAlertView;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.DrivingParam;
import com.tencent.lbssearch.object.result.DrivingResultObject;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.SupportMapFragment;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.UiSettings;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import util.SharedPreferencesUtil;

/**
 * Implements IInvoiceView so the OrderPresenter created in initView can report its invoice-company
 * lookup back through openInvoiceSuccess and openInvoiceError, and can read the login user through
 * getUserInfo.
 */
public class CallSuccessActivity extends BaseActivity implements IInvoiceView {
    private TextView titleNameTv, priceTv, startTimeTv,
            orderInfoTv, startAddrTv, endAddrTv, startAddressTv, endAddressTv,
            driverNameTv, carInfoTv, startingPriceTv, waitingTv, breakedPrice;
    private TextView adGradeTv, adTotalOrderCount, carBrandTv;
    private TextView EvaluationContentTv, EvaluationContent2Tv;
    private LinearLayout startingLL, waitingLL, llTime, llStartEnd, llWaiting, llPingjia, EvaluationLL, llSend, testLl, driverInfo, orderPriceLL;
    /**
     * orderId comes from the intent and is re-read from it by getData and upDate. startTime, when
     * present, takes priority over aoOrderedType in choosing the waiting text.
     */
    private String orderId, startTime;
    private String couponDiscount;
    private Button cancelCallBtn;
    private CircleImageView driverPhoto;
    private MapPresenter mMapPresenter;
    /**
     * Taken from the first planned route in getDirection's callback. They stay 0 until that
     * asynchronous reply arrives.
     */
    private float duration, distance;
    /**
     * Copy of aoStatus made by pullData, and set to "7" by payResult and onActivityResult. onClick
     * switches on it, so it must be non-null before cancelCallBtn is pressed, since a switch on a
     * null String throws NullPointerException.
     */
    private String orderState;
    /**
     * Starts as "1" and becomes "0" when pullData sees a completed or in-progress order. The value
     * is sent to EstimateFareActivity as the "priceType" extra.
     */
    private String priceType = "1";
    private TencentMap mTcMap;
    private RelativeLayout openInvoice, rlTriangle, rlHeadtriangle, rlPingjia;
    private ImageView showMoreIm, opendInvoice, unopenInvoice, ivPhone, ivServerPhone, ivTriangle, ivHeadtriangel;
    /**
     * showView tracks whether the evaluation detail view is attached. isPhone gates the
     * driver-phone dialog and is cleared for cancelled (6) and completed (7) orders.
     */
    private boolean showView, isPhone = true;
    private View callMsgView;
    private RatingBar ratingBar;
    private LinearLayout llMessage, lyOrderMsg, lyDriverMsg, breaked;
    private TextView tvPerMessage, tvMessage, tvSend, tvNamePingjia,tvTyep,tvPer,tvName;
    private OrderPresenter presenter;
    /**
     * Used by the customer-service phone listener. The driver-phone listener keeps its own field
     * of the same name, and onClick uses a local one.
     */
    private CustAlertView instance;
    /**
     * Marker with an invisible icon placed at the destination. Only its info window, showing route
     * distance and time, is meant to be seen.
     */
    private Marker endMarker;
    /**
     * Created only by payOrder. onResume forwards a stored payment result to it only when it is
     * non-null, so results are ignored before the first payment attempt.
     */
    PayDialog payDialog;
    /**
     * The display label returned by constants.getTripType. pullData switches on it to choose
     * wording and units.
     */
    String orderTripType;
    private OrderDetailInfo orderDetail;
    private TextView forecastTipTv, forecastTip2Tv;
    /**
     * Shared by both triangle click listeners and flipped on every handled click. Because it
     * starts false, the first click collapses llStartEnd.
     */
    boolean isOpen = false;

    /**
     * Prefers the serialized orderDetail extra when it carries a non-empty aoId. For example, an
     * extra with an empty aoId plus orderId "123" triggers a fetch instead. When both are missing,
     * nothing is rendered and the views keep their layout defaults.
     */
    @Override
    protected void fillData() {
        orderDetail = (OrderDetailInfo) getIntent().getSerializableExtra("orderDetail");
        orderId = getIntent().getStringExtra("orderId");
        couponDiscount = getIntent().getStringExtra("couponDiscount");

        startTime = getIntent().getStringExtra("startTime");

        if (orderDetail == null || TextUtils.isEmpty(orderDetail.getAoId())) {
            if (orderId != null && !TextUtils.isEmpty(orderId)) {
                getData();
            }
        } else {
            pullData();
        }
    }

    /**
     * Fetches the full order by orderId, together with the user's auth id and token, and
     * re-renders it through pullData. It is also called after a successful evaluation, when mHud
     * has been shown first, so each callback branch dismisses mHud if it exists.
     */
    private void getData() {
        orderId = getIntent().getStringExtra("orderId");
        HashMap<String, String> param = new HashMap<>();
        param.put("orderId", orderId);
        param.put("authUserId", userInfo.getAuthUserId());
        param.put("accessToken", userInfo.getAccessToken());
        new MyOkhttpUtils(mActivity).postService(param, "get_order_detail", new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                // The response carries orderDetail as a JSON string, so it is parsed a second time
                // into OrderDetailInfo before rendering.
                orderDetail = JSONObject.parseObject(object.getString("orderDetail"), OrderDetailInfo.class);
                pullData();
                if (mHud != null) {
                    mHud.dismiss();
                }

            }

            @Override
            public void onError(String error) {
                if (mHud != null) {
                    mHud.dismiss();
                }

            }

            @Override
            public void isOutLogin() {
                outLogin();
                if (mHud != null) {
                    mHud.dismiss();
                }
            }
        });

    }

    /**
     * Runs on every onResume and only refreshes the invoice markers, not the rest of the screen.
     * When aoInvoice is "1", the unopened icon is swapped for the opened one and the invoice row
     * stops taking clicks.
     */
    private void upDate() {
        orderId = getIntent().getStringExtra("orderId");
        HashMap<String, String> param = new HashMap<>();
        param.put("orderId", orderId);
        param.put("authUserId", userInfo.getAuthUserId());
        param.put("accessToken", userInfo.getAccessToken());
        new MyOkhttpUtils(mActivity).postService(param, "get_order_detail", new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                orderDetail = JSONObject.parseObject(object.getString("orderDetail"), OrderDetailInfo.class);
                // A null orderDetail or null aoInvoice raises NullPointerException here. The catch
                // prints it and leaves the views as they were.
                try {
                    if (orderDetail.getAoInvoice().equals("1")) {
                        unopenInvoice.setVisibility(View.GONE);
                        opendInvoice.setVisibility(View.VISIBLE);
                        openInvoice.setClickable(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mHud != null) {
                    mHud.dismiss();
                }
            }

            @Override
            public void onError(String error) {
                if (mHud != null) {
                    mHud.dismiss();
                }
            }

            @Override
            public void isOutLogin() {
                outLogin();
                mHud.dismiss();
            }
        });
    }

    /**
     * Renders orderDetail into the views, then adjusts them by status and then by trip type. The
     * trip-type step runs last and overwrites tvPer, and a waiting parcel's waitingTv, set
     * earlier. Coordinates are strings parsed with Double.valueOf, so a null or non-numeric value
     * throws here.
     */
    private void pullData() {
        System.out.println(orderDetail.getEvaluateStatus());
        setHeaderPic(orderDetail.getAdHeadPic());

        startTimeTv.setText(orderDetail.getAoStartTime());
        priceTv.setText(orderDetail.getAoPrice());
        startingPriceTv.setText(orderDetail.getAoPrice());
        // Builds a summary line: quantity with 人, the trip-type label, then the rider name. For
        // example, quantity 2 on a 合乘 order gives "2人/合乘/" followed by the name.
        orderInfoTv.setText(orderDetail.getAoQuantity() + "人/" + constants.getTripType(orderDetail.getAoTripType()) + "/" + orderDetail.getAoRiderName());

        tvName.setText(orderDetail.getAoRiderName());
        tvPer.setText(orderDetail.getAoQuantity() + "人");
        tvTyep.setText(constants.getCityStatus(orderDetail.getAoType())+"·"+constants.getTripType(orderDetail.getAoTripType()));

        startAddressTv.setText(orderDetail.getAoStartLocation());
        endAddressTv.setText(orderDetail.getAoEndLocation());

        startAddrTv.setText(orderDetail.getAoStartLocation());
        endAddrTv.setText(orderDetail.getAoEndLocation());
        adGradeTv.setText(orderDetail.getAdGrade());
        adTotalOrderCount.setText(orderDetail.getAdTotalOrderCount()+" 单");
        carBrandTv.setText(orderDetail.getAcColor() + "." + orderDetail.getAcBrand());
        // Shown by default here. Closed statuses (5, 9, 10) and passenger cancellation (6) hide it
        // again in the status switch below.
        breaked.setVisibility(View.VISIBLE);
        String payableText = new String();

        // With real price 30 and discount 5 the text becomes "应付30元(已优惠5元)". Without a discount it
        // is "应付30元". A null real price is concatenated as "null".
        if (orderDetail.getAoDiscountPrice() != null) {
            payableText="应付"+orderDetail.getAoRealPrice()+"元(已优惠"+orderDetail.getAoDiscountPrice().toString()+"元)";
        } else {
            payableText="应付"+orderDetail.getAoRealPrice()+"元";
        }

        breakedPrice.setText(payableText);


        // Hides the brand line when either part is missing, since the text set above would
        // otherwise read like "null.<brand>".
        if (orderDetail.getAcColor() == null || orderDetail.getAcBrand() == null) {
            carBrandTv.setVisibility(View.GONE);
        } else {
            carBrandTv.setVisibility(View.VISIBLE);
        }


        // Each coordinate is a string. Both markers and the route need all four values to parse as
        // doubles.
        addMark(Double.valueOf(orderDetail.getAoStartLat()), Double.valueOf(orderDetail.getAoStartLng()), R.drawable.icon_st);
        addMark(Double.valueOf(orderDetail.getAoEndLat()), Double.valueOf(orderDetail.getAoEndLng()), R.drawable.icon_en);

        // The arguments go end first, then start. The route request is asynchronous, so the
        // polyline and info window appear after this method has returned.
        getDirection(Double.valueOf(orderDetail.getAoEndLat()), Double.valueOf(orderDetail.getAoEndLng()),
                Double.valueOf(orderDetail.getAoStartLat()), Double.valueOf(orderDetail.getAoStartLng()));

        // Fits the camera to the two points at once, whether or not route planning later succeeds.
        setZoomByLevel(Double.valueOf(orderDetail.getAoEndLat()), Double.valueOf(orderDetail.getAoEndLng()),
                Double.valueOf(orderDetail.getAoStartLat()), Double.valueOf(orderDetail.getAoStartLng()));

        orderState = orderDetail.getAoStatus();
        // Status groups handled here: 1, 4 and 13 wait for a car; 2 has a driver assigned; 3 has
        // the driver accepting; 5, 9 and 10 are closed; 6 is cancelled by the passenger; 7 is
        // completed. Any other value is treated as in progress.
        switch (orderState) {
            case "1":
            case "4":
            case "13":
                driverInfo.setVisibility(View.GONE);
                llWaiting.setVisibility(View.VISIBLE);
                titleNameTv.setText("等待派车");
                // The intent's startTime wins over the order's own aoOrderedType. "现在出发" or "现在寄出"
                // gets the immediate text and any other startTime gets the reservation text.
                // Without startTime, aoOrderedType "0" picks the immediate text.
                if (startTime != null) {
                    if (startTime.equals("现在出发") || startTime.equals("现在寄出")) {
                        waitingTv.setText("您的行程已经创建成功，请耐心等待派车");
                    } else {
                        waitingTv.setText("您已下单成功，司机将会在出发前半小时与您联系，请耐心等待派车");
                    }
                } else {
                    if (orderDetail.getAoOrderedType().equals("0")) {
                        waitingTv.setText("您的行程已经创建成功，请耐心等待派车");
                    } else {
                        waitingTv.setText("您已下单成功，司机将会在出发前半小时与您联系，请耐心等待派车");
                    }
                }

                waitingLL.setVisibility(View.VISIBLE);
                cancelCallBtn.setVisibility(View.VISIBLE);
                break;
            case "2":    //已分配司机
                // Statuses 2, 3, 6 and 7 build the same params: bottom-aligned, Config.px2dip(10)
                // side margins and a 20 bottom margin. The WRAP_CONTENT constant is ViewGroup's,
                // inherited by both LayoutParams classes, so taking it from LinearLayout changes
                // nothing.
                RelativeLayout.LayoutParams assignedParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                assignedParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                assignedParams.setMargins(Config.px2dip(10), 0, Config.px2dip(10), 20);
                waitingLL.setLayoutParams(assignedParams);
                driverInfo.setVisibility(View.VISIBLE);
                llWaiting.setVisibility(View.GONE);
                titleNameTv.setText("已分配司机");
                cancelCallBtn.setVisibility(View.GONE);
                driverNameTv.setText(orderDetail.getAdName());
                carInfoTv.setText(orderDetail.getAcNo());
                break;
            case "3":    //司机已接单
                RelativeLayout.LayoutParams acceptedParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                acceptedParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                acceptedParams.setMargins(Config.px2dip(10), 0, Config.px2dip(10), 20);
                waitingLL.setLayoutParams(acceptedParams);
                driverInfo.setVisibility(View.VISIBLE);
                titleNameTv.setText("司机已接单");
                cancelCallBtn.setVisibility(View.GONE);
                driverNameTv.setText(orderDetail.getAdName());
                carInfoTv.setText(orderDetail.getAcNo());
                break;
            case "5":
            case "9":
            case "10":
                waitingLL.setVisibility(View.GONE);
                titleNameTv.setText("已关闭");
                breaked.setVisibility(View.GONE);
                waitingLL.setVisibility(View.VISIBLE);
                rlTriangle.setVisibility(View.GONE);
                break;
            // Greys the phone icon and clears isPhone, so the driver-phone click listener does
            // nothing for this order.
            case "6":    //乘客主动取消
                RelativeLayout.LayoutParams cancelledParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                cancelledParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                cancelledParams.setMargins(Config.px2dip(10), 0, Config.px2dip(10), 20);
                waitingLL.setLayoutParams(cancelledParams);
                titleNameTv.setText("已撤单");
                driverInfo.setVisibility(View.GONE);
                rlTriangle.setVisibility(View.GONE);
                breaked.setVisibility(View.GONE);
                ivPhone.setImageResource(R.drawable.ico_phone_g);
                isPhone = false;
                waitingTv.setText("您已主动取消该订单");
                break;
            // Completed orders show the invoice row, the expandable header and the evaluation
            // block. They also grey the driver phone and set priceType to "0".
            case "7":    //已完成
                RelativeLayout.LayoutParams finishedParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                finishedParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                finishedParams.setMargins(Config.px2dip(10), 0, Config.px2dip(10), 20);
                waitingLL.setLayoutParams(finishedParams);
                openInvoice.setVisibility(View.VISIBLE);


                // aoInvoice "0" shows the unopened icon and "1" shows the opened one and disables
                // the row. Any other value shows neither, and a null value throws here.
                if (orderDetail.getAoInvoice().equals("0")) {
                    unopenInvoice.setVisibility(View.VISIBLE);
                }
                if (orderDetail.getAoInvoice().equals("1")) {
                    opendInvoice.setVisibility(View.VISIBLE);
                    openInvoice.setClickable(false);
                }
                rlHeadtriangle.setVisibility(View.VISIBLE);
                llTime.setVisibility(View.GONE);
                llPingjia.setVisibility(View.VISIBLE);
                rlTriangle.setVisibility(View.GONE);
                ivPhone.setImageResource(R.drawable.ico_phone_g);
                isPhone = false;
                titleNameTv.setText("已完成");
                driverNameTv.setText(orderDetail.getAdName());
                carInfoTv.setText(orderDetail.getAcNo());
                forecastTipTv.setVisibility(View.GONE);
                forecastTip2Tv.setVisibility(View.GONE);
                priceType = "0";
                // evaluateStatus "1" shows the stored review: the grade is parsed as a float, so a
                // non-numeric grade throws NumberFormatException. Only the exact string "5" gets
                // the thank-you line, so "4" or "5.0" gets the suggestion line. Otherwise the
                // button becomes "评价订单", which onClick's "7" case turns into the evaluation
                // screen.
                if ("1".equals(orderDetail.getEvaluateStatus())) {
                    cancelCallBtn.setVisibility(View.GONE);
                    EvaluationContentTv.setText(orderDetail.getEvaluateContent());
                    ratingBar.setRating(Float.parseFloat(orderDetail.getEvaluateGrade()));
                    if (!"5".equals(orderDetail.getEvaluateGrade())) {
                        EvaluationContent2Tv.setText("我们会重视您的建议，以为您提供更好的服务");
                    } else {
                        EvaluationContent2Tv.setText("谢谢您对司机师傅的肯定");
                    }
                } else {
                    testLl.setVisibility(View.GONE);
                    cancelCallBtn.setText("评价订单");
                    cancelCallBtn.setVisibility(View.VISIBLE);
                }

                break;
            // Any unlisted status is treated as a trip in progress. The button turns into the pay
            // action, which onClick's default branch sends to payOrder.
            default:
                driverInfo.setVisibility(View.VISIBLE);
                titleNameTv.setText("行程中");
                cancelCallBtn.setText("确认上车并付款");
                cancelCallBtn.setVisibility(View.VISIBLE);
                driverNameTv.setText(orderDetail.getAdName());
                carInfoTv.setText(orderDetail.getAcNo());
                forecastTipTv.setVisibility(View.GONE);
                forecastTip2Tv.setVisibility(View.GONE);
                priceType = "0";
                break;
        }

        // Runs after the status switch and uses label strings, not codes. When the rider name
        // matches the login user's name, the text reads "自己乘车"; otherwise it reads
        // "替<name>（<phone>）叫车". Units are 辆 for 包车, 接机 and other labels, and 件 for 寄件. 合乘 keeps
        // the "人" set earlier.
        orderTripType = constants.getTripType(orderDetail.getAoTripType());
        switch (orderTripType) {
            case "包车":
                if (userInfo.getUserName().equals(orderDetail.getAoRiderName())) {
                    tvPerMessage.setText("自己乘车");
                    tvNamePingjia.setText("自己乘车");
                } else {
                    tvPerMessage.setText("替" + orderDetail.getAoRiderName() + "（" + orderDetail.getAoRiderPhone() + "）" + "叫车");
                    tvNamePingjia.setText(orderDetail.getAoRiderName() + "(" + orderDetail.getAoQuantity() + "辆)");
                }
                tvPer.setText(orderDetail.getAoQuantity()+"辆");
                tvMessage.setText(orderDetail.getAoRemark());
                break;
            case "接机":
                if (userInfo.getUserName().equals(orderDetail.getAoRiderName())) {
                    tvPerMessage.setText("自己乘车");
                    tvNamePingjia.setText("自己乘车");
                } else {
                    tvPerMessage.setText("替" + orderDetail.getAoRiderName() + "（" + orderDetail.getAoRiderPhone() + "）" + "叫车");
                    tvNamePingjia.setText(orderDetail.getAoRiderName() + "(" + orderDetail.getAoQuantity() + "辆)");
                }
                tvPer.setText(orderDetail.getAoQuantity()+"辆");
                // Flight number and remark are joined with a line break. A null field is
                // concatenated as "null".
                tvMessage.setText("航班号：" + orderDetail.getAoFlightNo() + " \n留言：" + orderDetail.getAoRemark());
                break;
            case "寄件":
                // Parcel orders count items (件) rather than seats. While the order waits for a car,
                // the parcel waiting text replaces the one set by the status switch.
                tvPer.setText(orderDetail.getAoQuantity()+"件");

                if ("1".equals(orderState) || "4".equals(orderState) || "13".equals(orderState)) {
                    waitingTv.setText("您的寄件订单已创建成功，请耐心等待派车");
                }
                llSend.setVisibility(View.VISIBLE);
                tvSend.setText("收件人·" + orderDetail.getAoReceiverName() + "（" + orderDetail.getAoReceiverPhone() + "）");
                tvPer.setText(orderDetail.getAoQuantity()+"件");
                tvPerMessage.setText("寄件人·" + orderDetail.getAoRiderName() + "（" + orderDetail.getAoRiderPhone() + "）");
                tvMessage.setText(orderDetail.getAoRemark());
                tvNamePingjia.setText(orderDetail.getAoRiderName() + "(" + orderDetail.getAoQuantity() + "件)");

                break;
            case "合乘":
                if (userInfo.getUserName().equals(orderDetail.getAoRiderName())) {
                    tvPerMessage.setText("自己乘车");
                    tvNamePingjia.setText("自己乘车");
                } else {
                    tvPerMessage.setText("替" + orderDetail.getAoRiderName() + "（" + orderDetail.getAoRiderPhone() + "）" + "叫车");
                    tvNamePingjia.setText(orderDetail.getAoRiderName() + "(" + orderDetail.getAoQuantity() + "人)");
                }
                tvMessage.setText(orderDetail.getAoRemark());
                break;
            default:
                if (userInfo.getUserName().equals(orderDetail.getAoRiderName())) {
                    tvPerMessage.setText("自己乘车");
                    tvNamePingjia.setText("自己乘车");
                } else {
                    tvPerMessage.setText("替" + orderDetail.getAoRiderName() + "（" + orderDetail.getAoRiderPhone() + "）" + "叫车");
                    tvNamePingjia.setText(orderDetail.getAoRiderName() + "(" + orderDetail.getAoQuantity() + "辆)");
                }
                tvPer.setText(orderDetail.getAoQuantity()+"辆");
                tvMessage.setText(orderDetail.getAoRemark());

                break;
        }

    }

    /**
     * Returns a new list holding a fresh LatLng for each input point, in the same order. An empty
     * input gives an empty list.
     */
    protected List<LatLng> getLatLngs(List<LatLng> list) {
        List<LatLng> lines = new ArrayList<>();
        for (LatLng latLng : list) {
            lines.add(new LatLng(latLng.latitude, latLng.longitude));
        }

        return lines;
    }

    /**
     * Draws the route in blue with direction arrows at width 15. The colour is resolved through
     * Config.context. Any exception from the map is printed and no line is drawn.
     */
    protected void drawSolidLine(List<LatLng> lines) {
        try {
            Polyline polyline = mTcMap.addPolyline(new PolylineOptions()
                    .arrow(true)
                    .addAll(lines)
                    .color(ContextCompat.getColor(Config.context, R.color.blue_3399FF)));
            polyline.setWidth(15);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds bounds containing both points and moves the camera without animation so they fit
     * inside the rectangle left after the four padding values 180, 180, 250 and 980.
     */
    private void setZoomByLevel(double eLat, double eLon, double sLat, double sLon) {
        LatLngBounds latlngbounds = new LatLngBounds.Builder()
                .include(new LatLng(eLat, eLon))
                .include(new LatLng(sLat, sLon))
                .build();
        CameraUpdate update = CameraUpdateFactory.newLatLngBoundsRect(latlngbounds, 180, 180, 250, 980);
        mTcMap.moveCamera(update);
    }

    /**
     * The parameters come end first, but the request is planned from start (sLat, sLon) to end.
     * Only the first returned route is drawn and measured. A null result or an empty route list
     * leaves the map without a line.
     */
    private void getDirection(final double eLat, final double eLon, final double sLat, final double sLon) {
        TencentSearch search = new TencentSearch(this);
        //初始化起、终点坐标
        DrivingParam param = new DrivingParam();
        param.from(new LatLng(sLat, sLon));
        param.to(new LatLng(eLat, eLon));
        //发起驾车路线规划请求
        search.getRoutePlan(param, new HttpResponseListener<DrivingResultObject>() {
            @Override
            public void onSuccess(int statusCode, DrivingResultObject drivingResultObject) {
                if (drivingResultObject != null) {
                    List<DrivingResultObject.Route> routes = drivingResultObject.result.routes;
                    if (routes == null || routes.size() <= 0) {
                        return;
                    }

                    List<LatLng> lines = routes.get(0).polyline;
                    drawSolidLine(lines);

                    duration = drivingResultObject.result.routes.get(0).duration;
                    distance = drivingResultObject.result.routes.get(0).distance;
                    // Distance is divided by 1000 and truncated, so 12,800 gives "总距离：12公里". The
                    // float duration prints with its decimal, so 25 gives "预计耗时：25.0分钟".
                    String orderDistance = "总距离：" + (int) (distance / 1000) + "公里";
                    String orderTime = "预计耗时：" + duration + "分钟";

                    // The invisible icon means only the info window, with the distance as title
                    // and the time as snippet, shows at the destination. showInfoWindow opens it
                    // right away.
                    endMarker = mTcMap.addMarker(new MarkerOptions()
                            .title(orderDistance)
                            .position(new LatLng(eLat, eLon))
                            .anchor(0.1f, 0.5f)
                            .snippet(orderTime)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.invisible))
                            .draggable(true));
                    endMarker.showInfoWindow();
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                // A failure is only logged. The markers and camera framing set by pullData remain,
                // without a route line.
                Log.d(TAG, responseString);
            }
        });
    }

    /**
     * Maps a distance to a zoom level: the first threshold above the distance at index i returns
     * 21 − i. For example, 150 first falls below 200 at index 2, giving 19. Values under 50 give
     * 21, and 2,000,000 or more give 10.
     */
    private float calculateDistance(double distance) {
        double[] dis = {50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 25000, 50000, 100000, 200000, 500000, 1000000, 2000000};
        for (int i = 0; i < dis.length; i++) {
            if ((dis[i] - distance) > 0) {
                return 18 - i + 3;
            }
        }

        return 10;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The presenter's invoice-company request starts before the layout is set. Its reply
        // arrives through openInvoiceSuccess or openInvoiceError.
        presenter = new OrderPresenter(this, mActivity);
        presenter.getInvoiceCompany();

        // Must come before every lookup below, since they search this layout.
        setContentView(R.layout.activity_call_success);
        opendInvoice = (ImageView) findViewById(R.id.opend_invoice);
        unopenInvoice = (ImageView) findViewById(R.id.unopend_invoice);

        llMessage = (LinearLayout) findViewById(R.id.ll_message);
        lyDriverMsg = (LinearLayout) findViewById(R.id.ly_driver_msg);
        lyOrderMsg = (LinearLayout) findViewById(R.id.ly_order_msg);
        ivServerPhone = (ImageView) findViewById(R.id.iv_server_phone);
        ivTriangle = (ImageView) findViewById(R.id.iv_triangel);
        rlTriangle = (RelativeLayout) findViewById(R.id.rl_triangle);
        llStartEnd = (LinearLayout) findViewById(R.id.ll_start_end);
        rlHeadtriangle = (RelativeLayout) findViewById(R.id.rl_headtriangle);
        ivHeadtriangel = (ImageView) findViewById(R.id.iv_headtriangel);

        breaked = (LinearLayout) findViewById(R.id.breaked);
        breakedPrice = (TextView) findViewById(R.id.breaked_price);

        tvPerMessage = (TextView) findViewById(R.id.tv_person);
        tvMessage = (TextView) findViewById(R.id.tv_messsage);
        llSend = (LinearLayout) findViewById(R.id.send_ll);
        openInvoice = (RelativeLayout) findViewById(R.id.invoice_open);
        tvSend = (TextView) findViewById(R.id.tv_send);
        ivPhone = (ImageView) findViewById(R.id.iv_phone);

        tvNamePingjia = (TextView) findViewById(R.id.tv_name_pingjia);

        rlPingjia = (RelativeLayout) findViewById(R.id.rl_pingjia);
        llPingjia = (LinearLayout) findViewById(R.id.ll_pingjia);
        llTime = (LinearLayout) findViewById(R.id.ll_time);
        driverInfo = (LinearLayout) findViewById(R.id.ll_driver_info);
        llWaiting = (LinearLayout) findViewById(R.id.ll_waiting);
        driverNameTv = (TextView) findViewByIds(R.id.driver_name_tv);
        carInfoTv = (TextView) findViewByIds(R.id.car_infoTv);
        startingPriceTv = (TextView) findViewByIds(R.id.price_tv);
        startAddressTv = (TextView) findViewByIds(R.id.start_address_tv);
        endAddressTv = (TextView) findViewByIds(R.id.end_address_tv);
        cancelCallBtn = (Button) findViewByIds(R.id.cancelCallBtn);
        titleNameTv = (TextView) findViewByIds(R.id.titleNameTv);
        waitingLL = (LinearLayout) findViewByIds(R.id.waitingLL);
        waitingTv = (TextView) findViewById(R.id.waitingTv);
        startingLL = (LinearLayout) findViewByIds(R.id.startingLL);
        startTimeTv = (TextView) findViewByIds(R.id.start_time_tv);
        priceTv = (TextView) findViewByIds(R.id.priceTv);
        orderInfoTv = (TextView) findViewByIds(R.id.orderInfoTv);
        startAddrTv = (TextView) findViewByIds(R.id.start_address_title_tv);
        endAddrTv = (TextView) findViewByIds(R.id.end_address_title_tv);
        driverPhoto = (CircleImageView) findViewById(R.id.driverPhoto);
        adGradeTv = (TextView) findViewById(R.id.adGradeTv);
        adTotalOrderCount = (TextView) findViewById(R.id.adTotalOrderCount);
        carBrandTv = (TextView) findViewById(R.id.carBrandTv);
        // Inflated with no parent, so the two evaluation texts read from it stay detached until
        // the evaluation toggle adds callMsgView to EvaluationLL.
        callMsgView = LayoutInflater.from(mActivity).inflate(R.layout.complete_call_success_evaluation, null);
        showMoreIm = (ImageView) findViewByIds(R.id.show_other_im);
        testLl = (LinearLayout) findViewByIds(R.id.input_goto_ll);
        EvaluationLL = (LinearLayout) findViewByIds(R.id.EvaluationLL);

        // Unlike the two texts below, the rating bar is looked up in the activity layout, not in
        // callMsgView.
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        EvaluationContentTv = (TextView) callMsgView.findViewById(R.id.EvaluationContentTv);
        EvaluationContent2Tv = (TextView) callMsgView.findViewById(R.id.EvaluationContent2Tv);

        orderPriceLL = (LinearLayout) findViewById(R.id.orderPriceLL);
        forecastTipTv = (TextView) findViewById(R.id.forecastTipTv);
        forecastTip2Tv = (TextView) findViewById(R.id.forecastTip2Tv);

        tvTyep = (TextView) findViewById(R.id.tv_type);
        tvPer = (TextView) findViewById(R.id.tv_per);
        tvName = (TextView) findViewById(R.id.tv_name);

        // Runs last. pullData's markers, route and camera calls all depend on mTcMap, which stays
        // null until initMap has run.
        initMap();
    }

    /**
     * Adds a plain marker with the given drawable. The returned Marker is not kept, so these
     * markers cannot be removed individually later.
     */
    private void addMark(double lat, double lng, int resId) {
        mTcMap.addMarker(new MarkerOptions()
                .position(new LatLng(lat, lng))
                .icon(BitmapDescriptorFactory.fromResource(resId))
        );
    }

    /**
     * Takes the map from the map_frag fragment in the layout, turns on the my-location layer,
     * hides the zoom buttons and keeps scroll gestures on.
     */
    private void initMap() {
        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map_frag);
        mTcMap = supportMapFragment.getMap();
        mTcMap.setMyLocationEnabled(true);

        UiSettings uiSettings = mTcMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setScrollGesturesEnabled(true);
        uiSettings.setLogoSize(-3);
    }

    /**
     * Centres on the midpoint of the bounds of the two points at a fixed zoom of 17, with the
     * other two camera arguments 0, and animates the move.
     */
    private void center2myLoc(double eLat, double eLon, double sLat, double sLon) {
        LatLngBounds latlngbounds = new LatLngBounds.Builder()
                .include(new LatLng(eLat, eLon))
                .include(new LatLng(sLat, sLon))
                .build();
        LatLng bound = latlngbounds.getCenter();
        CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(bound, 17, 0, 0));

        mTcMap.animateCamera(update);
    }


    @Override
    protected void setListener() {
        // Only reacts for status "7" or "8". llMessage is hidden when remark and flight number are
        // both exactly empty strings, and a null value counts as content, so the message row
        // shows.
        rlHeadtriangle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderDetail.getAoStatus().equals("7") || orderDetail.getAoStatus().equals("8")) {
                    if (isOpen) {
                        llStartEnd.setVisibility(View.VISIBLE);
                        ivHeadtriangel.setImageResource(R.drawable.triangle_down);
                    } else {
                        llStartEnd.setVisibility(View.GONE);
                        ivHeadtriangel.setImageResource(R.drawable.triangle_up);
                    }
                    if ("".equals(orderDetail.getAoRemark()) && "".equals(orderDetail.getAoFlightNo())) {
                        llMessage.setVisibility(View.GONE);
                    } else {
                        llMessage.setVisibility(View.VISIBLE);
                    }
                    isOpen = !isOpen;
                }
            }
        });
        // Same expand and collapse as the header arrow, but for any status. It only ever hides
        // llMessage and never shows it again.
        rlTriangle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOpen) {
                    llStartEnd.setVisibility(View.VISIBLE);
                    ivTriangle.setImageResource(R.drawable.triangle_down);
                } else {
                    llStartEnd.setVisibility(View.GONE);
                    ivTriangle.setImageResource(R.drawable.triangle_up);
                }
                if ("".equals(orderDetail.getAoRemark()) && "".equals(orderDetail.getAoFlightNo())) {
                    llMessage.setVisibility(View.GONE);
                }
                isOpen = !isOpen;
            }
        });
        // Opens a dialog with the stored grade and content. Both are read from orderDetail at
        // click time.
        rlPingjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EvaluationDialog evaluationDialog = new EvaluationDialog(
                        CallSuccessActivity.this,
                        orderDetail.getEvaluateGrade(),
                        orderDetail.getEvaluateContent(),
                        R.style.transparentFrameWindowStyle);
                evaluationDialog.show();
            }
        });

        // The activity's onClick handles this button by switching on orderState.
        cancelCallBtn.setOnClickListener(this);

        findViewById(R.id.iv_phone).setOnClickListener(new View.OnClickListener() {
            // This field belongs to the anonymous listener and hides the activity's instance field
            // of the same name.
            private CustAlertView instance;

            @Override
            public void onClick(View v) {
                // Does nothing once isPhone is cleared for a cancelled or completed order.
                // ACTION_DIAL opens the dialer with the bound number filled in rather than placing
                // the call.
                if (isPhone) {
                    instance = CustAlertView.getInstance(mActivity);
                    instance.setMessage("是否拨打司机电话");
                    instance.setPositionText("确定拨打");
                    instance.setCancelText("取消");
                    instance.setCancleOnclick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            instance.dismiss();
                        }
                    });

                    instance.setPoisitionOnclick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + orderDetail.getAbBindTel()));
                            startActivityUnFinish(intent);
                        }
                    });

                    instance.show();
                }
            }
        });

        // Stays available for every status and dials orderDetail's service number through the
        // activity's instance field.
        findViewById(R.id.iv_server_phone).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                instance = CustAlertView.getInstance(mActivity);
                instance.setMessage("是否拨打客服电话");
                instance.setPositionText("确定拨打");
                instance.setCancelText("取消");
                instance.setCancleOnclick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        instance.dismiss();
                    }
                });

                instance.setPoisitionOnclick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + orderDetail.getScPhone()));
                        startActivityUnFinish(intent);
                    }
                });

                instance.show();
            }
        });

        // showView is flipped before the check, so the first click expands. callMsgView is
        // inserted just before EvaluationLL's last child: with three children it goes in at index
        // 2. Add and remove stay paired, since adding a view that already has a parent throws
        // IllegalStateException.
        findViewById(R.id.showEvaluationInfoRl).setOnClickListener(new View.OnClickListener() {//评价信息
            @Override
            public void onClick(View v) {
                showView = !showView;
                if (showView) {
                    Animation rotate = AnimationUtils.loadAnimation(mActivity, R.anim.rotate_im_up);
                    rotate.setDuration(500);
                    showMoreIm.startAnimation(rotate);
                    EvaluationLL.addView(callMsgView, EvaluationLL.getChildCount() - 1);
                } else {
                    Animation rotate = AnimationUtils.loadAnimation(mActivity, R.anim.rotate_im_down);
                    rotate.setDuration(500);
                    showMoreIm.startAnimation(rotate);
                    EvaluationLL.removeView(callMsgView);
                }

            }
        });

        // Nothing happens while aoPrice is null. The bundle's "price" of "0" is copied into the
        // intent's extras first, and then putExtra overwrites that same key with aoPrice, so
        // EstimateFareActivity receives aoPrice.
        orderPriceLL.setOnClickListener(new BGAOnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (v.getId() == R.id.priceLL || v.getId() == R.id.orderPriceLL) {
                    if (orderDetail.getAoPrice() == null) {
                        return;
                    }
                    Intent intent = new Intent(mActivity, EstimateFareActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("price", "0");
                    intent.putExtras(bundle);
                    intent.putExtra("isSameCity", false);
                    intent.putExtra("priceType", priceType);
                    intent.putExtra("price", orderDetail.getAoPrice());
                    startActivityUnFinish(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Lets BaseActivity handle its own views before this switch runs.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cancelCallBtn:
                // Statuses 2, 5, 6, 9 and 10 do nothing. Status 3 is not listed, so it falls to
                // payment, but pullData hides the button for that status.
                switch (orderState) {
                    case "2":    //已分配司机
                    case "5":
                    case "6":    //乘客主动取消
                    case "9":
                    case "10":
                        break;
                    case "1":
                    case "4":
                    case "13":
                        //取消订单
                        final CustAlertView instance = CustAlertView.getInstance(mActivity);
                        instance.setCancelText("取消");
                        instance.setPositionText("确定");
                        instance.setMessage("确定要取消该订单吗？");
                        instance.setPoisitionOnclick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setCancelOrder();
                            }
                        });
                        instance.setCancleOnclick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                        instance.show();
                        break;

                    case "7":    //已完成
                        //评价订单
                        Intent intent = new Intent(mActivity, EvaluationActivity.class);
                        intent.putExtra("headPic", orderDetail.getAdHeadPic());
                        intent.putExtra("adName", orderDetail.getAdName());
                        intent.putExtra("adPhone", orderDetail.getAdPhone());
                        Log.e(TAG, "虚拟号" + orderDetail.getAbBindTel());
                        intent.putExtra("adGrade", orderDetail.getAdGrade());
                        intent.putExtra("adTotalOrderCount", orderDetail.getAdTotalOrderCount());
                        intent.putExtra("acBrand", orderDetail.getAcBrand());
                        intent.putExtra("acColor", orderDetail.getAcColor());
                        intent.putExtra("acNo", orderDetail.getAcNo());
                        intent.putExtra("aoId", orderDetail.getAoId());
                        intent.putExtra("aoPrice", orderDetail.getAoPrice());
                        intent.putExtra("aoRealPrice", orderDetail.getAoRealPrice());
                        startActivityForResultUnFinsh(intent, 2);
                        break;
                    default:
                        //行程中状态  确认付款
                        payOrder();
                        break;
                }
                break;
            default:
                break;
        }
    }

    private void payOrder() {
        // Passes the price shown in priceTv, which pullData filled with aoPrice, together with
        // orderId and the full order.
        payDialog = new PayDialog(CallSuccessActivity.this, priceTv.getText().toString(),
                orderId, orderDetail, R.style.transparentFrameWindowStyle);
        payDialog.show();
    }

    /**
     * Posts "cancel_order" with the user's credentials. On success it toasts and hands orderId to
     * CancelReasonActivity through startActivityAlsoFinish. On error the message is toasted and
     * this screen stays.
     */
    private void setCancelOrder() {
        HashMap<String, String> param = new HashMap<>();
        param.put("authUserId", userInfo.getAuthUserId());
        param.put("accessToken", userInfo.getAccessToken());
        param.put("orderId", orderId);
        new MyOkhttpUtils(mActivity).postService(param, "cancel_order", new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                Toast.makeText(mActivity, "成功取消订单", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(mActivity, CancelReasonActivity.class);
                intent.putExtra("orderId", orderId);
                startActivityAlsoFinish(intent);
            }

            @Override
            public void onError(String error) {
                Toast.makeText(mActivity, error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void isOutLogin() {
                outLogin();
            }
        });
    }

    /**
     * Skips a null or empty URL. Otherwise it downloads the driver photo with 20-second connect,
     * read and write timeouts. Failures are ignored, so the view keeps its default image.
     */
    private void setHeaderPic(String url) {
        if (url != null && !"".equals(url)) {
            OkHttpUtils
                    .get()
                    .url(url)
                    .tag(this)
                    .build()
                    .connTimeOut(20000)
                    .readTimeOut(20000)
                    .writeTimeOut(20000)
                    .execute(new BitmapCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(Bitmap bitmap, int id) {
                            driverPhoto.setImageBitmap(bitmap);
                        }
                    });

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        upDate();
        // The stored result is read and then reset to the string "null", so each result is handled
        // on one resume only. getData's default is also "null", which matches none of the branches
        // below.
        String res = SharedPreferencesUtil.getData(mActivity, "WXPayResult", "null").toString();
        SharedPreferencesUtil.saveData(CallSuccessActivity.this, "WXPayResult", "null");
        Log.e(TAG, "onResume: " + res);
        // "0", "-1" and "-2" give success, failure and cancel toasts and are passed on to
        // payDialog.backTopPage. Other values are dropped.
        if (res != null && payDialog != null) {
            if ("0".equals(res)) {
                Toast.makeText(mActivity, "支付成功", Toast.LENGTH_LONG).show();
                payDialog.backTopPage("0");
            } else if ("-1".equals(res)) {
                Toast.makeText(mActivity, "支付失败", Toast.LENGTH_LONG).show();
                payDialog.backTopPage("-1");
            } else if ("-2".equals(res)) {
                Toast.makeText(mActivity, "取消支付", Toast.LENGTH_LONG).show();
                payDialog.backTopPage("-2");
            }
        }

    }

    /**
     * Only "0" acts. It sets orderState to "7" so the next button press opens the evaluation
     * screen, and it switches the title and button without refetching the order.
     */
    public void payResult(String payResult) {
        Log.e(TAG, "payResult: " + payResult);
        if ("0".equals(payResult)) {
            orderState = "7";
            titleNameTv.setText("已完成");
            testLl.setVisibility(View.GONE);

            cancelCallBtn.setText("评价订单");
            cancelCallBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void setStatus() {
        // 无实现代码
    }

    /**
     * Dispatches on resultCode rather than requestCode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        System.out.println("==================resultCode=========================");
        System.out.println(resultCode);

        // After a successful evaluation ("result" "0"), shows the progress HUD and refetches, so
        // pullData redraws the completed order with the stored review.
        if (resultCode == 2) {
            System.out.println("评论成功！");
            if (data != null) {
                Bundle resultData = data.getExtras();
                if (resultData != null && "0".equals(resultData.getString("result"))) {
                    mHud.show();
                    getData();
                }
            }
        }

        // A successful payment ("payResult" "0") applies the same completed state as payResult and
        // then opens the evaluation screen at once with request code 2.
        if (resultCode == 1) {
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null && "0".equals(extras.getString("payResult"))) {
                    orderState = "7";
                    titleNameTv.setText("已完成");
                    testLl.setVisibility(View.GONE);

                    cancelCallBtn.setText("评价订单");
                    cancelCallBtn.setVisibility(View.VISIBLE);

                    Intent intent = new Intent(mActivity, EvaluationActivity.class);
                    intent.putExtra("headPic", orderDetail.getAdHeadPic());
                    intent.putExtra("adName", orderDetail.getAdName());
                    intent.putExtra("adPhone", orderDetail.getAdPhone());
                    intent.putExtra("adGrade", orderDetail.getAdGrade());
                    intent.putExtra("adTotalOrderCount", orderDetail.getAdTotalOrderCount());
                    intent.putExtra("acBrand", orderDetail.getAcBrand());
                    intent.putExtra("acColor", orderDetail.getAcColor());
                    intent.putExtra("acNo", orderDetail.getAcNo());
                    intent.putExtra("aoId", orderDetail.getAoId());
                    intent.putExtra("aoPrice", orderDetail.getAoPrice());
                    intent.putExtra("aoRealPrice", orderDetail.getAoRealPrice());
                    startActivityForResultUnFinsh(intent, 2);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These views are read right after super.onCreate, so they must already be bound by then
        // for the list to hold real views.
        List<View> viewList = new ArrayList<>();
        viewList.add(llWaiting);
        viewList.add(lyDriverMsg);
        viewList.add(breaked);
        viewList.add(lyOrderMsg);
        viewList.add(cancelCallBtn);
        // Hands the five views to Config.setAnimation with property translationX, 1000, a linear
        // interpolator, and the values -500 and 0.
        Config.setAnimation(viewList, "translationX", 1000, new LinearInterpolator(), -1 * 500, 0);
    }

    @Override
    public void onResultSuccess(JSONObject jsObject) {

    }

    @Override
    public void onResultError(String msg) {

    }

    @Override
    public UserInfo getUserInfo() {
        // Gives the presenter the logged-in user kept by MyApplication.
        return MyApplication.getInstance().readLoginUser();
    }

    private String userInvoiceInfo;

    @Override
    public void openInvoiceSuccess(JSONObject jsObject) {
        // Keeps the companyList string from the invoice lookup response.
        userInvoiceInfo = jsObject.getString("companyList");
    }

    @Override
    public void openInvoiceError(String msg) {
        // A failed invoice lookup is only logged, and userInvoiceInfo stays null.
        Log.e("openInvoiceSuccess: ", msg);
    }
}
