/*
 * Prices and places a taxi order from addresses handed over in the launching Intent. fillData
 * reads the extras, asks MapPresenter for a driving route (answered in setCourse) and requests a
 * price. A successful price stores the fare, enables the price-detail row and then loads the
 * usable coupons. Picking a start time or coupon changes startTime or couponId and re-runs the
 * price request, because orderParams reads those fields on every call. createOrder reuses the same
 * parameters plus rider and remark fields, and on success fetches the order detail to choose the
 * next screen.
 */
package com.belredor.taxiuser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belredor.taxiuser.R;
import com.belredor.taxiuser.app.MyApplication;
import com.belredor.taxiuser.base.BaseActivity;
import com.belredor.taxiuser.config.Config;
import com.belredor.taxiuser.http.MyHttpCallBack;
import com.belredor.taxiuser.http.MyOkhttpUtils;
import com.belredor.taxiuser.http.api.constants;
import com.belredor.taxiuser.model.CityInfo;
import com.belredor.taxiuser.model.Coupon;
import com.belredor.taxiuser.model.OrderDetailInfo;
import com.belredor.taxiuser.model.OrderPrice;
import com.belredor.taxiuser.presenter.MapPresenter;
import com.belredor.taxiuser.presenter.OrderDetailPresenter;
import com.belredor.taxiuser.view.IMapView;
import com.belredor.taxiuser.view.IOrderDetailCallback;
import com.belredor.taxiuser.widget.MyWheelPicker;
import com.belredor.taxiuser.widget.dialog.SelectCouponDialog;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.object.result.DrivingResultObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 确认叫车：起终点、乘车人、出发时间、备注、优惠券和预估价格，确认后下单并打开订单详情
 */
public class CallConfirmActivity extends BaseActivity implements IMapView {

    /**
     * onActivityResult also checks each child's result code, which has the same number as its
     * request code.
     */
    private static final int REQUEST_PASSENGER = 3;
    private static final int REQUEST_LEAVE_WORD = 4;
    /**
     * The coupon dialog passes this code into onActivityResult itself, so the two values must
     * match.
     */
    private static final int REQUEST_COUPON = 10;
    /**
     * Marker text for an immediate departure: shown in timeTv and compared in orderParams, where
     * any other text is sent as a booked start time.
     */
    private static final String NOW = "现在出发";

    private TextView startAddressTv, endAddressTv, passengerTv, timeTv, messageTv, couponTv, priceTv, routeInfoTv;
    private View priceLL;
    private MapPresenter mapPresenter;

    private CityInfo startingAddr;
    private CityInfo endAddr;
    /**
     * True selects the same-city order type and trip type "1", overriding cityType.
     */
    private boolean isSameCity;
    /**
     * "1" means the around-city type; any other value, including the fallback "0", means
     * intercity.
     */
    private String cityType;
    private String riderName;
    private String riderPhone;
    private String startTime = NOW;
    private String remark = "";
    /**
     * Null means no coupon, so it is left out of the requests; couponText is the dialog's label
     * for the picked coupon.
     */
    private String couponId;
    private String couponText;
    /**
     * Price breakdown from the last successful price request; null until then.
     */
    private OrderPrice orderPrice;
    private String realPrice;
    private String discountPrice;
    /**
     * Empty until get_usable_coupon succeeds; the coupon row reads its size to choose between a
     * toast and the dialog.
     */
    private List<Coupon> usableCoupons = new ArrayList<>();

    public TextView getPriceTv() {
        return priceTv;
    }

    public View getPriceLL() {
        return priceLL;
    }

