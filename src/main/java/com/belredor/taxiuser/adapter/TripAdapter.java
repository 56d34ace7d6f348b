/*
 * Shows coupon cards in a RecyclerView with a header, one card per HashMap row, and sets each
 * card's action button from the row's "type" value. getCouponList asks the "getCouponCenterList"
 * service for coupons of kind getType, turns each Coupon into a map tagged with that kind, and
 * replaces the adapter's rows. Clicking claim calls getCoupon, which posts "getCoupon" and, on
 * success, reloads the list through getCouponList. The type field is shared between onCreate and
 * onBind: onBind overwrites it with each bound row's "type", so onCreate picks the layout for new
 * holders from the most recently bound row, or from the constructor value before any bind.
 */
package com.belredor.taxiuser.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belredor.taxiuser.R;
import com.belredor.taxiuser.activity.IndexActivity;
import com.belredor.taxiuser.activity.TicketActivity;
import com.belredor.taxiuser.app.MyApplication;
import com.belredor.taxiuser.config.Config;
import com.belredor.taxiuser.http.MyHttpCallBack;
import com.belredor.taxiuser.http.MyOkhttpUtils;
import com.belredor.taxiuser.model.Coupon;
import com.belredor.taxiuser.model.UserInfo;
import com.belredor.taxiuser.model.XclSingleton;
import com.belredor.taxiuser.widget.update.CustAlertView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TripAdapter extends RecyclerShowHeaderAdapter<HashMap<String, Object>> {

    /**
     * Read once when the adapter is built. When it is null, both requests are still sent, but with
     * empty parameter maps.
     */
    private final UserInfo userInfo;

    private Activity mActivity;
    /**
     * Picks the card layout in onCreate and the button case in onBind. Defaults to "0" but both
     * constructors overwrite it.
     */
    private String type = "0";
    /**
     * Coupon kind sent as couponGetType and stamped into every loaded row as "type". It stays "1"
     * when the two-argument constructor is used.
     */
    private String getType = "1";

    public TripAdapter(Activity activity, String type) {
        this.userInfo = MyApplication.getInstance().readLoginUser();
        this.mActivity = activity;
        this.type = type;
    }

    public TripAdapter(Activity activity, String type, String getType) {
        this.userInfo = MyApplication.getInstance().readLoginUser();
        this.mActivity = activity;
        this.type = type;
        this.getType = getType;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup container, int viewType) {
        View itemView = null;
        int layoutId = 0;
        // "0", "1" and "3" (unused, claimable, points exchange) use the normal card. "2" and "4"
        // (expired, used) use the other layout.
        switch (type) {
            case "0":
            case "1":
            case "3": {
                //正常
                layoutId = R.layout.my_coupon_item_1;
                break;
            }
            case "2":
            case "4": {
                //过期 已使用
                layoutId = R.layout.my_coupon_item;
                break;
            }
        }
        itemView = LayoutInflater.from(container.getContext())
                .inflate(layoutId, container, false);
        return new MyHolder(itemView);
    }

    @Override
    public void addDatas(List<HashMap<String, Object>> datas) {
        // The super call stores the rows. notifyDataSetChanged then redraws the whole list,
        // because no positions are tracked.
        super.addDatas(datas);
        notifyDataSetChanged();
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, HashMap<String, Object> data) {
        if (holder instanceof MyHolder) {
            final MyHolder myHolder = (MyHolder) holder;
            // Overwrites the shared field, so the next onCreate call inflates the layout that fits
            // this row's state.
            type = data.get("type").toString();
            // Every key read with toString() here and below must be present and non-null, or
            // binding throws a NullPointerException.
            myHolder.tvName.setText(data.get("couponName").toString());
            myHolder.suNumBer.setText(Config.getCityStatus(data.get("lineType").toString()));
            myHolder.dateLine.setText("至 " + data.get("couponExpirationTimeOff").toString());
            myHolder.orderStyle.setText(Config.getCouponLineStyle(data.get("orderTripType").toString(), data.get("lineType").toString()));
            myHolder.contentText.setText(data.get("couponRemarks").toString());

            // Chooses how the amount is shown. "1" shows fixed text and hides both unit labels.
            // "2" shows couponMoney with the yuan label. "3" shows couponDiscount with the
            // discount label. Any other value leaves the recycled holder's previous text and
            // labels.
            switch (data.get("couponSettingType").toString()) {
                case "1": {
                    //一元抵用
                    myHolder.tvCouponNum.setText("一元出行");
                    myHolder.tvYuan.setVisibility(View.GONE);
                    myHolder.tvZhe.setVisibility(View.GONE);
                    break;
                }
                case "2": {
                    //满减
                    myHolder.tvCouponNum.setText(Config.getPrettyNumber(data.get("couponMoney").toString()));
                    myHolder.tvYuan.setVisibility(View.VISIBLE);
                    myHolder.tvZhe.setVisibility(View.GONE);
                    break;
                }
                case "3": {
                    //折扣
                    myHolder.tvCouponNum.setText(Config.getPrettyNumber(data.get("couponDiscount").toString()));
                    myHolder.tvYuan.setVisibility(View.GONE);
                    myHolder.tvZhe.setVisibility(View.VISIBLE);
                    break;
                }
            }
            switch (type) {
                case "0": {
                    //未使用
                    myHolder.useCoupon.setText("立即使用");
                    // Opens the home screen and stores the coupon's line style under "coupon_type"
                    // in the XclSingleton store.
                    myHolder.useCoupon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mActivity, IndexActivity.class);
                            mActivity.startActivity(intent);
                            XclSingleton.getInstance().put("coupon_type", Config.getCouponLineStyle(data.get("orderTripType").toString(), data.get("lineType").toString()));
                        }
                    });
                    break;
                }
                case "1": {
                    //可领取
                    if (data.get("couponGetStatus") == null || data.get("couponGetStatus").equals("1")) {
                        myHolder.useCoupon.setText("今日已领完");
                        myHolder.useCoupon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Config.Toast("今日已领完，请明日再领取。");
                            }
                        });
                    }
                    // "0" makes the button claimable. A status that is neither null, "1" nor "0"
                    // sets no text or listener here, so a recycled holder keeps its earlier
                    // button.
                    if ("0".equals(data.get("couponGetStatus"))) {
                        myHolder.useCoupon.setText("立即领取");
                        myHolder.useCoupon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Claims with the adapter's getType, not the row's "type". Loaded
                                // rows carry the same value, because getCouponList stamps getType
                                // into each one.
                                getCoupon(data.get("couponId").toString(), getType);
                            }
                        });
                    }
                    break;
                }

                case "2": {
                    //过期
                    myHolder.useCoupon.setText("已过期");
                    // Expired and used cards get white text on a grey background. Their click only
                    // shows a toast.
                    myHolder.useCoupon.setTextColor(Color.WHITE);
                    myHolder.useCoupon.setBackgroundResource(R.drawable.btn_bg_normal_gray);
                    myHolder.useCoupon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Config.Toast("已过期");
                        }
                    });
                    break;
                }
                case "3": {
                    //积分兑换
                    if (data.get("couponGetStatus") == null || data.get("couponGetStatus").equals("1")) {
                        myHolder.useCoupon.setText("今日已领完");
                        myHolder.useCoupon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Config.Toast("今日已领完，请明日再领取。");
                            }
                        });
                    }
                    if ("0".equals(data.get("couponGetStatus"))) {
                        // The button shows the point cost, so a couponIntegral of 200 reads
                        // "200积分". Clicking claims through getCoupon.
                        String couponIntegral = data.get("couponIntegral").toString();
                        myHolder.useCoupon.setText(couponIntegral + "积分");
                        myHolder.useCoupon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getCoupon(data.get("couponId").toString(), getType);
                            }
                        });
                    }
                    break;
                }
                case "4": {
                    //已使用
                    myHolder.useCoupon.setText("已使用");
                    myHolder.useCoupon.setBackgroundResource(R.drawable.btn_bg_normal_gray);
                    myHolder.useCoupon.setTextColor(Color.WHITE);
                    myHolder.useCoupon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Config.Toast("已使用");
                        }
                    });
                    break;
                }
            }


        }
    }

    /**
     * Caches the card's views once per holder so binding only sets text and visibility. The left
     * part of the card toggles the remarks text open or closed.
     */
    class MyHolder extends RecyclerShowHeaderAdapter<HashMap<String, Object>>.Holder {
        TextView tvCouponNum, tvName;
        private final TextView suNumBer;
        private final TextView tvYuan;
        private final TextView tvZhe;
        private final TextView dateLine;
        private final TextView orderStyle;

        private final ImageView detailUp;
        private final ImageView detailDown;
        private final TextView contentText;
        private final Button useCoupon;
        private final LinearLayout lyBackGround;
        private final LinearLayout leftPart;
        private final LinearLayout pullToRefreshSubText;

        public MyHolder(View itemView) {
            super(itemView);
            tvCouponNum = itemView.findViewById(R.id.tv_coupon_num);
            tvName = itemView.findViewById(R.id.tv_coupon_name);
            suNumBer = itemView.findViewById(R.id.tv_coupon_sumNumber);
            tvYuan = itemView.findViewById(R.id.tv_yuan);
            tvZhe = itemView.findViewById(R.id.tv_zhe);
            dateLine = itemView.findViewById(R.id.tv_coupon_end_time);
            orderStyle = itemView.findViewById(R.id.order_style);

            detailUp = itemView.findViewById(R.id.detail_up);
            detailDown = itemView.findViewById(R.id.detail_down);
            contentText = itemView.findViewById(R.id.content_text);
            useCoupon = itemView.findViewById(R.id.use_coupon);
            lyBackGround = itemView.findViewById(R.id.ly_background);
            leftPart = itemView.findViewById(R.id.left_part);
            pullToRefreshSubText = itemView.findViewById(R.id.pull_to_refresh_sub_text);

            // pullListener is a field initializer, so it has already been assigned before this
            // constructor body runs, and the listener set here is not null.
            leftPart.setOnClickListener(pullListener);
        }

        /**
         * Uses the arrow visibility as the open/closed state. When the up arrow shows, the remarks
         * collapse and the down arrow shows. When the down arrow shows, they expand. If neither
         * arrow is visible, nothing changes.
         */
        private View.OnClickListener pullListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailUp.getVisibility() == View.VISIBLE) {
                    detailDown.setVisibility(View.VISIBLE);
                    detailUp.setVisibility(View.GONE);
                    contentText.setVisibility(View.GONE);
                } else if (detailDown.getVisibility() == View.VISIBLE) {
                    detailDown.setVisibility(View.GONE);
                    detailUp.setVisibility(View.VISIBLE);
                    contentText.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    /**
     * 获取优惠券
     */
    public void getCouponList() {
        // The same three credentials and kind are sent on each call, so reloading after a claim
        // fetches the same coupon kind again.
        HashMap<String, String> params = new HashMap<>();
        if (userInfo != null) {
            params.put("accessToken", userInfo.getAccessToken());
            params.put("authUserId", userInfo.getAuthUserId());
            params.put("couponGetType", getType);
        }

        MyOkhttpUtils okhttpUtils = new MyOkhttpUtils(mActivity);
        okhttpUtils.postService(params, "getCouponCenterList", new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                Log.e("MapFragment", "onSuccess:getCouponList " + data);
                List<HashMap<String, Object>> datas = new ArrayList<>();
                // Parses the couponsList string into Coupon objects. A null or empty result leaves
                // datas empty, so the list below is cleared.
                List<Coupon> couponsList = JSONArray.parseArray(data.getString("couponsList"), Coupon.class);
                if (couponsList != null && couponsList.size() != 0) {
                    for (Coupon couponItem : couponsList) {
                        // Converts the coupon into a map for onBind. The added "type" key drives
                        // both the layout and the button branch.
                        HashMap<String, Object> stringObjectHashMap = Config.object2Map(couponItem);
                        stringObjectHashMap.put("type", getType);
                        datas.add(stringObjectHashMap);
                    }
                }
                // Clearing before adding replaces the rows instead of appending, so repeated
                // reloads do not duplicate cards.
                clearDatas();
                addDatas(datas);
                notifyDataSetChanged();
            }

            @Override
            public void onError(String error) {
                // 请求服务失败，请查看网络设置或者重启本应用
                Config.Toast("请求服务失败，请查看网络设置或者重启本应用");
            }

            @Override
            public void isOutLogin() {

            }
        });
    }

    /**
     * 领取优惠券
     *
     * @param couponId
     * @param couponGetType
     */
    public void getCoupon(final String couponId, final String couponGetType) {

        // If there is no logged-in user, couponId and couponGetType are left out as well, and the
        // request carries no parameters.
        HashMap<String, String> params = new HashMap<>();
        if (userInfo != null) {
            params.put("accessToken", userInfo.getAccessToken());
            params.put("authUserId", userInfo.getAuthUserId());
            params.put("couponId", couponId);
            params.put("couponGetType", couponGetType);
        }

        MyOkhttpUtils okhttpUtils = new MyOkhttpUtils(mActivity);
        okhttpUtils.postService(params, "getCoupon", new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                // 领取后刷新列表
                getCouponList();
                // 领取成功
                if (couponGetType.equals("3")) {
                    // A points exchange (kind "3") shows a dialog whose positive button opens the
                    // coupon wallet. Other kinds only get a toast.
                    final CustAlertView instance = CustAlertView.getInstance(mActivity);
                    instance.setMessage("恭喜您兑换成功，前往卡包查看");
                    instance.setPositionText("前往卡包");
                    instance.setCancelText("取消");
                    instance.setPoisitionOnclick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mActivity, TicketActivity.class);
                            // performType "usableCoupon" is passed to TicketActivity as an extra
                            // when the wallet is opened.
                            intent.putExtra("performType", "usableCoupon");
                            mActivity.startActivity(intent);
                        }
                    });
                    instance.setCancleOnclick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the cancel button dismisses the dialog here. The positive
                            // button starts TicketActivity.
                            instance.dismiss();
                        }
                    });
                    instance.show();
                } else {
                    Config.Toast("领取成功！");
                }
            }

            @Override
            public void onError(String error) {
                // Any failed claim gets this one toast, and the list is not reloaded, so the cards
                // keep their current state.
                Config.Toast("领取失败");
            }

            @Override
            public void isOutLogin() {

            }
        });
    }
}
