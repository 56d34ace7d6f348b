/*
 * Emergency alarm screen: it offers a call to the police and a pre-filled alarm SMS about the
 * user's order. Broadcasts with the "updateLocation" action drive the flow. Each one that carries
 * both coordinates fetches the first order of type "0", then that order's detail, and getContent
 * turns driver, plate and location into smsText, which unlocks sending. Sending splits the text
 * into SMS parts and reports sent and delivered states through two broadcasts that this activity
 * registers in onResume and removes in onDestroy. Permissions for SMS, phone state and calling are
 * asked for on resume or when they are needed.
 */
package com.belredor.taxiuser.activity;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.belredor.taxiuser.R;
import com.belredor.taxiuser.base.BaseActivity;
import com.belredor.taxiuser.config.Config;
import com.belredor.taxiuser.http.MyHttpCallBack;
import com.belredor.taxiuser.http.MyOkhttpUtils;
import com.belredor.taxiuser.model.CityInfo;
import com.belredor.taxiuser.model.OrderDetailInfo;
import com.belredor.taxiuser.model.XclSingleton;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class AlertActiviry extends BaseActivity {


    private double mLngitude;
    private double mLatitude;
    private String cityName;
    private String latitude;
    private String longitude;
    private StringBuffer smsText;
    private String orderId;
    private TextView sms_content;
    private String address;
    private BroadcastReceiver receiver;
    private BroadcastReceiver locationReceiver;
    private BroadcastReceiver sentReceiver;
    private IntentFilter intentFilter;
    private OrderDetailInfo orderDetail;
    /**
     * Only the first page of up to ten orders is asked for, and only its first entry is used.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private CityInfo startAddress = new CityInfo();//订单起始地址
    /**
     * The two distinct actions keep the sent and delivered PendingIntents apart, since both use
     * request code 0.
     */
    private static final String SEND_SMS_ACTION = "3";
    private static final String BACK_SMS_ACTION = "4";

    @Override
    protected void setStatus() {

    }

    @Override
    protected void fillData() {
        // smsText is non-null only once getContent has built the message.
        if (smsText != null) {
            findViewById(R.id.send_sms).setClickable(true);
        }

        // getContent appends address as it is, so a missing stored value appears as "null" in the
        // message text.
        if (XclSingleton.getInstance().get("address_now") != null) {
            address = XclSingleton.getInstance().get("address_now").toString();
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {
        findViewById(R.id.alarm_police).setOnClickListener(this);
        findViewById(R.id.send_sms).setOnClickListener(this);
        findViewById(R.id.sms_content).setOnClickListener(this);
    }

    @Override
    protected void initView(Bundle mSavedInstanceState) {
        setContentView(R.layout.activity_alert);
        sms_content = findViewById(R.id.sms_content);
        // The text is only built after a location broadcast arrives; until then onClick refuses to
        // send.
        Config.Toast("请稍等，正在生成短信内容");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.alarm_police) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("拨打报警电话");
            builder.setMessage("是否拨打报警电话，电话一旦拨打，警方将迅速接警。如果谎报警情将承担严重法律后果。");
            builder.setPositiveButton("拨打电话", (dialog, which) -> {
                //点击事件
                Intent i = new Intent(Intent.ACTION_CALL);
                i.setData(Uri.parse("tel:110"));
                // Without CALL_PHONE the call is not made: the permission is requested with code
                // 1, and the user must tap the dialog button again after granting it.
                if (ActivityCompat.checkSelfPermission(AlertActiviry.this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(AlertActiviry.this, new String[]{android.Manifest.permission.CALL_PHONE}, 1);
                    return;
                }
                startActivity(i);
            });
            builder.setNegativeButton("取消拨打", (dialog, which) -> {

            });
            builder.show();
        }

        if (v.getId() == R.id.send_sms) {
            // smsText stays null until an order detail and both coordinates are known, so a tap
            // before that only shows a hint.
            if (smsText != null) {
                sendMsg();
            } else {
                Config.Toast("短信内容正在生成或者您没有未完成的订单");
            }
        }
    }

    public void getOrderList(int pageNo, int pageSize, String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("authUserId", getUserInfo().getAuthUserId());
        params.put("accessToken", getUserInfo().getAccessToken());
        Log.e("OrderPresenter", "getOrderList: " + getUserInfo().getAuthUserId());
        params.put("pageNo", pageNo + "");
        params.put("pageSize", pageSize + "");
        // type is passed through as given; getData always asks for "0".
        params.put("type", type);

        MyOkhttpUtils okhttpUtils = new MyOkhttpUtils(this);
        okhttpUtils.postService(params, "get_order_list", new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // On an empty list getJSONObject(0) throws JSONException, which is caught;
                    // orderId then keeps its previous value (null at first), and getOrderDetail
                    // still runs with it.
                    JSONArray jsonArray = new JSONArray(result.getString("orderList"));
                    orderId = jsonArray.getJSONObject(0).getString("orderId");
                    Log.e(TAG, "getOrderList: " + orderId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                getOrderDetail();
            }

            @Override
            public void isOutLogin() {

            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    private void getData() {
        getOrderList(pageNo, pageSize, "0");
    }

    private void getOrderDetail() {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("authUserId", userInfo.getAuthUserId());
        params.put("accessToken", userInfo.getAccessToken());

        MyOkhttpUtils mOkhttpUtils = new MyOkhttpUtils(mActivity);
        mOkhttpUtils.postService(params, "get_order_detail", new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                // orderDetail arrives as a JSON string inside the response and is parsed by
                // fastjson into OrderDetailInfo; the passenger name, driver name, plate and driver
                // phone go on to getContent.
                orderDetail = JSONObject.parseObject(result.getString("orderDetail"), OrderDetailInfo.class);
                String passsengerName = orderDetail.getAoRiderName();
                String passengerPhone = orderDetail.getAoRiderPhone();
                String driverName = orderDetail.getAdName();
                String plateNo = orderDetail.getAcNo();
                String driverPhone = orderDetail.getAdPhone();
                getContent(passsengerName, driverName, plateNo, driverPhone);

            }

            @Override
            public void isOutLogin() {
                // A logged-out response here is handed to the base class's outLogin.
                outLogin();
            }

            @Override
            public void onError(String msg) {

            }
        });


    }

    private void getContent(String passsengerName, String driverName, String plateNo, String driverPhone) {


        // Without both coordinates nothing is built and smsText keeps its old value, so sending stays
        // blocked if it was null. Each call replaces smsText, so the newest detail wins.
        if (latitude != null && longitude != null) {
            smsText = new StringBuffer();
            // Example: cityName "A" with latitude "30.1" and longitude "120.2" gives
            // "A(30.1,120.2)".
            String txLocation = cityName + "(" + latitude + "," + longitude + ")";
            smsText.append("乘客" + passsengerName + "遇突发情况请求出警!\r\n").append("司机信息：").append(driverName + "，")
                    .append(plateNo + "，").append(driverPhone + "；\n")
                    .append("腾讯定位：" + txLocation + "；\n")
                    .append("地址" + address + "");
            sms_content.setText(smsText);
            // The red background shows that the message is ready; onClick decides by smsText, not
            // by this colour.
            findViewById(R.id.send_sms).setBackground(getResources().getDrawable(R.drawable.red_button_background));
        }

    }

    private void sendMsg() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("发送报警短信");
        builder.setMessage("是否发送报警短信，信息一旦发送，警方将迅速接警。如果谎报警情将承担严重法律后果。");
        // The SMS is sent only after this second confirmation.
        builder.setPositiveButton("发送短信", (dialog, which) -> {
            //点击事件
            doSendSmS();
        });
        builder.setNegativeButton("取消发送", (dialog, which) -> {
        });
        builder.show();
    }

    private void doSendSmS() {
        if (smsText != null) {
            // divideMessage splits the text into parts that each fit one SMS; a text that needs
            // three parts is sent as three messages.
            ArrayList<String> divideMessage = SmsManager.getDefault().divideMessage(smsText.toString());
            // An explicit mutability flag is required by newer Android versions when creating a
            // PendingIntent.
            PendingIntent sendIntent = PendingIntent.getBroadcast(this, 0, new Intent(SEND_SMS_ACTION), PendingIntent.FLAG_IMMUTABLE);
            PendingIntent backIntent = PendingIntent.getBroadcast(this, 0, new Intent(BACK_SMS_ACTION), PendingIntent.FLAG_IMMUTABLE);

            // The same sendIntent and backIntent go with every part, so the sent and delivered
            // toasts appear once per part.
            for (int i = 0; i < divideMessage.size(); i++) {
                SmsManager smsManager = SmsManager.getDefault();
                // Each part goes to the fixed number; a null service centre address means the
                // default one is used.
                smsManager.sendTextMessage("12110", null, divideMessage.get(i),
                        sendIntent, backIntent);
            }

        } else {
            Config.Toast("您当前没有订单");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // At most one permission is requested per resume: SMS first, and phone state only once SMS
        // is granted. Codes 1 and 2 match the cases in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.SEND_SMS}, 1);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 2);
        }

        // The receivers are registered on the first resume only; onDestroy unregisters them.
        if (receiver != null) {
            return;
        }

        // On TIRAMISU and later each receiver is registered with RECEIVER_NOT_EXPORTED, so it only
        // gets broadcasts from this app; older versions use the call without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(locationReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    cityName = intent.getStringExtra("cityName");
                    // A broadcast with both coordinates starts the order-list fetch. latitude and
                    // longitude are stored right after that call, and getContent reads whatever
                    // values are held when the order detail arrives.
                    if (intent.getStringExtra("latitude") != null && intent.getStringExtra("longitude") != null) {
                        getData();
                    }
                    latitude = intent.getStringExtra("latitude");
                    longitude = intent.getStringExtra("longitude");
                }
            }, new IntentFilter("updateLocation"), Context.RECEIVER_NOT_EXPORTED);
        }else {

            // This is the same location receiver as above, registered for versions before
            // TIRAMISU.
            registerReceiver(locationReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    cityName = intent.getStringExtra("cityName");
                    if (intent.getStringExtra("latitude") != null && intent.getStringExtra("longitude") != null) {
                        getData();
                    }
                    latitude = intent.getStringExtra("latitude");
                    longitude = intent.getStringExtra("longitude");
                }
            }, new IntentFilter("updateLocation"));
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(sentReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The result code is the one the SMS system sets on the sent PendingIntent;
                    // RESULT_OK means that part was sent, and any other code is reported as a
                    // failure.
                    switch (getResultCode()) {
                        case Activity.RESULT_OK:
                            Config.Toast("发送成功");
                            break;
                        default:
                            Config.Toast("发送失败");
                            break;
                    }
                }
            }, new IntentFilter(SEND_SMS_ACTION), Context.RECEIVER_NOT_EXPORTED);     //注册用于判断当前消息发送状态的广播回执
        }else {

            registerReceiver(sentReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    switch (getResultCode()) {
                        case Activity.RESULT_OK:
                            Config.Toast("发送成功");
                            break;
                        default:
                            Config.Toast("发送失败");
                            break;
                    }
                }
            }, new IntentFilter(SEND_SMS_ACTION));     //注册用于判断当前消息发送状态的广播回执
        }

        // receiver is assigned only after the other two are registered, so a non-null receiver
        // means all three are registered; the early return above and onDestroy rely on that.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 短信已送达
                Config.Toast("对方接收到短信");
            }
        };

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, new IntentFilter(BACK_SMS_ACTION), Context.RECEIVER_NOT_EXPORTED);
        }else {

            registerReceiver(receiver, new IntentFilter(BACK_SMS_ACTION));     //注册用于判断短信送达状态的广播回执
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 注销广播接收器
        if (receiver != null) {
            // All three are removed together because they are registered together on the first
            // resume.
            unregisterReceiver(locationReceiver);
            unregisterReceiver(sentReceiver);
            unregisterReceiver(receiver);
        }
    }

    //处理权限申请结果
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // An empty grantResults array, as when the request is interrupted, counts as a
                // denial. Code 1 is shared by the SEND_SMS and CALL_PHONE requests.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Config.Toast("您没有此权限");
                }
                break;
            case 2:
                // Only a denial gets a message; a grant needs no action.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Config.Toast("您没有此权限！");

                }
                break;

        }
    }
}
