/*
 * Handles a broadcast whose "msg" extra holds a JSON push payload and reacts according to whether
 * the app is in the foreground. In the background it stores the raw payload under "myPushData" and
 * posts a system notification. In the foreground it may also post that notification, then shows a
 * modal alert on the current activity whose buttons, chosen by the payload type, call cancelOrder,
 * keepWaitOrder or showOrderDetail. Those three send a request through OrderDetailPresenter and
 * share the mHud progress dialog, which onReceive binds before any alert appears. They show it
 * before the request and dismiss it in every callback.
 */
package com.belredor.taxiuser.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.belredor.taxiuser.R;
import com.belredor.taxiuser.activity.CallSuccessActivity;
import com.belredor.taxiuser.activity.CancelReasonActivity;
import com.belredor.taxiuser.activity.IndexActivity;
import com.belredor.taxiuser.activity.MessageActivity;
import com.belredor.taxiuser.activity.SameCityOrderDetailActivity;
import com.belredor.taxiuser.app.MyApplication;
import com.belredor.taxiuser.config.Config;
import com.belredor.taxiuser.http.api.constants;
import com.belredor.taxiuser.model.MyProgress;
import com.belredor.taxiuser.model.OrderDetailInfo;
import com.belredor.taxiuser.model.OrderPrice;
import com.belredor.taxiuser.presenter.OrderDetailPresenter;
import com.belredor.taxiuser.view.IOrderDetailCallback;
import com.belredor.taxiuser.widget.dialog.SingleAlertView;

import util.ActivityManager;
import util.SharedPreferencesUtil;

public class MyPushReceiver extends BroadcastReceiver {
    public static final String TAG = "MyPushReceiver";
    /**
     * Set only in the foreground branch of onReceive; the request methods that use it are
     * reachable only from alerts shown in that same branch, so it is always bound before they run.
     */
    protected MyProgress mHud;//对话框

