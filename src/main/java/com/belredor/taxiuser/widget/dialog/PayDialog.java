/*
 * Shows a bottom-sheet payment dialog for one order: it lists the price and any toll and
 * over-distance extras, and lets the rider pick Alipay, WeChat or an off-line settlement row,
 * optionally adding a toll amount first. Entering a raise and pressing pay runs a confirm dialog,
 * then modifyPrice (the server returns the new real price), then getPayMethod and getPayValue,
 * whose send_order_pay reply starts the Alipay SDK on a worker thread, hands a PayModel to
 * WXPayApi, or for channel 0 reports back at once. Alipay results return through mHandler on the
 * main thread and end in backTopPage, which tells the host activity and dismisses. orderDetail,
 * aoRealPrice, creacePrice and payTye are shared state that the text watcher, row clicks and
 * network callbacks all rewrite.
 */
package com.belredor.taxiuser.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.belredor.taxiuser.R;
import com.belredor.taxiuser.activity.CallSuccessActivity;
import com.belredor.taxiuser.activity.SameCityOrderDetailActivity;
import com.belredor.taxiuser.app.MyApplication;
import com.belredor.taxiuser.config.Config;
import com.belredor.taxiuser.http.MyHttpCallBack;
import com.belredor.taxiuser.http.MyOkhttpUtils;
import com.belredor.taxiuser.model.OrderDetailInfo;
import com.belredor.taxiuser.model.UserInfo;
import com.belredor.taxiuser.widget.MyAlertDialog;
import com.belredor.taxiuser.wxapi.WXPayApi;
import com.belredor.taxiuser.wxapi.bean.PayModel;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import util.PayResult;

public class PayDialog extends BaseDialog {
    /**
     * Values for Message.what sent to mHandler; an SDK_PAY_FLAG message carries the raw Alipay
     * result string in obj.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    Context context;
    String price;
    /**
     * Order id sent with every request here (modify_price, send_order_pay, get_order_detail); the
     * first two constructors leave it null.
     */
    String oriderId;
    /**
     * Filled in onCreate, so modifyPrice and updateOrderDetail only work once the dialog has been
     * created; getPayValue reads the login user again on its own.
     */
    protected UserInfo userInfo = null;
    /**
     * Each get_order_detail reply replaces this object as a whole; constructors that take an
     * orderDetail overwrite this default before init runs.
     */
    OrderDetailInfo orderDetail = new OrderDetailInfo();
    private TextView tv3, tv4, priceTv;
    private RelativeLayout rlClose;
    private RelativeLayout rlZhifubao, rlWx, rl4, rlReceive;
    private ImageView ivZhifubao, ivWx, ivReceive, iv4;
    private TextView tvPrice, priceContruct;
    private EditText change_price;
    private TextView setPrice;
    private Button btnPay;
    /**
     * A message with this what is read for a "result" string in its data Bundle, which the handler
     * only prints.
     */
    public final static int WX_PAY_FLAG = 3;
    /**
     * Spinner shown while send_order_pay runs and dismissed in that call's success callback;
     * setCancellable(true) lets the user close it.
     */
    protected KProgressHUD mHud;


    public PayDialog(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public PayDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        init();
    }

    /**
     * context, price, oriderId and orderDetail must be set before init() runs, because init()
     * reads them. Without a given orderDetail, init() reads an empty one until updateOrderDetail
     * brings the server's copy.
     */
    public PayDialog(Context context, String price, String oriderId, int theme) {
        super(context, theme);
        this.context = context;
        this.price = price;
        this.oriderId = oriderId;
        init();
    }

    public PayDialog(Context context, String price, String oriderId, OrderDetailInfo orderDetail, int theme) {
        super(context, theme);
        this.context = context;
        this.price = price;
        this.oriderId = oriderId;
        this.orderDetail = orderDetail;
        init();
    }


    public PayDialog(Context context, String price, String oriderId, OrderDetailInfo orderDetail, int theme, String realPrice) {
        super(context, theme);
        this.context = context;
        this.price = price;
        this.oriderId = oriderId;
        this.orderDetail = orderDetail;
        this.realPrice = realPrice;
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfo = MyApplication.getInstance().readLoginUser();
    }

