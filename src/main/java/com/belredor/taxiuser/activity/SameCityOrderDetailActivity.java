/*
 * Shows one same-city ride order to the passenger. The order, its price breakdown and its recorded
 * route come either from intent extras or from the "get_order_detail" service, and pullData
 * renders them into text views, two map markers and a camera fit. The order status string chooses
 * which panels, title and bottom-button label appear. onNoDoubleClickVn later reads the same
 * orderState to decide whether that button cancels, pays or opens the evaluation screen. For
 * fare-confirm and finished orders, drawSolidLine draws the path and replays it with a moving car
 * marker on a Timer, which onStop and onDestroy cancel. Payment and evaluation results arrive
 * through onActivityResult, payResult and a shared-preferences flag checked in onResume, and
 * several of these paths reload the order with getData.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.bgabanner.BGAOnNoDoubleClickListener;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belredor.taxiuser.R;
import com.belredor.taxiuser.app.MyApplication;
import com.belredor.taxiuser.base.BaseActivity;
import com.belredor.taxiuser.config.Config;
import com.belredor.taxiuser.http.MyHttpCallBack;
import com.belredor.taxiuser.http.MyOkhttpUtils;
import com.belredor.taxiuser.http.api.constants;
import com.belredor.taxiuser.model.LocationObj;
import com.belredor.taxiuser.model.OrderDetailInfo;
import com.belredor.taxiuser.model.OrderPrice;
import com.belredor.taxiuser.model.UserInfo;
import com.belredor.taxiuser.presenter.OrderPresenter;
import com.belredor.taxiuser.view.IInvoiceView;
import com.belredor.taxiuser.widget.CircleImageView;
import com.belredor.taxiuser.widget.dialog.EvaluationDialog;
import com.belredor.taxiuser.widget.dialog.PayDialog;
import com.belredor.taxiuser.widget.update.CustAlertView;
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
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import util.SharedPreferencesUtil;

/**
 *
 * 同城订单详情页面
 *
 */

public class SameCityOrderDetailActivity extends BaseActivity implements IInvoiceView {

    /**
     * Text views bound in initView and filled by pullData; startingPriceTv and priceTv always
     * receive the same price text, as do the two pairs of start and end address views.
     */
    private TextView driverNameTv,carInfoTv,startingPriceTv,startAddressTv,endAddressTv,titleNameTv,waitingTv,forecastTipTv,
            forecastTip2Tv,startTimeTv,priceTv,orderInfoTv,startAddrTv,endAddrTv,adGradeTv,adTotalOrderCount,carBrandTv;
    /**
     * Container layouts whose visibility pullData switches per order status; priceLL and
     * orderPriceLL are also click targets that open the fare breakdown.
     */
    private LinearLayout driverInfo,waitingLL,startingLL,priceLL,orderPriceLL, llWaiting, llTime;
    /**
     * Must be set before pullData or any click handler runs, because they read it directly;
     * getData replaces it on each successful reload.
     */
    private OrderDetailInfo orderDetail;
    /**
     * Created in initView and used there to request the invoice company list; the answer comes
     * back through the IInvoiceView callbacks at the end of the class.
     */
    private OrderPresenter presenter;
    private Button cancelCallBtn;
    /**
     * orderId is read from the intent and used for reloads, cancelling and paying. orderState is
     * copied from the order's status in pullData and set to COMPLETE after a successful payment;
     * the bottom-button handler switches on it.
     */
    private String orderId,orderState;
    /**
     * Arrow icon that is animated up or down when the evaluation text is expanded or collapsed.
     */
    private ImageView showMoreIm;
    private CircleImageView driverPhoto;
    private RelativeLayout openInvoice;
    /**
     * Two overlay icons inside the invoice row: one for an issued invoice and one for an unissued
     * invoice; pullData and getData show at most the one that matches aoInvoice.
     */
    private ImageView opendInvoice,unopenInvoice;
    /**
     * 底图
     */
    private TencentMap mTcMap;
    /**
     * 司机位置实时更新标记
     */
    private Marker marker;
    /**
     * Created anew by each drawSolidLine call; onStop and onDestroy cancel the instance it
     * currently points to.
     */
    private Timer timer = null;
    /**
     * JSON text whose "locationList" array holds the recorded route points, each with latitude,
     * longitude, course and speed; it comes from an intent extra or from the server's "path"
     * field.
     */
    private String orderLocationList;
    /**
     * Replaced by an empty OrderPrice in fillData when no extra is given, so the price lookups in
     * pullData have an object to call.
     */
    private OrderPrice orderPrice;
    /**
     * Forwarded to EstimateFareActivity as "priceType"; it starts at "1" and pullData switches it
     * to "0" once the order reaches fare confirmation (status "6").
     */
    private String priceType = "1";
    //等待派单（WAIT_DISTRIBUTE）、已派单（DISTRIBUTED）、已到达出发地（ARRIVED_START_LOCATION）、已上车（ALREADY_ABOARD）、已到达目的地（ARRIVED_END_LOCATION）
    private String WAIT_DISTRIBUTE = "1", DISTRIBUTED = "2", Arrived_START_LOCATION = "3", ALREADY_ABOARD = "4",
            ARRIVED_END_LOCATION = "5", CONFIRM_PRICE = "6", COMPLETE = "7", USER_CANCEL = "8",DRIVER_CANCEL="10",
            DRIVER_BREAK = "11", PLATFORM_CANCEL = "12";