    @Override
    public void onReceive(Context context, Intent intent) {
        String msg = intent.getStringExtra("msg");
        System.out.println(msg);
        JSONObject jsonObject;
        Log.e(TAG, "onReceive: "+msg );
        // A payload that fails to parse ends handling here, with nothing stored, notified or
        // shown.
        try {
            jsonObject = JSONObject.parseObject(msg);
        } catch (Exception e) {
            Log.e("读取推送数据错误>>>", "----------------:" + e);
            return;
        }

        Log.d("GetuiSdkDemo", "receiver payload : " + msg);
        System.out.println("data->" + msg);
        String type;
        // A missing key gives null for these fields, and a null type matches none of the string
        // checks below, so it falls through to the single-button alert.
        type = jsonObject.getString("type");//推送消息类型，如果type=3消息，显示在消息中心
        String orderId = jsonObject.getString("contentKey");//订单编号
        String content = jsonObject.getString("content");//通知内容
        String noSpeak = jsonObject.getString("noSpeak");//是否静音
        Bundle orderBundle = new Bundle();
        orderBundle.putString("pushType", type);
        orderBundle.putString("content", content);
        orderBundle.putString("operationType", "0");


        if (MyApplication.getInstance().isForeground) {
            final Activity mActivity = ActivityManager.getCurrentActivity();
            // Example: noSpeak "true" with type "2" gives no notification but still shows the
            // alert; type "3" in the foreground gives neither a notification nor an alert, because
            // the branch below returns.
            if (!"true".equals(noSpeak) && !"3".equals(type)) {
                SharedPreferencesUtil.saveData(context, "myPushData", msg);
                showNotificaton(context, msg);
            }

            // The progress dialog is tied to whichever activity is current when the push arrives,
            // not when a button is pressed later.
            mHud = MyProgress.getInstance(mActivity);
            // For type "2" only the first button (index 0) sends a request; the second just closes
            // the alert.
            if ("2".equals(type)) {
                SingleAlertView.getInstance(
                                "通知", content, null,
                                new String[]{"取消订单", "继续等待"},
                                null, mActivity, AlertView.Style.Alert,
                                new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(Object o, int position) {
                                        if (position == 0) {
                                            cancelOrder(orderId, mActivity, type);
                                        }
                                    }
                                }
                        )
                        .setCancelable(false)
                        .show();
            } else if ("4".equals(type)) {
                // For type "4" both buttons send a request: index 0 cancels the order and any
                // other index asks the server to keep waiting.
                SingleAlertView.getInstance(
                                "通知", content, null,
                                new String[]{"取消订单", "继续等待"},
                                null, mActivity, AlertView.Style.Alert,
                                new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(Object o, int position) {
                                        if (position == 0) {
                                            cancelOrder(orderId, mActivity, type);
                                        } else {
                                            keepWaitOrder(orderId, mActivity, type);
                                        }
                                    }
                                }
                        )
                        .setCancelable(false)
                        .show();
            }
            else if("3".equals(type)){
                return;
            }
            else{
                // Every other type gets a single button, and pressing it loads the order named by
                // contentKey and opens its detail screen.
                SingleAlertView.getInstance(
                                "通知", content, null,
                                new String[]{"确定"},
                                null, mActivity, AlertView.Style.Alert,
                                new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(Object o, int position) {
                                        showOrderDetail(orderId, mActivity, type);
                                    }
                                })
                        .setCancelable(false)
                        .show();
            }
        } else {
            // In the background, type and noSpeak are not checked, so every parsed payload is
            // stored and notified.
            SharedPreferencesUtil.saveData(context, "myPushData", msg);
            showNotificaton(context, msg);
        }
    }

    /**
     * Parses the payload again and builds one notification whose tap opens IndexActivity, or
     * MessageActivity when type is "3". The type and content go with it as extras, and the content
     * is also passed to Config.sound.
     */
    private void showNotificaton(Context activity, String msg) {
        JSONObject jsonObject = JSONObject.parseObject(msg);
        String content = jsonObject.getString("content");//通知内容
        String type = jsonObject.getString("type");//推送消息类型
        NotificationManager notificationManager = null;
        Class classIntent = IndexActivity.class;
        if("3".equals(type)){
            classIntent = MessageActivity.class;
        }
        Intent intent = new Intent(activity, classIntent);


        intent.putExtra("pushType",type);
        intent.putExtra("content",content);

        Config.sound(content);

        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From Android O on, a notification must name a channel, so the channel is created with
        // high importance before the builder is made with its id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "notification_sudi_user";
            String name = "弘扬速的通知乘客出行派车情况，请开启所有通知权限!";

            NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
            builder = new Notification.Builder(activity, id);
        } else {
            builder = new Notification.Builder(activity);
        }
        // The intent is started from a receiver context rather than an activity, so it needs a new
        // task flag to launch.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_IMMUTABLE is mandatory for PendingIntents when targeting API 31 or later. FLAG_UPDATE_CURRENT puts
        // this push's extras on a pending intent kept from an earlier one.
        PendingIntent contetnIntent = PendingIntent.getActivity(activity, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        builder.setContentTitle("速的打车通知");
        builder.setContentText(content);
        builder.setContentIntent(contetnIntent);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setAutoCancel(true);
        // On API 34 and above the notification is also made ongoing and no priority is set; below
        // that PRIORITY_HIGH is used instead. Both paths ask for a full-screen intent that reuses
        // the tap intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC).setOngoing(true).setCategory(Notification.CATEGORY_MESSAGE).setFullScreenIntent(contetnIntent,true);
        } else {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC).setPriority(Notification.PRIORITY_HIGH).setCategory(Notification.CATEGORY_MESSAGE).setFullScreenIntent(contetnIntent,true);
        }
        // The id is always 0, so each new push replaces the notification left by the previous one.
        notificationManager.notify(0, builder.build());

    }


    /**
     * Loads the order and opens the screen that matches aoType: same-city goes to
     * SameCityOrderDetailActivity, inter-city and around-city to CallSuccessActivity. Order detail, price, aoType
     * and path all come from the response, and the detail (with the price for same-city) goes to the screen as extras.
     */
    private void showOrderDetail(String orderId, Context context, String type) {
        // The progress dialog is shown before the request; every callback below dismisses it.
        mHud.show();
        OrderDetailPresenter.getOrderDetail(context,
                MyApplication.getInstance().readLoginUser(),
                orderId,
                new IOrderDetailCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // The order detail is read twice: as a JSONObject for its aoType and as an
                        // OrderDetailInfo that is passed on as an extra.
                        JSONObject order = jsonObject.getJSONObject("orderDetail");
                        //按订单类型显示订单详情
                        OrderDetailInfo orderDetail = JSONObject.parseObject(jsonObject.getString("orderDetail"), OrderDetailInfo.class);
                        Log.e(TAG, "OrderDetailInfo: "+orderDetail );
                        String aoType=order.getString("aoType");
                        // aoType is compared with the constants values; a missing aoType is null
                        // and goes to the final else.
                        if(constants.sameCity.equals(aoType)){
                            Bundle bundle=new Bundle();
                            OrderPrice price = JSONObject.parseObject(jsonObject.getString("priceDetail"), OrderPrice.class);
                            // The target screen is launched from the activity current when the
                            // response arrives, which may differ from the one that showed the
                            // alert.
                            Activity activity = ActivityManager.getCurrentActivity();
                            Intent intent = new Intent(activity, SameCityOrderDetailActivity.class);
                            bundle.putSerializable("orderPrice", price);
                            bundle.putSerializable("orderDetail", orderDetail);
                            intent.putExtras(bundle);
                            intent.putExtra("orderLocationList", jsonObject.getString("path"));
                            intent.putExtra("orderId", orderId);
                            activity.startActivity(intent);
                            // If the current screen is already one of the two detail screens, it
                            // is finished after the new one starts, so the old order's screen does
                            // not stay beneath it.
                            if(activity.getClass()== CallSuccessActivity.class||activity.getClass()== SameCityOrderDetailActivity.class){
                                activity.finish();
                            }
                        }
                        else if(constants.InterCity.equals(aoType)||constants.aroundCity.equals(aoType)){
                            Bundle bundle=new Bundle();
                            Activity activity = ActivityManager.getCurrentActivity();
                            Intent intent = new Intent(activity, CallSuccessActivity.class);
                            bundle.putSerializable("orderDetail", orderDetail);
                            intent.putExtras(bundle);
                            intent.putExtra("orderId", orderId);
                            activity.startActivity(intent);
                            if(activity.getClass()== CallSuccessActivity.class||activity.getClass()== SameCityOrderDetailActivity.class){
                                activity.finish();
                            }
                        }else{
                            // Any other aoType opens nothing and only logs; the dialog is still
                            // dismissed below.
                            Log.e("onError","未获得订单状态");
                        }




                        // A failure while dismissing is only printed, so the callback still
                        // returns normally.
                        try {
                            mHud.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void isOutLogin() {
                        // A logged-out response is passed to the application's own handler before
                        // the dialog is dismissed.
                        MyApplication.getInstance().isOutLogin();
                        try {
                            mHud.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String info) {
                        mHud.dismiss();
                    }
                }
        );
    }

    /**
     * On success this shows a toast and opens CancelReasonActivity with the order id, using
     * request code 8 from the current activity. That activity is then finished unless it is
     * IndexActivity.
     */
    private void cancelOrder(String orderId, Context context, String type) {
        mHud.show();
        OrderDetailPresenter.cancelOrder(context,
                MyApplication.getInstance().readLoginUser(),
                orderId,
                new IOrderDetailCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        Activity activity = ActivityManager.getCurrentActivity();
                        Toast.makeText(context, "成功取消订单", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(context, CancelReasonActivity.class);
                        intent.putExtra("orderId", orderId);
                        activity.startActivityForResult(intent, 8);
                        if (activity.getClass() != IndexActivity.class){//不是首页
                            activity.finish();
                        }
                        mHud.dismiss();
                    }

                    @Override
                    public void isOutLogin() {
                        MyApplication.getInstance().isOutLogin();
                        mHud.dismiss();
                    }

                    @Override
                    public void onError(String info) {
                        mHud.dismiss();
                    }
                }
        );
    }

    /**
     * Asks the server to keep the order waiting; every outcome only dismisses the progress dialog,
     * with no navigation.
     */
    private void keepWaitOrder(String orderId, Context context, String type) {
        mHud.show();
        OrderDetailPresenter.keepWaitOrder(context,
                MyApplication.getInstance().readLoginUser(),
                orderId,
                new IOrderDetailCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        mHud.dismiss();
                    }

                    @Override
                    public void isOutLogin() {
                        MyApplication.getInstance().isOutLogin();
                        mHud.dismiss();
                    }

                    @Override
                    public void onError(String info) {
                        mHud.dismiss();
                    }
                }
        );
    }
}