    @Override
    protected void setStatus() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_call_confirm);
        startAddressTv = findViewByIds(R.id.start_address_tv);
        endAddressTv = findViewByIds(R.id.end_address_tv);
        passengerTv = findViewByIds(R.id.passenger_tv);
        timeTv = findViewByIds(R.id.time_tv);
        messageTv = findViewByIds(R.id.message_tv);
        couponTv = findViewByIds(R.id.coupon_tv);
        priceTv = findViewByIds(R.id.priceTv);
        routeInfoTv = findViewByIds(R.id.route_info_tv);
        priceLL = findViewByIds(R.id.priceLL);
    }

    @Override
    protected void setListener() {
        findViewByIds(R.id.iv_back).setOnClickListener(this);
        findViewByIds(R.id.passengerRl).setOnClickListener(this);
        findViewByIds(R.id.timeRl).setOnClickListener(this);
        findViewByIds(R.id.messageRl).setOnClickListener(this);
        findViewByIds(R.id.couponRl).setOnClickListener(this);
        findViewByIds(R.id.completeCallBtn).setOnClickListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // fillData calls into mapPresenter, so it depends on this having run first.
        mapPresenter = new MapPresenter(this, mActivity);
    }

    /**
     * DestinationActivity sends the drop-off as "sri", ContactPersonActivity as "chooseResult".
     */
    @Override
    protected void fillData() {
        Intent intent = getIntent();
        isSameCity = intent.getBooleanExtra("isSameCity", false);
        cityType = intent.getStringExtra("cityType");
        // Fallback from an int extra: selectPosition 1 gives "1" (around city), and no extra at
        // all gives "0".
        if (cityType == null) {
            cityType = String.valueOf(intent.getIntExtra("selectPosition", 0));
        }
        // Callers use two different extra names for the pick-up, so both are tried.
        startingAddr = (CityInfo) intent.getSerializableExtra("startingAddr");
        if (startingAddr == null) {
            startingAddr = (CityInfo) intent.getSerializableExtra("selectCityInfo");
        }
        endAddr = (CityInfo) intent.getSerializableExtra("sri");
        if (endAddr == null) {
            endAddr = (CityInfo) intent.getSerializableExtra("chooseResult");
        }
        // Without both addresses and a destination title there is nothing to price; the return is
        // needed because finish does not end this method.
        if (startingAddr == null || endAddr == null || TextUtils.isEmpty(endAddr.getTitle())) {
            Config.Toast("请选择目的地");
            finish();
            return;
        }
        riderName = intent.getStringExtra("addresseeName");
        riderPhone = intent.getStringExtra("addresseePhone");
        // With no phone passed, the rider becomes the logged-in user, and any passed name is
        // replaced as well.
        if (TextUtils.isEmpty(riderPhone)) {
            riderName = userInfo.getUserName();
            riderPhone = userInfo.getUserPhone();
        }
        startAddressTv.setText(startingAddr.getTitle());
        endAddressTv.setText(endAddr.getTitle());
        showPassenger();
        timeTv.setText(startTime);
        // The route arrives later in setCourse; the price request below runs alongside it.
        mapPresenter.getDrivingRoute(startingAddr.getLatitude(), startingAddr.getLongitude(),
                endAddr.getLatitude(), endAddr.getLongitude());
        getOrderPrice();
    }

    private void showPassenger() {
        // The ternary covers the whole concatenation: no name shows the phone alone, otherwise
        // name, a space, then phone.
        passengerTv.setText(riderName == null ? riderPhone : riderName + " " + riderPhone);
    }

    private String getTripType() {
        return isSameCity ? "1" : "0";
    }

    private String getOrderType() {
        if (isSameCity) {
            return constants.sameCity;
        }
        return "1".equals(cityType) ? constants.aroundCity : constants.InterCity;
    }

    /**
     * The order's ao* fields as the server keeps them. Same-city rides are booked as ride-hailing,
     * the others as carpool for one seat.
     */
    private HashMap<String, String> orderParams() {
        // Built fresh on each call, so the fields createOrder adds never reach later price
        // requests.
        HashMap<String, String> params = new HashMap<>();
        putIfSet(params, "accessToken", userInfo.getAccessToken());
        putIfSet(params, "authUserId", userInfo.getAuthUserId());
        params.put("aoType", getOrderType());
        params.put("aoTripType", getTripType());
        params.put("aoQuantity", "1");
        putIfSet(params, "aoStartCityId", startingAddr.getCityId());
        putIfSet(params, "aoEndCityId", endAddr.getCityId());
        // Coordinates are sent as the default text form of the doubles.
        params.put("aoStartLat", startingAddr.getLatitude() + "");
        params.put("aoStartLng", startingAddr.getLongitude() + "");
        params.put("aoEndLat", endAddr.getLatitude() + "");
        params.put("aoEndLng", endAddr.getLongitude() + "");
        // "0" marks an immediate order and "1" a booked one, decided by whether startTime still
        // holds NOW.
        params.put("aoOrderedType", NOW.equals(startTime) ? "0" : "1");
        // Immediate orders send the current device-local time to the minute; booked ones send the
        // picker's text unchanged.
        params.put("aoStartTime", NOW.equals(startTime)
                ? new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()) : startTime);
        // Sent with the price request too, so the returned fare reflects the chosen coupon.
        putIfSet(params, "couponId", couponId);
        return params;
    }

    private static void putIfSet(HashMap<String, String> params, String key, String value) {
        // Null values are left out rather than sent as text; an empty string is still sent.
        if (value != null) {
            params.put(key, value);
        }
    }

    /**
     * 预估价格；-6666 由 MyOkhttpUtils 处理（价格显示"--"并提示拨打客服）
     */
    private void getOrderPrice() {
        // Cleared first so an old fare never shows for changed parameters; it stays "--" if the
        // request fails.
        priceTv.setText("--");
        new MyOkhttpUtils(mActivity).postService(orderParams(), "get_order_price", new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                // Kept for showPriceDetail, which reads the breakdown only for same-city orders.
                orderPrice = JSONObject.parseObject(data.getString("priceDetail"), OrderPrice.class);
                realPrice = data.getString("aoRealPrice");
                discountPrice = data.getString("aoDiscountPrice");
                priceTv.setText(realPrice);
                // The price row becomes clickable only after a fare response, so the detail screen
                // always follows a successful price.
                priceLL.setOnClickListener(CallConfirmActivity.this);
                // Coupons reload after every successful price, so each time or coupon change also
                // refreshes the coupon label.
                getUsableCoupon();
            }

            @Override
            public void onError(String errorMsg) {
                Config.Toast(errorMsg);
            }

            @Override
            public void isOutLogin() {
                outLogin();
            }
        });
    }

    private void getUsableCoupon() {
        // Only the order type and trip type are sent, not the route or the time.
        HashMap<String, String> params = new HashMap<>();
        putIfSet(params, "accessToken", userInfo.getAccessToken());
        putIfSet(params, "authUserId", userInfo.getAuthUserId());
        params.put("aoType", getOrderType());
        params.put("aoTripType", getTripType());
        new MyOkhttpUtils(mActivity).postService(params, "get_usable_coupon", new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                JSONArray array = data.getJSONArray("couponsList");
                // A missing couponsList becomes an empty list, never null, so the size checks
                // elsewhere hold.
                usableCoupons = array == null ? new ArrayList<Coupon>() : array.toJavaList(Coupon.class);
                // A chosen coupon's label takes precedence over the count of usable ones.
                if (couponId != null) {
                    couponTv.setText("已优惠" + couponText);
                } else if (usableCoupons.size() > 0) {
                    couponTv.setText(usableCoupons.size() + "张可用");
                } else {
                    couponTv.setText("暂无可用优惠券");
                }
            }

            // Failures are silent; the previous coupon list and label stay as they were.
            @Override
            public void onError(String errorMsg) {
            }

            @Override
            public void isOutLogin() {
                outLogin();
            }
        });
    }

    /**
     * 下单，成功后按订单类型打开订单详情
     */
    private void createOrder() {
        // Logged-out users are sent to the login entry screen and nothing is posted.
        if (MyApplication.getInstance().isOutLogin()) {
            startActivity(new Intent(mActivity, PreLandingActivity.class));
            return;
        }
        // Starts from the same fields as the price request, couponId included, so the order
        // matches the last fare asked for.
        HashMap<String, String> params = orderParams();
        params.put("aoStartLocation", startingAddr.getTitle());
        params.put("aoEndLocation", endAddr.getTitle());
        putIfSet(params, "aoRiderName", riderName);
        putIfSet(params, "aoRiderPhone", riderPhone);
        // "0" when the rider's phone is the user's own, "1" after another contact has been picked.
        params.put("aoRiderType", TextUtils.equals(riderPhone, userInfo.getUserPhone()) ? "0" : "1");
        // remark starts as "", so this key is always present.
        params.put("aoRemark", remark);
        // Dismissed by the error and logout branches here, or by openOrderDetail once the detail
        // request ends.
        mHud.show();
        new MyOkhttpUtils(mActivity).postService(params, "create_order", new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                openOrderDetail(data.getString("orderId"));
            }

            @Override
            public void onError(String errorMsg) {
                mHud.dismiss();
                Config.Toast(errorMsg);
            }

            @Override
            public void isOutLogin() {
                mHud.dismiss();
                outLogin();
            }
        });
    }

    /**
     * Same as the trip list: same-city orders open SameCityOrderDetailActivity with price and
     * path, the others CallSuccessActivity.
     */
    private void openOrderDetail(final String orderId) {
        // A second request loads the new order, so the next screen gets the server's full detail.
        OrderDetailPresenter.getOrderDetail(mActivity, userInfo, orderId, new IOrderDetailCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                mHud.dismiss();
                OrderDetailInfo orderDetail = JSONObject.parseObject(object.getString("orderDetail"), OrderDetailInfo.class);
                Intent intent;
                if (constants.sameCity.equals(orderDetail.getAoType())) {
                    intent = new Intent(mActivity, SameCityOrderDetailActivity.class);
                    // The same-city screen also needs the price breakdown and the raw path string.
                    intent.putExtra("orderPrice", JSONObject.parseObject(object.getString("priceDetail"), OrderPrice.class));
                    intent.putExtra("orderLocationList", object.getString("path"));
                } else {
                    intent = new Intent(mActivity, CallSuccessActivity.class);
                }
                intent.putExtra("orderDetail", orderDetail);
                intent.putExtra("orderId", orderId);
                startActivityAlsoFinish(intent);
            }

            @Override
            public void onError(String msg) {
                // On failure only the hud closes; no message is shown.
                mHud.dismiss();
            }

            @Override
            public void isOutLogin() {
                mHud.dismiss();
                outLogin();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs for every view before the ids below are matched.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                mSwipeBackHelper.backward();
                break;
            case R.id.passengerRl:
                // Returns through onActivityResult with result code 3 and the extras userName and
                // userPhone.
                startActivityForResult(new Intent(mActivity, ContactPersonActivity.class), REQUEST_PASSENGER);
                break;
            case R.id.messageRl:
                // Returns with result code 4 and the text in "msg".
                startActivityForResult(new Intent(mActivity, LeaveWordActivity.class), REQUEST_LEAVE_WORD);
                break;
            case R.id.timeRl:
                MyWheelPicker picker = new MyWheelPicker(mActivity);
                picker.setOnCompleteListener(new MyWheelPicker.OnCompleteListener() {
                    @Override
                    public void onComplete(String result) {
                        // Any picked text replaces NOW, so orderParams now sends a booked order,
                        // and the fare is requested again.
                        startTime = result;
                        timeTv.setText(result);
                        getOrderPrice();
                    }
                });
                picker.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.couponRl:
                // usableCoupons stays empty until the coupon request succeeds, so early taps only
                // show a toast.
                if (usableCoupons.size() == 0) {
                    Config.Toast("暂无可用优惠券");
                } else {
                    // The current couponId is passed in; the dialog reports back through
                    // onActivityResult with code 10.
                    SelectCouponDialog.getInstance(mActivity, usableCoupons, "1", couponId).show();
                }
                break;
            // This id only arrives once getOrderPrice has set the listener.
            case R.id.priceLL:
                showPriceDetail();
                break;
            case R.id.completeCallBtn:
                createOrder();
                break;
        }
    }

    /**
     * 价格预估明细
     */
    private void showPriceDetail() {
        Intent intent = new Intent(mActivity, EstimateFareActivity.class);
        intent.putExtra("priceType", "1");
        intent.putExtra("isSameCity", isSameCity);
        intent.putExtra("price", realPrice);
        // Null when no coupon is picked.
        intent.putExtra("couPonDetail", couponText);
        intent.putExtra("preferential", discountPrice);
        // The mileage and time breakdown is sent only for same-city orders whose mileage and
        // duration are both present; other orders get the total, coupon and discount only.
        if (isSameCity && orderPrice != null && orderPrice.getMileage() != null && orderPrice.getDuration() != null) {
            intent.putExtra("mileage", orderPrice.getMileage().toString());
            intent.putExtra("duration", orderPrice.getDuration().toString());
            intent.putExtra("mileagePrice", orderPrice.getMileagePrice());
            intent.putExtra("durationPrice", orderPrice.getDurationPrice());
            intent.putExtra("longdistPrice", orderPrice.getlongdistPrice());
            intent.putExtra("nightPrice", orderPrice.getNightPrice());
            intent.putExtra("minPrice", orderPrice.getMinPrice());
            intent.putExtra("peakhourPrice", orderPrice.getPeakhourPrice());
        }
        startActivityUnFinish(intent);
    }

    /**
     * Public because SelectCouponDialog hands the coupon in directly with request code 10: an
     * Intent with couponId and result picks a coupon, an empty one drops it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child that returns no Intent changes nothing, so dropping a coupon needs an empty
        // Intent rather than null.
        if (data == null) {
            return;
        }
        // The result code is not checked here; an Intent without extras sets both fields to null,
        // removing the coupon, and the fare is requested again.
        if (requestCode == REQUEST_COUPON) {
            couponId = data.getStringExtra("couponId");
            couponText = data.getStringExtra("result");
            getOrderPrice();
        } else if (requestCode == REQUEST_LEAVE_WORD && resultCode == 4) {
            remark = data.getStringExtra("msg");
            messageTv.setText(remark);
        } else if (requestCode == REQUEST_PASSENGER && resultCode == 3) {
            riderName = data.getStringExtra("userName");
            riderPhone = data.getStringExtra("userPhone");
            showPassenger();
        }
    }

    /**
     * 驾车路线：全程距离与预计耗时
     */
    @Override
    public void setCourse(DrivingResultObject object) {
        // Without a route the info line keeps whatever the layout shows.
        if (object.result == null || object.result.routes == null || object.result.routes.size() == 0) {
            return;
        }
        DrivingResultObject.Route route = object.result.routes.get(0);
        // Distance is divided by 1000 and shown to one decimal, and duration is truncated to an
        // int: 12345 and 27.8 give 12.3 and 27.
        routeInfoTv.setText("全程约" + String.format("%.1f", route.distance / 1000f) + "公里，预计" + (int) route.duration + "分钟");
    }

    /**
     * This screen ignores the remaining IMapView callbacks; each one is empty.
     */
    @Override
    public void getInCityListSuccsee(List<CityInfo> data) {

    }

    @Override
    public void getOutCityListSuccsee(List<CityInfo> data, String time) {

    }

    @Override
    public void getArroundListSuccsee(List<CityInfo> zones) {

    }

    @Override
    public void geo2AddressParam(BaseObject object) {

    }

    @Override
    public void getAreaLimitSuccess(List<CityInfo> zones, Boolean is_open) {

    }

    @Override
    public void getLocationLimitSuccess(Boolean is_open) {

    }

    @Override
    public void getSendCouponSuccess(List<Coupon> coupons) {

    }

    @Override
    public void mHubDismiss() {

    }

    @Override
    public void onResultSuccess(JSONObject data) {

    }

    @Override
    public void onResultError(String msg) {

    }
}