    /**
     * Kept so onResume can pass a WeChat payment result back to the open dialog; it stays null
     * until payOrder runs, and while it is null onResume forwards nothing.
     */
    PayDialog payDialog;
    String orderTripType;

    @Override
    protected void fillData() {
        try {
            orderDetail = (OrderDetailInfo) getIntent().getSerializableExtra("orderDetail");
            orderPrice = (OrderPrice)getIntent().getSerializableExtra("orderPrice");
            orderLocationList = getIntent().getStringExtra("orderLocationList");
        }catch (Exception e){
            Log.e("获取订单详情错误>>>","----------------:"+e);
        }
        orderId = getIntent().getStringExtra("orderId");
        // Guarantees a non-null price object for pullData even when the caller passed only the
        // order detail.
        if (orderPrice==null){
            orderPrice = new OrderPrice();
        }
        if(orderDetail!=null && !TextUtils.isEmpty(orderDetail.getAoId())){
            pullData();
        }else if(orderId!=null && !TextUtils.isEmpty(orderId)){
            mHud.show();
            getData();
        }
    }

    /**
     * Posts the order id with the user's auth id and token. On success it replaces orderDetail,
     * orderPrice and orderLocationList from the response's "orderDetail", "priceDetail" and "path"
     * fields and then calls pullData, so the whole screen is re-rendered from the fresh data.
     * Every callback branch dismisses the HUD shown by the caller.
     */
    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("authUserId", userInfo.getAuthUserId());
        map.put("accessToken", userInfo.getAccessToken());
        new MyOkhttpUtils(mActivity).postService(map, "get_order_detail", new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObj) {
               orderDetail = JSONObject.parseObject(jsonObj.getString("orderDetail"), OrderDetailInfo.class);
               orderPrice = JSONObject.parseObject(jsonObj.getString("priceDetail"), OrderPrice.class);

               orderLocationList = jsonObj.getString("path");

               // An issued invoice ("1") swaps to the issued icon and disables the invoice row, so
               // it can't be clicked again.
               if (orderDetail.getAoInvoice().equals("1")){//1 已开发票
                   unopenInvoice.setVisibility(View.GONE);
                   opendInvoice.setVisibility(View.VISIBLE);
                   openInvoice.setClickable(false);
               }
                mHud.dismiss();
                pullData();
            }

            @Override
            public void onError(String ret) {
                // On failure only the HUD is closed, so whatever was rendered before stays on
                // screen.
                mHud.dismiss();
            }

