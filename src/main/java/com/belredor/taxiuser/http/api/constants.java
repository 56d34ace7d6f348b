/*
 * Groups the app's shared static values: message strings run through DES decryption at class load,
 * the server address and the image-upload address derived from it, request and status codes, and
 * the server interface names in ServerName. The lookup methods turn server codes for trip type,
 * order state, invoice state and city scope into Chinese display labels. Each lookup returns a
 * fallback label or an empty string for codes it does not list. Static fields are set top to
 * bottom on first use of the class, so DES_KEY comes before the getDecrypt calls and baseUrl comes
 * before updateImgUrl.
 */
package com.belredor.taxiuser.http.api;

import java.util.HashMap;

import util.DES;

public class constants {

    /**
     * Debug 标志
     */
    private static boolean debug = false;
    public static final int NOTIFICATION_PAY = 3;
    // 必须在下面的解密字段之前初始化
    public static String DES_KEY = "changeme";
    /**
     * Each of these twelve messages is decrypted once, during class initialization. getDecrypt
     * swallows failures, so a failed decryption leaves the field holding its input text instead of
     * stopping class loading.
     */
    public static String youhaves = getDecrypt("");
    public static String youchance = getDecrypt("");
    public static String ultralimit = getDecrypt("");
    public static String reLogin = getDecrypt("");
    public static String errorPass = getDecrypt("");
    public static String goWhere = getDecrypt("");
    public static String Cancelpay = getDecrypt("");
    public static String cancelorder = getDecrypt("");
    public static String pdchangedsuccess = getDecrypt("");
    public static String passwordLimit = getDecrypt("");
    public static String outofRange = getDecrypt("");
    public static String outLogin = getDecrypt("");

    /**
     * Read once at class load from the taxi.baseUrl system property, falling back to the built-in
     * address; setting the property later has no effect on this final field.
     */
    public static final String baseUrl = System.getProperty("taxi.baseUrl", "https://user.rideservice.example/app/Dispatcher.do");

    public static final int IMAGE_SELECT = 0X02;

    /**
     * Public and non-final, so reassigning any of these changes what getCityStatus matches.
     * aroundCity is never compared there and ends up in its last branch.
     */
    public  static String sameCity = "1";
    public  static String InterCity = "0";
    public  static String aroundCity = "2";

    /**
     * Matches the code against carPooling, charteredCar, pickUp, pickDown and sendSome, declared
     * near the end of the class. getTripType("3") returns 送机, and an unlisted code such as "7"
     * returns an empty string. A null type throws NullPointerException from equals.
     */
    public static String getTripType(String type) {
        if (type.equals(carPooling)) {
            return "合乘";
        } else if (type.equals(charteredCar)) {
            return "包车";
        } else if (type.equals(pickUp)) {
            return "接机";
        } else if (type.equals(pickDown)) {
            return "送机";
        } else if (type.equals(sendSome)) {
            return "寄件";
        } else {
            return "";
        }
    }

    /**
     * Same pattern for in-city trips: "0" (taxi) and "1" (rideHailing) get labels, any other code
     * gets an empty string, and null throws NullPointerException.
     */
    public static String getSameCityTripType(String type) {
        if (type.equals(taxi)) {
            return "出租车";
        } else if (type.equals(rideHailing)) {
            return "网约车";
        } else {
            return "";
        }
    }

    /**
     * Builds a new map on every call, holding the thirteen raw state codes "1" to "13" with their
     * unmerged labels, so a caller may modify the result without affecting later calls.
     */
    private static HashMap<String, String> orderState() {

        HashMap<String, String> states = new HashMap<>();

        states.put("1", "等待分配");
        states.put("2", "已分配");
        states.put("3", "司机接受");
        states.put("4", "司机拒绝");
        states.put("5", "无车没法分配");
        states.put("6", "用户取消");
        states.put("7", "交易完成");
        states.put("8", "司机已出发");
        states.put("9", "订单关闭");
        states.put("10", "客户爽约");
        states.put("11", "等待客户支付");
        states.put("12", "客户支付");
        states.put("13", "客服撤单");

        return states;
    }

    /**
     * Collapses raw codes into fewer display labels: "1", "4" and "13" show as waiting for
     * dispatch, and "5", "9" and "10" show as closed. Every code without a case, such as "8",
     * "11", "12" or an unknown one, falls through to 行程中. Switching on a null String throws
     * NullPointerException.
     */
    public static String getOrderState(String state) {
        switch (state) {

            case "1":
            case "4":
            case "13":
                return "等待派车";
            case "2":
                return "已分配司机";
            case "3":
                return "司机已接单";
            case "5":
            case "9":
            case "10":
                return "已关闭";
            case "6":
                return "用户撤单";
            case "7":
                return "已完成";
        }
        return "行程中";
    }