    private void init() {
        // Android requires window features to be requested before setContentView, otherwise it
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_pay);
        mHud = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f)
                .setCancellable(true);
        tv3 = findViewById(R.id.tv_3);
        tv4 = findViewById(R.id.tv_4);
        rl4 = findViewById(R.id.rl_4);
        rlZhifubao = findViewById(R.id.rl_zhifubao);
        rlReceive = findViewById(R.id.rl_receive);
        rlWx = findViewById(R.id.rl_wx);
        priceTv = findViewById(R.id.priceTv);
        tvPrice = findViewById(R.id.tv_price);
        btnPay = findViewById(R.id.btn_pay);
        ivWx = findViewById(R.id.iv_select_wx);
        change_price = findViewById(R.id.change_price);
        ivZhifubao = findViewById(R.id.iv_select_zhifubao);
        ivReceive = findViewById(R.id.iv_select_receive);
        iv4 = findViewById(R.id.iv_4);
        priceContruct = findViewById(R.id.price_contruct);
        rlClose = findViewById(R.id.rl_close);
        setPrice = findViewById(R.id.set_price);

        // Shows the price string given to the constructor; priceTv shows the server's price
        // instead.
        tvPrice.setText(price + "元");
        change_price.clearFocus();
        initOnclick();
        Window window = getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // A y as large as the screen height pushes the window to the bottom edge, and with full
        // width and wrapped height the dialog sits as a bottom sheet.
        wl.x = 0;
        wl.y = wm.getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(wl);
        this.setCanceledOnTouchOutside(true);
        // A non-null value means the order already has a real price, which then wins over aoPrice
        // in onStart, updateOrderDetail and getPayValue.
        aoRealPrice = orderDetail.getAoRealPrice();

        // Trip type "4" shows the rl_receive row and rider type "1" shows the rl_4 row; with both,
        // rl_4 keeps its layout label, while with rider type "1" alone its label becomes "actual
        // rider pays cash".
        if ("4".equals(orderDetail.getAoTripType()) && "1".equals(orderDetail.getAoRiderType())) {
            rl4.setVisibility(View.VISIBLE);
            rlReceive.setVisibility(View.VISIBLE);
        } else {
            if ("4".equals(orderDetail.getAoTripType())) {
                rlReceive.setVisibility(View.VISIBLE);
            }
            if ("1".equals(orderDetail.getAoRiderType())) {
                rl4.setVisibility(View.VISIBLE);
                tv4.setText("实际乘车人现金支付");
            }
        }


    }

    /**
     * Last amount that passed the regex; an invalid entry later leaves it unchanged, but
     * creacePrice is then null so the pay button ignores it.
     */
    private BigDecimal changePriceValue;

    private void initOnclick() {
        change_price.setOnClickListener(new View.OnClickListener() {
            private String text;

            @Override
            public void onClick(View v) {
                // Each click replaces the previous key listener with one that consumes Enter key
                // events, so Enter does nothing in the amount field.
                change_price.requestFocus();
                change_price.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_ENTER) {
                            return true;
                        }
                        return false;
                    }
                });

            }
        });


        change_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String changePrice = s.toString();
                // Cleared on every edit so the pay button only treats the field as a raise while
                // it holds a valid amount.
                creacePrice = null;
                // An empty field is not an error: creacePrice stays null and pressing pay goes
                // straight to the payment method.
                if (changePrice.isEmpty()) {
                    return;
                }
                // Accepts "0", "12", "12.5", "12.05" or "12."; rejects "012", "1.234", ".5" and
                // negative signs.
                String regPrice = "^(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){0,2})?$";
                Pattern pattern = Pattern.compile(regPrice);
                Matcher matcher = pattern.matcher(changePrice);
                boolean isMatch = matcher.matches();
                if (isMatch) {
                    try {
                        changePriceValue = new BigDecimal(changePrice);
                    } catch (NumberFormatException e) {
                        // Any parse failure is folded into the same "fail" marker as a regex
                        // mismatch.
                        changePrice = "fail";
                        e.printStackTrace();
                    }
                } else {
                    changePrice = "fail";
                }
                if (!changePrice.equals("fail")) {
                    // Rounded, then printed as a double, so "12.50" becomes "12.5". With
                    // aoRealPrice "30", tatal is 30 + 12.5 = "42.50"; with no real price yet, "12.50".
                    creacePrice = changePriceValue.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "";
                    Double fp = Double.parseDouble(creacePrice);
                    Double rp = orderDetail.getAoRealPrice() != null ? Double.parseDouble(orderDetail.getAoRealPrice()) : 0;
                    Double a = fp + rp;
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    tatal = decimalFormat.format(a);
                    // Refreshes the breakdown and price from the server after every valid
                    // keystroke.
                    updateOrderDetail();
                } else {
                    // Clearing the text re-enters afterTextChanged with "", which returns at the
                    // empty check, so the field resets without looping.
                    change_price.setText("");
                    Config.Toast("无效金额");
                }
            }
        });

        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rlWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each method row focuses its own icon, resets the other three, and sets payTye:
                // WeChat 1, Alipay 2, and both off-line rows 0.
                ivWx.setImageResource(R.drawable.ico_stect_focus);
                ivZhifubao.setImageResource(R.drawable.ico_stect_normal);
                ivReceive.setImageResource(R.drawable.ico_stect_normal);
                iv4.setImageResource(R.drawable.ico_stect_normal);
                payTye = 1;
                btnPay.setText("确认支付");
            }
        });
        rlZhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivZhifubao.setImageResource(R.drawable.ico_stect_focus);
                ivWx.setImageResource(R.drawable.ico_stect_normal);
                ivReceive.setImageResource(R.drawable.ico_stect_normal);
                iv4.setImageResource(R.drawable.ico_stect_normal);
                payTye = 2;
                btnPay.setText("确认支付");
            }
        });
        rlReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivWx.setImageResource(R.drawable.ico_stect_normal);
                ivZhifubao.setImageResource(R.drawable.ico_stect_normal);
                ivReceive.setImageResource(R.drawable.ico_stect_focus);
                iv4.setImageResource(R.drawable.ico_stect_normal);
                payTye = 0;
                // The button text becomes "confirm by" plus the row's label, and getPayMethod
                // later shows that same text as its confirmation message.
                btnPay.setText("确认由" + tv3.getText().toString().trim());
            }
        });
        rl4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivWx.setImageResource(R.drawable.ico_stect_normal);
                ivZhifubao.setImageResource(R.drawable.ico_stect_normal);
                ivReceive.setImageResource(R.drawable.ico_stect_normal);
                iv4.setImageResource(R.drawable.ico_stect_focus);
                payTye = 0;
                btnPay.setText("确认由" + tv4.getText().toString().trim());

            }
        });
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // creacePrice is non-null only while the field holds a valid raise, so the button
                // first confirms the raise rather than paying directly.
                if (creacePrice != null) {
                    StringBuffer msg = new StringBuffer();
                    StringBuffer title = new StringBuffer();
                    // With an earlier user raise, the text names that amount and asks whether to
                    // add creacePrice more; otherwise it names the new toll, plus the driver's
                    // over-distance fee when one exists.
                    if (orderDetail.getAoUserRaisePrice() != null) {
                        msg.append("您之前已经提交了" + orderDetail.getAoUserRaisePrice() + "元的高速费");
                        title.append("是否继续增加" + creacePrice + "元高速费?");
                    } else {
                        msg.append("确认增加的车费");
                        if (orderDetail.getAoDriverRaisePrice() == null) {
                            title.append("增加高速费" + creacePrice + "元。");
                        } else {
                            title.append("增加高速费" + creacePrice + "元，");
                            title.append("超距费" + orderDetail.getAoDriverRaisePrice() + "元。");
                        }

                    }
                    // Config.sound receives the same text that the dialog shows as its body.
                    Config.sound(title.toString());
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    // msg becomes the dialog title and title the body text.
                    builder.setTitle(msg);
                    builder.setMessage(title);
                    // 添加确定按钮
                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // 确定按钮事件
                                    updateOrderDetail();
                                    // Sends the typed value as BigDecimal text (e.g. "12.50", not
                                    // creacePrice "12.5"); payment only starts from modifyPrice's
                                    // success callback, and cancelling does nothing.
                                    modifyPrice(changePriceValue.toString(), oriderId);
                                }

                            });
                    // 添加取消按钮
                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                }
                            });
                    // 显示对话框
                    builder.show();
                } else {
                    // No raise entered: pay the current price with the chosen method.
                    getPayMethod();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        // The local orderDetail fills priceTv at once, and the get_order_detail reply overwrites
        // it when it arrives.
        updateOrderDetail();
        if (aoRealPrice != null) {
            priceTv.setText(orderDetail.getAoRealPrice());
        } else {
            priceTv.setText(orderDetail.getAoPrice());
        }
    }

    /**
     * 2 by default, so pressing pay without picking a row pays with Alipay.
     */
    int payTye = 2;
    private String tatal;
    /**
     * Raise amount rounded to two places, or null when the field is empty or invalid.
     */
    private String creacePrice;
    private String realPrice;
    /**
     * Set from the initial orderDetail in init and from the modify_price reply; never read back
     * from later get_order_detail replies.
     */
    private String aoRealPrice;

    private void getPayMethod() {
        // payTye is only ever 0, 1 or 2; channel 0 asks for confirmation first, online channels
        // request the payment at once.
        switch (payTye) {
            case 0:
                MyAlertDialog alertDialog = new MyAlertDialog(context).builder().setTitle("提示").setMsg(btnPay.getText().toString().trim());
                alertDialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                alertDialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPayValue("0");
                    }
                });
                alertDialog.show();

                break;
            case 1:
                getPayValue("1");
                break;
            case 2:
                getPayValue("2");
                break;
        }
    }

    /**
     * Posts the raise to modify_price; on success stores the returned real price and continues
     * into getPayMethod, so the payment request carries the raised total.
     */
    public void modifyPrice(String raisePrice, String orderId) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("raisePrice", raisePrice);
        param.put("orderId", orderId);
        param.put("authUserId", userInfo.getAuthUserId());
        param.put("accessToken", userInfo.getAccessToken());
        MyOkhttpUtils myOkhttpUtils = new MyOkhttpUtils(context);
        myOkhttpUtils.postService(param, "modify_price", new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // This local shadows the field, hence the qualified assignment below.
                String aoRealPrice = jsonObject.getString("aoRealPrice");
                PayDialog.this.aoRealPrice = aoRealPrice;
                getPayMethod();
            }

            @Override
            public void onError(String error) {
                Config.Toast(error);
            }

            @Override
            public void isOutLogin() {

            }
        });
    }

    // 支付之前调用
    private void getPayValue(final String payChannel) {
        // The spinner blocks the dialog until the pay request answers.
        mHud.show();
        UserInfo info = MyApplication.getInstance().readLoginUser();
        HashMap<String, String> param = new HashMap<String, String>();
        // The order's price as the header picks it: the real price once known (after a raise, the
        // one modifyPrice got), else aoPrice.
        param.put("price", aoRealPrice != null ? aoRealPrice : orderDetail.getAoPrice());
        param.put("authUserId", info.getAuthUserId());
        param.put("accessToken", info.getAccessToken());
        param.put("payChannel", payChannel);
        param.put("orderId", oriderId);
        MyOkhttpUtils myOkhttpUtils = new MyOkhttpUtils(context);
        myOkhttpUtils.postService(param, "send_order_pay", new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Channel "2" expects an alipayString to hand to the SDK, "1" expects fields that
                // map onto PayModel, and anything else ("0") has nothing to pay online.
                if (payChannel.equals("2")) {
                    String alipayString = jsonObject.getString("alipayString");
                    startAlipay(alipayString);
                } else if (payChannel.equals("1")) {
                    PayModel payModel = com.alibaba.fastjson.JSONObject.toJavaObject(jsonObject, PayModel.class);
                    startWxPay(payModel);
                } else {
                    // Off-line settlement is reported to the host as result "0" right away.
                    backTopPage("0");
                }
                if (mHud != null) {
                    mHud.dismiss();
                }
            }

            @Override
            public void onError(String error) {
                Toast.makeText(context, error, Toast.LENGTH_LONG).show();


            }

            @Override
            public void isOutLogin() {

            }
        });


    }


    /**
     * 开启微信支付
     */
    private void startWxPay(PayModel payModel) {
        // WXPayApi takes the order fields from the server reply; nothing in this dialog waits for
        // the WeChat result.
        WXPayApi.pay(context, payModel);
    }

    /**
     * call alipay sdk pay. 调用SDK支付
     */
    private void startAlipay(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask((Activity) context);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The result goes back to mHandler, which runs on the main thread, so the toasts
                // and dismiss happen on the UI thread.
                mHandler.sendMessage(msg);
            }
        };
        // 在子线程中调用支付接口
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * 将支付结果传给宿主页面并关闭对话框
     */
    public void backTopPage(String resultStatus) {
        // The host is tried as each known activity type in turn; a failed cast is swallowed, so
        // only a matching host receives the code, and any other host gets none.
        try {
            ((CallSuccessActivity) context).payResult(resultStatus);
        } catch (Exception e) {

        }
        try {
            ((SameCityOrderDetailActivity) context).payResult(resultStatus);
        } catch (Exception e) {

        }
        // Dismisses in every case, whether or not a host took the result.
        dismiss();
    }


    /**
     * Bound to the main looper so messages sent from the Alipay worker thread are handled on the
     * UI thread.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WX_PAY_FLAG:
                    Bundle bundle = msg.getData();
                    String result = bundle.getString("result");
                    System.out.println(result);
                    break;
                case SDK_PAY_FLAG: {
                    // PayResult splits the SDK string; only resultStatus decides the outcome here.
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果， 请商户依赖服务端的异步通知结果。同步通知结果， 仅作为支付结束的通知
                     */
                    String resultInfo = payResult.getResult(); // 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    System.out.println("====================支付宝支付状态===========================");
                    System.out.println(resultStatus);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(context, "支付成功", Toast.LENGTH_LONG).show();
                        backTopPage("0");
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 判断resultStatus 为“8000”则代表支付结果确认中
                        Toast.makeText(context, "支付结果确认中", Toast.LENGTH_LONG).show();
                        backTopPage("-3");
                    } else {
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        Toast.makeText(context, "支付失败", Toast.LENGTH_LONG).show();
                        backTopPage("-2");
                    }
                    break;
                }
                default:
                    break;
            }

        }

    };


    /**
     * Fetches the order again and rewrites the price breakdown and priceTv; called from onStart,
     * after each valid raise edit and on raise confirmation.
     */
    public void updateOrderDetail() {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("orderId", oriderId);
        param.put("authUserId", userInfo.getAuthUserId());
        param.put("accessToken", userInfo.getAccessToken());
        MyOkhttpUtils myOkHttp = new MyOkhttpUtils(getContext());
        myOkHttp.postService(param, "get_order_detail", new MyHttpCallBack() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Replaces the shared orderDetail, so the pay button's texts and later calls read
                // the server's raise fields.
                orderDetail = JSONObject.parseObject(jsonObject.getString("orderDetail"), OrderDetailInfo.class);
                StringBuffer paybuffer = new StringBuffer();
                // Breakdown cases: toll and over-distance fee, for example "includes toll 10 yuan,
                // over-distance fee 5 yuan.", or toll only, or over-distance only; the line is
                // hidden when neither is set.
                if (orderDetail.getAoUserRaisePrice() != null) {
                    if (orderDetail.getAoDriverRaisePrice() != null) {
                        //高速费和超距费
                        paybuffer.append("含高速费")
                                .append(orderDetail.getAoUserRaisePrice())
                                .append("元，超距费")
                                .append(orderDetail.getAoDriverRaisePrice())
                                .append("元。");
                    } else {
                        //仅有高速费
                        paybuffer.append("含高速费").append(orderDetail.getAoUserRaisePrice()).append("元。");
                    }
                    priceContruct.setVisibility(View.VISIBLE);
                    priceContruct.setText(paybuffer);
                } else {
                    if (orderDetail.getAoDriverRaisePrice() != null) {
                        //仅有超距费
                        priceContruct.setVisibility(View.VISIBLE);
                        paybuffer.append("含超距费")
                                .append(orderDetail.getAoDriverRaisePrice())
                                .append("元。");
                        priceContruct.setText(paybuffer);
                    } else {
                        priceContruct.setVisibility(View.GONE);
                    }
                }
                // The aoRealPrice field picks which of the new orderDetail's prices to show.
                if (aoRealPrice != null) {
                    priceTv.setText(orderDetail.getAoRealPrice());
                } else {
                    priceTv.setText(orderDetail.getAoPrice());
                }
            }

            @Override
            public void onError(String error) {
                Config.Toast(error);
            }

            @Override
            public void isOutLogin() {
            }
        });
    }
}