            @Override
            public void isOutLogin() {
                // A logged-out response clears the session through the base class before the HUD
                // is closed.
                outLogin();
                mHud.dismiss();
            }
        });
    }

    /**
     * Fills every view from orderDetail and orderPrice, puts start and end markers on the map,
     * fits the camera to both points, and then lets the status switch set the title, panels and
     * bottom button. It needs initMap to have run first, because the map calls use mTcMap.
     */
    private void pullData() {
        tvPerMessage.setText(orderDetail.getAoRiderName() + "（" + orderDetail.getAoRiderPhone() + "）");
        tvMessage.setText(orderDetail.getAoRemark());

        // The driver photo is fetched asynchronously and appears later; an empty URL leaves the
        // current image.
        setHeaderPic(orderDetail.getAdHeadPic());

        startTimeTv.setText(orderDetail.getAoStartTime());

        // Trip type "0" is priced by the meter, so both price views show the meter notice instead
        // of an amount and the estimate tips are hidden.
        if ("0".equals(orderDetail.getAoTripType())) {
            priceTv.setText("出租车出行为计价器计价");
            startingPriceTv.setText("出租车出行为计价器计价");

            forecastTipTv.setVisibility(View.GONE);
            forecastTip2Tv.setVisibility(View.GONE);
        } else {
            // The total is shown followed by a space; this same text is what payOrder later passes
            // to PayDialog.
            priceTv.setText(orderPrice.getTotalPrice() + " ");
            startingPriceTv.setText(orderPrice.getTotalPrice() + " ");
        }
        tvName.setText(orderDetail.getAoRiderName());
        tvPer.setText(orderDetail.getAoQuantity() + "人");
        tvTyep.setText(constants.getCityStatus(orderDetail.getAoType()));

        orderInfoTv.setText(orderDetail.getAoQuantity() + "人/" +
                constants.getSameCityTripType(orderDetail.getAoTripType()) + "/"
                + orderDetail.getAoRiderName());
        startAddressTv.setText(orderDetail.getAoStartLocation());
        endAddressTv.setText(orderDetail.getAoEndLocation());
        startAddrTv.setText(orderDetail.getAoStartLocation());

        endAddrTv.setText(orderDetail.getAoEndLocation());

        adGradeTv.setText(orderDetail.getAdGrade());
        adTotalOrderCount.setText(orderDetail.getAdTotalOrderCount() + " 单");

        // The text is set before the check, but the view is hidden unless both parts exist; for
        // example a colour "White" and brand "X" show "White.X".
        carBrandTv.setText(orderDetail.getAcColor() + "." + orderDetail.getAcBrand());
        if (orderDetail.getAcColor()!=null && orderDetail.getAcBrand()!=null){
            carBrandTv.setVisibility(View.VISIBLE);
        }else {
            carBrandTv.setVisibility(View.GONE);
        }


        // Coordinates arrive as strings. A null or non-numeric value makes Double.valueOf throw,
        // which stops pullData before the status switch runs.
        addMark(Double.valueOf(orderDetail.getAoStartLat()), Double.valueOf(orderDetail.getAoStartLng()), R.drawable.icon_st);
        addMark(Double.valueOf(orderDetail.getAoEndLat()), Double.valueOf(orderDetail.getAoEndLng()), R.drawable.icon_en);

        // The bounds are built from both points, so passing the end point first gives the same
        // camera as start first.
        setZoomByLevel(Double.valueOf(orderDetail.getAoEndLat()), Double.valueOf(orderDetail.getAoEndLng()),
                Double.valueOf(orderDetail.getAoStartLat()), Double.valueOf(orderDetail.getAoStartLng()));

        orderState = orderDetail.getAoStatus();

        // Switching on a String throws if aoStatus is null. Statuses not matched below, such as
        // "8", "11" and "12", fall to the closed layout.
        switch (orderState) {
            // Still waiting for a car: only the waiting panel shows, and the bottom button stays
            // visible because onNoDoubleClickVn treats status "1" as cancellable.
            case "1":
                //等待派单
                driverInfo.setVisibility(View.GONE);
                llWaiting.setVisibility(View.VISIBLE);
                titleNameTv.setText("等待派车");
                waitingTv.setText("您的行程已经创建成功，请耐心等待派车");
                cancelCallBtn.setVisibility(View.VISIBLE);
                break;
            // Driver assigned. waitingLL is pinned to the bottom of its RelativeLayout parent with
            // Config.px2dip(10) side margins and a 20-pixel bottom margin, the driver panel
            // replaces the waiting panel, and the cancel button is hidden.
            case "2"://2：已派单
                //已接驾
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.setMargins(Config.px2dip(10), 0, Config.px2dip(10), 20);

                waitingLL.setLayoutParams(layoutParams);
                driverInfo.setVisibility(View.VISIBLE);
                llWaiting.setVisibility(View.GONE);
                titleNameTv.setText("等待接驾");
                driverNameTv.setText(orderDetail.getAdName());
                carInfoTv.setText(orderDetail.getAcNo());
                cancelCallBtn.setVisibility(View.GONE);
                break;

            // The driver is waiting at the pickup point. The layout matches status "2"; only the
            // title differs.
            case "3"://3司机已到达出发地
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.setMargins(Config.px2dip(10), 0, Config.px2dip(10), 20);

                waitingLL.setLayoutParams(layoutParams);

                driverInfo.setVisibility(View.VISIBLE);
                llWaiting.setVisibility(View.GONE);
                titleNameTv.setText("司机侯驾中");
                driverNameTv.setText(orderDetail.getAdName());
                carInfoTv.setText(orderDetail.getAcNo());
                cancelCallBtn.setVisibility(View.GONE);

                break;

            // Status "5" has no statements of its own and falls through into "4", so arrival at
            // the destination shows the same in-trip layout. Neither case changes the driver or
            // waiting panel visibility.
            case "5"://	5：已到达目的地

            case "4":
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.setMargins(Config.px2dip(10), 0, Config.px2dip(10), 20);

                waitingLL.setLayoutParams(layoutParams);

                titleNameTv.setText("行程中");
                driverNameTv.setText(orderDetail.getAdName());
                carInfoTv.setText(orderDetail.getAcNo());
                cancelCallBtn.setVisibility(View.GONE);

                break;

            // Fare confirmation: the button turns into "confirm payment", the final total replaces
            // the estimate, priceType becomes "0" so the fare screen treats the price as final,
            // and the recorded route is drawn and replayed.
            case "6"://6：费用确认
                titleNameTv.setText("到达目的地");
                driverNameTv.setText(orderDetail.getAdName());
                carInfoTv.setText(orderDetail.getAcNo());
                cancelCallBtn.setText("确认支付");
                cancelCallBtn.setVisibility(View.VISIBLE);
                forecastTipTv.setVisibility(View.GONE);
                forecastTip2Tv.setVisibility(View.GONE);
                priceTv.setText(orderPrice.getTotalPrice() + " ");
                startingPriceTv.setText(orderPrice.getTotalPrice() + " ");
                priceType = "0";
                drawSolidLine();
                break;

            // Statuses "7", "9" and "10" share this finished layout through fall-through.
            case "7"://7：已完成

            case "9":

            case "10"://10：司机已取消
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.setMargins(Config.px2dip(10), 0,Config.px2dip(10), 20);


                waitingLL.setLayoutParams(layoutParams);

                // The time row gives way to the evaluation bar, and the phone icon is greyed out;
                // isPhone=false makes the call row ignore clicks from now on.
                llTime.setVisibility(View.GONE);
                llPingjia.setVisibility(View.VISIBLE); //评价条

                ivPhone.setImageResource(R.drawable.ico_phone_g);
                isPhone = false;

                openInvoice.setVisibility(View.VISIBLE);
                // The invoice row shows the unissued icon for "0" and the issued, non-clickable
                // state for "1"; any other value shows neither icon.
                if (orderDetail.getAoInvoice().equals("0")){//0 未开发票
                    unopenInvoice.setVisibility(View.VISIBLE);
                }
                if (orderDetail.getAoInvoice().equals("1")){//1 已开发票
                    opendInvoice.setVisibility(View.VISIBLE);
                    openInvoice.setClickable(false);
                }

                titleNameTv.setText("已完成");
                driverNameTv.setText(orderDetail.getAdName());
                carInfoTv.setText(orderDetail.getAcNo());
                priceTv.setText(orderPrice.getTotalPrice() + " ");
                startingPriceTv.setText(orderPrice.getTotalPrice() + " ");
                drawSolidLine();
                // An evaluation already exists, so the button is hidden and the stored text and
                // grade are shown. Float.parseFloat turns a grade "4" into 4.0 stars. The
                // thank-you line appears only for the exact string "5"; any other grade, including
                // "5.0", gets the "we value your suggestion" line.
                if ("1".equals(orderDetail.getEvaluateStatus())) {
                    //已评论
                    cancelCallBtn.setVisibility(View.GONE);
                    EvaluationContentTv.setText(orderDetail.getEvaluateContent());
                    ratingBar.setRating(Float.parseFloat(orderDetail.getEvaluateGrade()));
                    if (!"5".equals(orderDetail.getEvaluateGrade())) {
                        EvaluationContent2Tv.setText("我们会重视您的建议，以为您提供更好的服务");
                    } else {
                        EvaluationContent2Tv.setText("谢谢您对司机师傅的肯定");
                    }
                } else {
                    //未评论
                    testLl.setVisibility(View.GONE);
                    cancelCallBtn.setText("评价订单");
                    cancelCallBtn.setVisibility(View.VISIBLE);
                }
                break;

            // Closed or cancelled orders: the driver panel is hidden, dialling is disabled and the
            // button disappears.
            default:
                //关闭
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.setMargins(Config.px2dip(10), 0, Config.px2dip(10), 20);

                waitingLL.setLayoutParams(layoutParams);

                driverInfo.setVisibility(View.GONE);

                ivPhone.setImageResource(R.drawable.ico_phone_g);
                isPhone = false;

                titleNameTv.setText("已关闭");
                waitingTv.setText("该订单已关闭");
                cancelCallBtn.setVisibility(View.GONE);

        }

    }

    /**
     * Returns a new list of new LatLng objects with the same coordinates, printing each pair to
     * standard output; an empty input gives an empty list. drawSolidLine calls it twice, so the
     * polyline and the replay each get their own list.
     */
    protected List<LatLng> getLatLngs(List<LatLng> latLngs) {
        System.out.println("=======================getLatLngs=======================================================");
        List<LatLng> copy = new ArrayList<>();
        for (LatLng latLng : latLngs) {
            System.out.println(latLng.latitude);
            System.out.println(latLng.longitude+">>lng");

            copy.add(new LatLng(latLng.latitude, latLng.longitude));
        }

        return copy;
    }

    /**
     * Parses the route JSON into two parallel lists, one of positions and one with course and
     * speed, draws the positions as a solid polyline, then starts a one-shot replay. Any parse
     * failure, such as a null orderLocationList or a missing "locationList" array, is caught and
     * logged; the points already parsed are still drawn, and the line may be empty.
     */
    protected void drawSolidLine() {
        List<LatLng> points = new ArrayList<LatLng>();
        final List<LocationObj> locationObjs = new ArrayList<>();

        try {
            JSONObject locationObj = JSONObject.parseObject(orderLocationList);
            Log.e(TAG, "drawSolidLine:locationObj--- "+orderLocationList);
            JSONArray locationArr = locationObj.getJSONArray("locationList");
            Log.e(TAG, "drawSolidLine:locationArr--- "+locationArr);
            System.out.println(locationArr);
            System.out.println(locationArr.size());
            for (int i = 0; i < locationArr.size(); i++) {
                JSONObject obj=locationArr.getJSONObject(i);
                Log.e(TAG, "drawSolidLine: obj"+obj );
                // getFloat stores coordinates as float, which keeps about seven significant
                // digits; a latitude near 40 is held to steps of about 3.8e-6 degrees.
                points.add(new LatLng(obj.getFloat("latitude"), obj.getFloat("longitude")));

                locationObjs.add(new LocationObj(obj.getFloat("latitude"),
                        obj.getFloat("longitude"),
                        obj.getFloat("course"),
                        obj.getFloat("speed")));
            }

        }catch (Exception e){
            Log.e("请求错误>>>","----------------:"+e);
        }
        //画实线
        System.out.println("=====================将路线以实线画到地图上==========================");
        // The colour is an opaque ARGB value (alpha 0xFF), and the width is 8 in the map SDK's
        // line units.
        mTcMap.addPolyline(new PolylineOptions()
                .addAll(getLatLngs(points))
                .color(0xFF57A1FC)
                .width(8));
        System.out.println("=====================将路线以实线画到地图上==========================");

        final List latLngs = getLatLngs(points);


        // Must be assigned before schedule so that onStop and onDestroy can cancel this replay.
        timer = new Timer();
        // One-shot task that replays the recorded route as a moving car marker, one point per
        // second. The old marker is removed before each new one is added, so at most one car
        // marker is on the map; both happen on the UI thread, the only one that touches the map.
        // Both lists come from the same parsing loop, so index i in each refers to the same point.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                for(int i = 0;i< latLngs.size();i++){
                    final LocationObj locationObj = locationObjs.get(i);
                    final LatLng latLng = (LatLng)latLngs.get(i);
                    double latitude = ((LatLng) latLngs.get(i)).latitude;
                    double lng = ((LatLng) latLngs.get(i)).longitude;
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (marker!=null){
                                    marker.remove();
                                }
                                marker = mTcMap.addMarker(new MarkerOptions()
                                                .position(latLng).title(locationObj.getSpeed()+"km/h").snippet(orderDetail.getAcNo())
                                );
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.car));
                                // The marker is turned by the recorded course minus 85 degrees;
                                // for example, a course of 90 gives a rotation of 5.
                                marker.setRotation(locationObj.getCourse()-85);
                            }
                        });
                        // The pause sets the replay pace: a path of 30 points takes about 30
                        // seconds, paced on the timer's own thread.
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        };
        // Runs the replay once, starting 500 ms from now.
        timer.schedule(task,500);

    }

    @Override
    protected void onStop() {
        if (timer!=null){
            timer.cancel();
        }
        super.onStop();
    }

    //添加地图标点
    private void addMark(double lat, double lng, int drawable) {
        mTcMap.addMarker(new MarkerOptions().position(new LatLng(lat, lng))
                .icon(BitmapDescriptorFactory
                        .fromResource(drawable)));
    }

    //设置可见距离
    private void setZoomByLevel(double lat1, double lng1, double lat2, double lng2) {

        CameraUpdate update =
                CameraUpdateFactory.newLatLngBoundsRect(new LatLngBounds.Builder()
                                .include(new LatLng(lat1, lng1)).include(new LatLng(lat2, lng2))
                                .build(),
                        180, 180, 250, 980);

       mTcMap.moveCamera(update);
    }

    /**
     * Maps a distance to a zoom level: it takes the index i of the first threshold strictly
     * greater than the distance and returns 21 - i. For example, 300 first fits under 500 at index
     * 3 and gives 18, 0 gives 21, and anything of 2,000,000 or more gives 10.
     */
    private float calculateDistance(double distanceDe) {              //屏幕的距离与放大级别的距离   关系
        int[] distanceMe = {50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 25000, 50000, 100000, 200000, 500000, 1000000, 2000000};
        for (int i = 0; i < distanceMe.length; i++) {
            if (distanceMe[i] - distanceDe > 0) {
                return (20 - 2) - i + 3;
            }
        }
        return 10;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_same_city_order_detail);

        presenter = new OrderPresenter(this, mActivity);

        presenter.getInvoiceCompany();

        tvTyep = findViewById(R.id.tv_type);
        tvPer = findViewById(R.id.tv_per);
        tvName = findViewById(R.id.tv_name);
        ivTriangle = findViewById(R.id.iv_triangel);
        rlTriangle = findViewById(R.id.rl_triangle);
        llRemark = findViewById(R.id.ll_remark);
        tvPerMessage = findViewById(R.id.tv_person);
        tvMessage = findViewById(R.id.tv_messsage);
        llSend = findViewById(R.id.send_ll);
        tvSend = findViewById(R.id.tv_send);

        ivPhone = findViewById(R.id.iv_phone); //电话图标

        tvNamePingjia = findViewById(R.id.tv_name_pingjia);
        rlPingjia = findViewById(R.id.rl_pingjia);
        llPingjia = findViewById(R.id.ll_pingjia);
        llTime = findViewById(R.id.ll_time);
        driverInfo = findViewById(R.id.ll_driver_info);
        llWaiting = findViewById(R.id.ll_waiting);
        driverNameTv = (TextView) findViewByIds(R.id.driver_name_tv);
        carInfoTv = (TextView) findViewByIds(R.id.car_infoTv);
        startingPriceTv = (TextView) findViewByIds(R.id.price_tv);
        startAddressTv = (TextView) findViewByIds(R.id.start_address_tv);
        endAddressTv = (TextView) findViewByIds(R.id.end_address_tv);
        cancelCallBtn = (Button) findViewByIds(R.id.cancelCallBtn);
        titleNameTv = (TextView) findViewByIds(R.id.titleNameTv);
        waitingLL = (LinearLayout) findViewByIds(R.id.waitingLL);
        waitingTv = findViewById(R.id.waitingTv);
        forecastTipTv = findViewById(R.id.forecastTipTv);
        forecastTip2Tv = findViewById(R.id.forecastTip2Tv);
        startingLL = (LinearLayout) findViewByIds(R.id.startingLL);
        orderPriceLL = findViewById(R.id.orderPriceLL);
        priceLL = findViewById(R.id.priceLL);
        startTimeTv = (TextView) findViewByIds(R.id.start_time_tv);
        priceTv = (TextView) findViewByIds(R.id.priceTv);
        orderInfoTv = (TextView) findViewByIds(R.id.orderInfoTv);
        startAddrTv = (TextView) findViewByIds(R.id.start_address_title_tv);
        endAddrTv = (TextView) findViewByIds(R.id.end_address_title_tv);
        driverPhoto = (CircleImageView) findViewById(R.id.driverPhoto);


        adGradeTv = (TextView) findViewById(R.id.adGradeTv);
        adTotalOrderCount = (TextView) findViewById(R.id.adTotalOrderCount);
        carBrandTv = (TextView) findViewById(R.id.carBrandTv);
        // Inflated with no parent, so the evaluation text block stays detached until the
        // showEvaluationInfoRl toggle adds it; EvaluationContentTv and EvaluationContent2Tv are
        // looked up inside it, not in the activity layout.
        callMsgView = LayoutInflater.from(mActivity).inflate(R.layout.complete_call_success_evaluation, null);
        showMoreIm = (ImageView) findViewByIds(R.id.show_other_im);

        testLl = (LinearLayout) findViewByIds(R.id.input_goto_ll);

        EvaluationLL = (LinearLayout) findViewByIds(R.id.EvaluationLL);

        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        EvaluationContentTv = (TextView) callMsgView.findViewById(R.id.EvaluationContentTv);
        EvaluationContent2Tv = (TextView) callMsgView.findViewById(R.id.EvaluationContent2Tv);

        openInvoice = (RelativeLayout) findViewById(R.id.invoice_open);
        opendInvoice = (ImageView) findViewById(R.id.opend_invoice);
        unopenInvoice = (ImageView) findViewById(R.id.unopend_invoice);


        initMap();

    }

    /**
     * Takes the map from the SupportMapFragment in the layout, shows the user's own location,
     * hides the zoom buttons and keeps panning enabled.
     */
    private void initMap() {

        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_frag);
        mTcMap = supportMapFragment.getMap();

        mTcMap.setMyLocationEnabled(true);
        UiSettings uiSettings = mTcMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);


        // 设置地图是否显示平移手势。
        uiSettings.setScrollGesturesEnabled(true);
        uiSettings.setLogoSize(-3); //隐藏地图logo


    }

    /**
     * Controls whether the call row opens the dialer; it starts true, and the finished and closed
     * layouts set it to false.
     */
    private boolean isPhone = true;

    //以两点的中心点移动地图视角
    private void center2myLoc(double slat, double slng, double elat, double elng) {

        LatLngBounds bounds = new LatLngBounds.Builder().include(new LatLng(slat, slng)).include(new LatLng(elat, elng)).build();

        LatLng center = bounds.getCenter();
        CameraUpdate cu = CameraUpdateFactory.newCameraPosition(new CameraPosition(center, 17, 0, 0));
        mTcMap.animateCamera(cu);
    }

    @Override
    protected void setListener() {
        rlTriangle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the remark panel between shown and hidden and swaps the arrow
                // icon to match.
                isOpen = !isOpen;

                if (isOpen) {
                    llRemark.setVisibility(View.VISIBLE);
                    ivTriangle.setImageResource(R.drawable.triangle_up);

                } else {
                    llRemark.setVisibility(View.GONE);
                    ivTriangle.setImageResource(R.drawable.triangle_down);

                }
            }
        });



        rlPingjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the order's stored grade and comment in a read-only dialog.
                EvaluationDialog dialog = new EvaluationDialog(SameCityOrderDetailActivity.this, orderDetail.getEvaluateGrade(), orderDetail.getEvaluateContent(), R.style.transparentFrameWindowStyle);
                dialog.show();
            }
        });

        cancelCallBtn.setOnClickListener(new BGAOnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onNoDoubleClickVn(v);
            }
        });
        findViewById(R.id.callPhoneRl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the bound number filled in; nothing is dialled
                // until the user confirms there.
                if (isPhone) {
                    // 跳到拨号界面，同时传递电话号码
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + orderDetail.getAbBindTel()));
                    startActivityUnFinish(dialIntent);
                }
            }
        });
        findViewById(R.id.showEvaluationInfoRl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showView = !showView;
                if (showView) {
                    //展开
                    Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.rotate_im_up);
                    animation.setDuration(500);
                    showMoreIm.startAnimation(animation);
                    // Inserts the block before the last child of EvaluationLL; if the layout had
                    // no children, the index would be -1, which appends instead.
                    EvaluationLL.addView(callMsgView, EvaluationLL.getChildCount() - 1);

                } else {
                    //收起
                    Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.rotate_im_down);
                    animation.setDuration(500);
                    showMoreIm.startAnimation(animation);
                    // Collapsing detaches the same view instance, so the next expand can add it
                    // again.
                    EvaluationLL.removeView(callMsgView);
                }
            }
        });
        priceLL.setOnClickListener(new BGAOnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onNoDoubleClickVn(v);
            }
        });
        orderPriceLL.setOnClickListener(new BGAOnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onNoDoubleClickVn(v);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }

    /**
     * State of the remark panel, which starts collapsed.
     */
    boolean isOpen = false;

    /**
     * @param view 视图
     *             <p>
     *             查看预估费用详细信息，或处理底部按钮（取消、支付、评价）
     */
    private void onNoDoubleClickVn(View view) {
        // Opens the fare breakdown only when a total exists. The bundle's "price" of "0" is merged
        // into the extras first, and the putExtra("price", total) below then replaces it, so
        // EstimateFareActivity receives the real total under "price".
        if (view.getId() == R.id.priceLL || view.getId() == R.id.orderPriceLL) {
            if (orderPrice.getTotalPrice() == null) {
                return;
            }

            Intent intent = new Intent(mActivity, EstimateFareActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("price", "0");
            intent.putExtras(bundle);
            intent.putExtra("isSameCity", true);
            intent.putExtra("priceType", priceType);


            intent.putExtra("price", orderPrice.getTotalPrice().toString());
            intent.putExtra("longdistPrice", orderPrice.getlongdistPrice());
            intent.putExtra("nightPrice", orderPrice.getNightPrice());
            intent.putExtra("minPrice", orderPrice.getMinPrice());
            intent.putExtra("peakhourPrice", orderPrice.getPeakhourPrice());
            intent.putExtra("mileage", orderPrice.getMileage().toString());
            intent.putExtra("duration", orderPrice.getDuration().toString());
            intent.putExtra("durationPrice", orderPrice.getDurationPrice());
            intent.putExtra("mileagePrice", orderPrice.getMileagePrice());
            startActivityUnFinish(intent);
        }
        // The bottom button's meaning follows orderState. Status "1" falls through into "4", and
        // both ask for confirmation before cancelling; choosing the dialog's cancel option calls
        // finish(), which closes this screen, not only the dialog.
        if (view.getId() == R.id.cancelCallBtn) {
            switch (orderState) {
                case "1":
                    //取消订单
                case "4":

                    final CustAlertView instance = CustAlertView.getInstance(mActivity);
                    instance.setCancelText("取消");
                    instance.setPositionText("确定");
                    instance.setMessage("确定要取消该订单吗？");
                    instance.setPoisitionOnclick(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            setCancelOrder();
                        }
                    });
                    instance.setCancleOnclick(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });
                    instance.show();
                    break;

                // Statuses "5" and "6" both open the payment dialog.
                case "5":
                    // 支付
                    payOrder();
                    break;
                case "6":
                    payOrder();
                    // 支付
                    break;
                // Opens the evaluation screen with request code 2. Its price comes from
                // orderPrice's total here, whereas the post-payment launches use
                // orderDetail.getAoPrice().
                case "7":
                    //评价
                    Intent intent = new Intent(mActivity, EvaluationActivity.class);
                    //创建orderdetail 传进去
                    intent.putExtra("headPic", orderDetail.getAdHeadPic());
                    intent.putExtra("adName", orderDetail.getAdName());

                    intent.putExtra("adPhone", orderDetail.getAdPhone());
                    intent.putExtra("adGrade", orderDetail.getAdGrade());
                    intent.putExtra("adTotalOrderCount", orderDetail.getAdTotalOrderCount());
                    intent.putExtra("acBrand", orderDetail.getAcBrand());
                    intent.putExtra("acColor", orderDetail.getAcColor());
                    intent.putExtra("acNo", orderDetail.getAcNo());
                    intent.putExtra("aoId", orderDetail.getAoId());
                    intent.putExtra("aoRealPrice", orderPrice.getTotalPrice().toString());

                    startActivityForResultUnFinsh(intent, 2);
                    break;

            }
        }
    }

    /**
     * Passes the price exactly as displayed, including the trailing space added in pullData (for
     * example "25.5 "), along with the order id and order detail.
     */
    private void payOrder() {
        payDialog = new PayDialog(SameCityOrderDetailActivity.this, priceTv.getText().toString(), orderId, orderDetail, R.style.transparentFrameWindowStyle);
        payDialog.show();
    }

    /**
     * Asks the server to cancel the order. On success it shows a toast and replaces this screen
     * with CancelReasonActivity for the same order. On failure it shows the server's message and
     * leaves the screen as it is.
     */
    private void setCancelOrder() {
        HashMap<String, String> map = new HashMap<>();
        map.put("authUserId", userInfo.getAuthUserId());
        map.put("accessToken", userInfo.getAccessToken());
        map.put("orderId", orderId);
        new MyOkhttpUtils(mActivity).postService(map, "cancel_order", new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObj) {
                Toast.makeText(mActivity, "成功取消订单", Toast.LENGTH_LONG).show();

                Intent intent = new Intent(mActivity, CancelReasonActivity.class);
                intent.putExtra("orderId", orderId);
                startActivityAlsoFinish(intent);

            }

            @Override
            public void onError(String ret) {
                Toast.makeText(mActivity, ret, Toast.LENGTH_LONG).show();
            }

            @Override
            public void isOutLogin() {
                outLogin();
            }
        });
    }


    private View callMsgView;

    private RatingBar ratingBar;
    private TextView tvName, tvPer, tvTyep, tvPerMessage, tvMessage, tvSend, tvNamePingjia; //评论的司机名字显示
    private ImageView ivTriangle, ivPhone;
    private RelativeLayout rlTriangle, rlPingjia;
    private LinearLayout llRemark, llSend, llPingjia;
    private TextView EvaluationContentTv, EvaluationContent2Tv;

    private boolean showView;
    private LinearLayout testLl, EvaluationLL;

    /**
     * Loads the driver photo over HTTP with 20-second connect, read and write timeouts. Null or
     * empty URLs are skipped, and load errors are ignored, so the current image stays.
     */
    private void setHeaderPic(String url) {
        if (url == null || "".equals(url)) {
            return;
        }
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
                    public void onResponse(Bitmap response, int id) {
                        driverPhoto.setImageBitmap(response);
                    }
                });
    }

    /**
     * Acts only on "0": it marks the order complete, turns the button into "evaluate order" and
     * opens the evaluation screen with request code 2. Any other value changes nothing.
     */
    public void payResult(String payResult) {
        if ("0".equals(payResult)) {
            orderState = COMPLETE;
            titleNameTv.setText("已完成");
            testLl.setVisibility(View.GONE);

            cancelCallBtn.setText("评价订单");
            cancelCallBtn.setVisibility(View.VISIBLE);

            //支付成功跳转到评论页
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
            intent.putExtra("aoRealPrice", orderDetail.getAoPrice());

            startActivityForResultUnFinsh(intent, 2);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println(resultCode);
        switch (resultCode) {
            case 1:
                //支付完成
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String payResult = bundle.getString("payResult");
                        if ("0".equals(payResult)) {
                            orderState = COMPLETE;
                            titleNameTv.setText("已完成");
                            testLl.setVisibility(View.GONE);

                            cancelCallBtn.setText("评价订单");
                            cancelCallBtn.setVisibility(View.VISIBLE);

                            //支付成功跳转到评论页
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
                            intent.putExtra("aoRealPrice", orderDetail.getAoPrice());

                            startActivityForResultUnFinsh(intent, 2);
                        }
                    }
                }
                break;
            case 2:
                //评论成功
                System.out.println("评论成功！");
                // When the evaluation result is "0" the order is reloaded here, and the
                // unconditional reload below runs as well, so any return with code 2 refreshes the
                // screen.
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String result = bundle.getString("result");
                        if ("0".equals(result)) {
                            mHud.show();
                            getData();
                        }
                    }
                }
                mHud.show();
                getData();
                break;
            case 8:
                mHud.show();
                getData();
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {


    }

    @Override
    protected void setStatus() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        getData();
        String isWxPayResult = SharedPreferencesUtil.getData(mActivity, "WXPayResult", "null").toString();
        SharedPreferencesUtil.saveData(SameCityOrderDetailActivity.this, "WXPayResult", "null");
        if (isWxPayResult != null && payDialog!=null) {
            if ("0".equals(isWxPayResult)) {
                Toast.makeText(mActivity, "支付成功", Toast.LENGTH_LONG).show();
                payDialog.backTopPage("0");
            } else if ("-1".equals(isWxPayResult)) {
                Toast.makeText(mActivity, "支付失败", Toast.LENGTH_LONG).show();
                payDialog.backTopPage("-1");
            } else if ("-2".equals(isWxPayResult)) {
                Toast.makeText(mActivity, constants.Cancelpay, Toast.LENGTH_LONG).show();
                payDialog.backTopPage("-2");
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (timer!=null){
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public UserInfo getUserInfo() {
        return MyApplication.readLoginUser();
    }

    /**
     * Holds the "companyList" field of the invoice-company response as raw JSON text.
     */
    private String userInvoiceInfo;

    @Override
    public void openInvoiceSuccess(JSONObject data) {
      userInvoiceInfo = data.getString("companyList");
    }

    @Override
    public void openInvoiceError(String error) {
        // A failed invoice-company request is only logged.
        Log.e("openInvoiceSuccess: ",error );
    }

    @Override
    public void onResultError(String error) {

    }

    @Override
    public void onResultSuccess(JSONObject data) {

    }
}