    /**
     * Invoice codes "20" and "21" map to issuing, "22" and "24" to failed, and "3" and "31" to
     * voided. Every other code, unknown ones included, reports 已开票, so an unlisted failure code
     * would show as issued.
     */
    public static String getInvoiceState(String state) {

        switch (state) {
            case "20":
            case "21":
                return "开票中";

            case "22":
            case "24":
                return "开票失败";

            case "3":
            case "31":  //作废
                return "已作废";
        }
        return "已开票";
    }

    /**
     * In-city order states "1", "2", "3", "6" and "7" each get their own label, and "4" and "5"
     * share 行程中. Every other code, unknown ones included, shows 已关闭.
     */
    public static String getSameCityOrderState(String state) {
        switch (state) {
            case "1":
                return "等待派单";
            case "2":
                return "等待接驾";
            case "3":
                return "司机候驾中";
            case "6":
                return "到达目的地";
            case "7":
                return "已完成";
            case "4":
            case "5":
                return "行程中";
        }
        return "已关闭";
    }

    /**
     * Only sameCity and InterCity are tested. aroundCity ("2") and any unrecognised value, for
     * example getCityStatus("9"), both return 城乡.
     */
    public static String getCityStatus(String status) {
        if (status.equals(sameCity)) {
            return "市内";
        } else if (status.equals(InterCity)) {
            return "跨城";
        } else {
            return "城乡";
        }
    }

    /**
     * Private trip-type codes read by getTripType. They are ordinary static fields set during
     * class initialization, which completes before any call from outside the class can reach that
     * method.
     */
    private static String carPooling = "0";              //合乘
    private static String charteredCar = "1";            //包车
    private static String pickUp = "2";                  //接机
    private static String pickDown = "3";                //送机
    private static String sendSome = "4";                //寄件

    /**
     * Here "1" means ride-hailing, while the same text "1" is charteredCar in getTripType; the two
     * code sets are checked by different methods.
     */
    private static String rideHailing = "1";          //网约车
    private static String taxi = "0";                    //出租车

    /**
     * 上传图片路径
     */
    public static final String updateImgUrl = baseUrl.replace("Dispatcher.do", "upload/singleUploadImage.do");

    /**
     * Interface fields are implicitly public static final, and these are compile-time constants,
     * so callers inline them and must be recompiled if a value changes.
     */
    public interface OrderType {
        String unComplete = "0";
        String isComplete = "1";
    }
    /**
     * 支付渠道
     */
    public interface payChannel {
        String xianxia = "0"; //线下
        String wxpay = "1";  //微信
        String alipay = "2";//支付宝
    }

    public static final Integer MIN_IMAGE_SIZE = 200000;
    public static final Integer MIN_IMAGE_SIZE_BIG = 1000000;

    public static final int MAX_WIDTH = 640;
    public static final int MAX_HEIGHT = 1000;

    public static String clientId = "";//client id

    /**
     * 服务器接口名
     */
    public interface ServerName {

        //*****************************登录模块*****************************
        //预登陆
        String preLogin = "pre_login";
        //密码登陆
        String loginPassWord = "login_password";
        //验证码登陆
        String loginSMS = "login_smsCode";
        //微信登陆
        String login_weChat = "login_weChat";
        //获取微信OpenId
        String getWxOpenId = "getWxOpenId";

        //*****************************登录模块*****************************


        //*****************************注册模块*****************************
        //微信注册
        String addWxRegistered = "addWxRegistered";
        //验证码注册
        String smsCodeRegistered = "smsCodeRegistered";
        //发送验证码
        String sendSMSCode = "sendSMSCode";
        //*****************************注册模块*****************************


        //*****************************微信绑定管理模块*****************************
        //获取微信绑定手机号
        String getWxBinding = "getWxBinding";
        //添加绑定微信验证
        String addwxbinding = "addWxBinding";
        //解除绑定微信验证
        String deleteWxBinding = "deleteWxBinding";
        //*****************************微信绑定管理模块*****************************


        //*****************************用户信息管理模块*****************************
        //修改基本信息
        String updateUser = "updateUser";
        //获取用户信息
        String getUserInfo = "get_userDetail";
        //修改登陆密码
        String modifyPassword = "modifyPassword";
        //重置密码
        String resetPassWord = "reset_password";

        //*****************************用户信息管理模块*****************************

        //**************************获取授权信息模块***********************************

        //管理后台获取appid
        String getAppId = "oAuth_getApp";
        //获取授权码
        String accessToken = "oAuth_getAccessToken";
        //**************************获取授权信息模块***********************************


        //*******************************查询信息模块********************************
        //获取系统提示信息
        String getMessageList = "get_message_list";
        //删除系统提示信息
        String deleteMessage = "delete_message";

        //获取热门城市列表
        String getHotCity = "get_hot_city";
        //获取市内城市列表
        String getInCityList = "get_in_city_list";
        //获取城乡城市列表
        String getOutCityList = "get_out_city_list";
        //获取联系我们信息
        String getContactUs = "get_contact_us";
        //*****************************查询信息模块********************************


        //*****************************内购模块*************************************
        //查询积分详情
        String getIntegralDetail = "get_integral_detail";
        //查询积分余额
        String getIntegralBalance = "get_integral_balance";

        //*****************************内购模块*************************************


        //****************************一键下单模块*************************************
        //获取地址对应城市ID
        String getAreaIdList = "getAreaIdList";
        //获取城市对应范围
        String getEndCityAreaPolygon = "getEndCityAreaPolygon";
        //获取起点车型
        String getStartCityArea = "getStartCityArea";
        //保存草稿单并订单价格计算
        String createOrder = "create_order";
        //普通价格计算
        String getOrderPrice = "get_order_price";
        //获取司机位置
        String get_driver_location = "get_driver_location";
        //发送订单支付
        String sendOrderPay = "send_order_pay";
        //****************************一键下单模块*************************************


        //****************************订单管理模块*************************************
        //支付
        String getPayAccount = "get_pay_account";
        //保持调度中状态
        String keepWaitDispatch = "keep_wait_dispatch";
        //取消订单
        String cancelOrder = "cancel_order";
        //提醒改价
        String modify_price = "modify_price";
        //修改取消订单原因
        String setCancelOrderReason = "set_cancel_order_reason";
        //获取订单加价明细列表
        String getPayAccountDetail = "get_pay_account_detail";
        //确认上车
        String user_received = "user_received";
        //用户签到撤单
        String userSignCancel = "user_cancel";
        //用户评论
        String evaluateOrder = "evaluate_order";
        //用户删除订单
        String deleteOrder = "delete_order";
        //用户App消息推送接口
        String appMessage = "app_message";
        /**
         * Like every ServerName entry, these are compile-time constants inlined into the code that
         * uses them.
         */
        String getOrderList = "get_order_list";
        String getOrderDetail = "get_order_detail";
        //****************************订单管理模块*************************************

        //****************************车辆管理模块*************************************
        //获取附近的车
        String getNearCarList = "get_near_car_list";
        //****************************车辆管理模块*************************************

        //****************************更新用户版本*************************************
        String oAuthGetAppVersion = "oAuth_getAppVersion";
        //****************************更新用户版本*************************************

        //****************************获取广告列表*************************************
        String getAdvertisement = "getAdvertisement";
        String getWebUrl = "get_web_url";
        //****************************获取广告列表*************************************

        //****************************城市专线优惠券列表*************************************
        String getCouponList = "getCouponList";
        String getCoupon = "getCoupon";
        //****************************刷新票据*************************************
        String refreshTicket = "refresh_ticket";
        //****************************订单判断是否可以开票*************************************
        String getOrderInvoiceList = "get_order_invoice_list";
        //申请开票
        String openInvoice = "open_invoice";
        //获取申请开票公司
        String getInvoiceCompany = "get_invoice_company";

        //获取开票记录
        String getInvoiceList = "get_invoice_list";
        //获取开票详情
        String getInvoiceDetails = "get_invoice_details";
        //获取开票订单详情
        String getInvoiceOrderDetails = "get_invoice_order_details";
        //获取可用优惠券
        String getUsableCoupon = "get_usable_coupon";
        //获取领券中心列表
        String getCouponCenterList = "getCouponCenterList";
        //获取登录赠送优惠券
        String getLoginSendCoupon = "getLoginSendCoupon";
        //获取分享返回积分设置
        String get_share_setting = "get_share_setting";
        //获取分享返回积分
        String get_share_integral = "get_share_integral";

    }

    /**
     * Decrypts pass with DES.decryptDES using the current DES_KEY. Any Exception is printed and
     * swallowed. The method then returns pass unchanged because the assignment never happened,
     * which keeps the static initializers above from failing class loading.
     */
    public static String getDecrypt(String pass) {
        try {
            pass = DES.decryptDES(pass, DES_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pass;
    }

    /**
     * Intent Filter Action
     */
    public static final String INTENT_FILTER_UPDATE_ORDERS = "com.belredor.taxiuser.update_orders";
}
