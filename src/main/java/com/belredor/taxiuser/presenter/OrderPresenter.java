/*
 * Builds and posts order-list and invoice requests for two kinds of screens. The constructor used
 * decides which view field is set, and the other one stays null. getOrderList, getInvoiceList and
 * openInvoice read mView, so they need the IOrderView constructor. getOrderInvoiceList,
 * getInvoiceCompany, getInvoiceDetails and getInvoiceOrderDetails read iView, so they need the
 * IInvoiceView one. Every request reads the auth user id and access token from that view at call
 * time, posts through a new MyOkhttpUtils, and hands success, error and logged-out results back to
 * the same view.
 */
package com.belredor.taxiuser.presenter;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.belredor.taxiuser.config.Config;
import com.belredor.taxiuser.http.MyHttpCallBack;
import com.belredor.taxiuser.http.MyOkhttpUtils;
import com.belredor.taxiuser.view.IInvoiceView;
import com.belredor.taxiuser.view.IOrderView;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单
 */

public class OrderPresenter {
    /**
     * Set only by the IOrderView constructor; it is null when the presenter was built with an
     * IInvoiceView.
     */
    private IOrderView mView;
    /**
     * Set only by the IInvoiceView constructor; it is null when the presenter was built with an
     * IOrderView.
     */
    private IInvoiceView iView;
    private Context mContext;
    // 开具发票提交数据调用
    private StringBuffer bank;

    public OrderPresenter(IOrderView mView, Context mContext) {
        this.mView = mView;
        this.mContext = mContext;
    }

    public OrderPresenter(IInvoiceView iView, Context mContext) {
        this.iView = iView;
        this.mContext = mContext;
    }


    //  订单列表

    public void getOrderList(int pageNo, int pageSize, final String type) {
        // Paging values are sent as decimal strings, so page 2 with 10 rows becomes "2" and "10".
        // type is passed through unchanged.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("authUserId", mView.getUserInfo().getAuthUserId());
        paramsMap.put("accessToken", mView.getUserInfo().getAccessToken());
        Log.e("OrderPresenter", "getOrderList: " + mView.getUserInfo().getAuthUserId());
        paramsMap.put("pageNo", pageNo + "");
        paramsMap.put("pageSize", pageSize + "");
        paramsMap.put("type", type);
        MyOkhttpUtils okhttpUtils = new MyOkhttpUtils(mContext);
        okhttpUtils.postService(paramsMap, "get_order_list", new MyHttpCallBack() {

            @Override
            public void onSuccess(JSONObject result) {
                mView.onResultSuccess(result);
            }

            @Override
            public void onError(String error) {
                mView.onResultError(error);
            }

            @Override
            public void isOutLogin() {
                mView.outLogin();
            }
        });

    }

    /**
     * 获取开具发票订单列表
     */
    public void getOrderInvoiceList(final String type) {
        // Unlike getOrderList, this sends no paging fields, only the credentials and the type.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("authUserId", iView.getUserInfo().getAuthUserId());
        paramsMap.put("accessToken", iView.getUserInfo().getAccessToken());
        paramsMap.put("type", type);
        MyOkhttpUtils okhttpUtils = new MyOkhttpUtils(mContext);
        okhttpUtils.postService(paramsMap, "get_order_invoice_list", new MyHttpCallBack() {

            @Override
            public void onSuccess(JSONObject result) {
                iView.onResultSuccess(result);
            }

            @Override
            public void onError(String error) {
                iView.onResultError(error);
            }

            @Override
            public void isOutLogin() {
                iView.outLogin();
            }
        });
    }

    /**
     * 获取开票信息
     */
    public void getInvoiceCompany() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("authUserId", iView.getUserInfo().getAuthUserId());
        paramsMap.put("accessToken", iView.getUserInfo().getAccessToken());
        MyOkhttpUtils okhttpUtils = new MyOkhttpUtils(mContext);
        okhttpUtils.postService(paramsMap, "get_invoice_company", new MyHttpCallBack() {

            @Override
            public void onSuccess(JSONObject result) {
                // Company invoice info goes to openInvoiceSuccess and openInvoiceError rather than
                // onResultSuccess. That lets the view tell it apart from list results loaded by
                // the same presenter.
                iView.openInvoiceSuccess(result);
            }

            @Override
            public void onError(String error) {
                iView.openInvoiceError(error);
            }

            @Override
            public void isOutLogin() {
                iView.outLogin();
            }
        });

    }

    /**
     * 发票记录
     */
    public void getInvoiceList() {
        HashMap<String, String> paramsMap = new HashMap<>();
        // This serves invoice records but reads credentials from mView, so it needs a presenter
        // built with an IOrderView.
        paramsMap.put("authUserId", mView.getUserInfo().getAuthUserId());
        paramsMap.put("accessToken", mView.getUserInfo().getAccessToken());
        MyOkhttpUtils okhttpUtils = new MyOkhttpUtils(mContext);
        okhttpUtils.postService(paramsMap, "get_invoice_list", new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                mView.onResultSuccess(result);
            }

            @Override
            public void onError(String error) {
                mView.onResultError(error);
            }

            @Override
            public void isOutLogin() {
                mView.outLogin();
            }
        });


    }

    /**
     * 发票详情
     * invoiceNo 发票编号
     */
    public void getInvoiceDetails(String invoiceNo) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("authUserId", iView.getUserInfo().getAuthUserId());
        paramsMap.put("accessToken", iView.getUserInfo().getAccessToken());
        paramsMap.put("invoiceNo", invoiceNo);
        MyOkhttpUtils okhttpUtils = new MyOkhttpUtils(mContext);
        okhttpUtils.postService(paramsMap,"get_invoice_details", new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                // Details go to onResultSuccess, the same entry getOrderInvoiceList uses. A view
                // that calls both must tell the replies apart by their content.
                iView.onResultSuccess(result);
            }

            @Override
            public void onError(String error) {
                iView.onResultError(error);
            }

            @Override
            public void isOutLogin() {
                iView.outLogin();
            }
        });
    }
    /**
     * 查询已开发票关联的订单
     * invoiceNo 发票编号
     */
    public void getInvoiceOrderDetails(String invoiceNo){
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("authUserId", iView.getUserInfo().getAuthUserId());
        paramsMap.put("accessToken", iView.getUserInfo().getAccessToken());
        paramsMap.put("invoiceNo", invoiceNo);
        MyOkhttpUtils okhttpUtils = new MyOkhttpUtils(mContext);
        okhttpUtils.postService(paramsMap,"get_invoice_order_details", new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                // Linked orders are delivered through the openInvoice callbacks, which they share
                // with getInvoiceCompany.
                iView.openInvoiceSuccess(result);
            }

            @Override
            public void onError(String error) {
                iView.openInvoiceError(error);
            }

            @Override
            public void isOutLogin() {
                iView.outLogin();
            }
        });
    }

    //开票
    public void openInvoice(Map<String, String> map) {
        // Keys are read exactly as the caller names them, including the capitalised
        // "InvoiceStyle".
        String title = map.get("title");
        String taxNum = map.get("taxNum");
        String orderNum = map.get("orderNum");
        String invoiceStyle = map.get("InvoiceStyle");
        String registAdr = map.get("registAdr");
        String depositBankStr = map.get("depositBankStr");
        String bankAccountStr = map.get("bankAccountStr");
        String registPhoneStr = map.get("registPhoneStr");
        String email = map.get("email");
        String remakeStr = map.get("remakeStr");

        // The credentials, title, order number and style are put even when null. The optional
        // fields below are added only when Config.isNullOrEmpty returns false, so an empty
        // address, phone, email or remark is left out of the request rather than sent blank.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("authUserId", mView.getUserInfo().getAuthUserId());
        hashMap.put("accessToken", mView.getUserInfo().getAccessToken());
        hashMap.put("companyName", title);
        hashMap.put("orderNo", orderNum);
        hashMap.put("type", invoiceStyle);
        // The tax number is sent only when the style is "0"; with any other style it is dropped
        // even when filled in. invoiceStyle must be present, because equals is called on it.
        if (!Config.isNullOrEmpty(taxNum)&&invoiceStyle.equals("0") ) {
            hashMap.put("companyNo", taxNum);
        }
        // A missing one of the two counts as empty. Spaces are removed from each and a single space
        // joins them. For example, " Bank A " and "6222 1234" become "BankA 62221234", and a bank
        // without an account "BankA ". The result also stays in the bank field until the next
        // call.
        if (depositBankStr != null || bankAccountStr != null) {
            bank = new StringBuffer();
            bank.append(depositBankStr == null ? "" : depositBankStr.trim().replaceAll(" ", "")).append(" ")
                    .append(bankAccountStr == null ? "" : bankAccountStr.trim().replace(" ", ""));
            // The bank key is added only when at least one of the two fields was supplied, so when
            // both are absent the request has no bank entry at all.
            hashMap.put("bank", bank.toString());
        }
        if (!Config.isNullOrEmpty(registAdr)) {
            hashMap.put("address", registAdr);
        }
        if (!Config.isNullOrEmpty(registPhoneStr)) {
            hashMap.put("phone", registPhoneStr);
        }
        if (!Config.isNullOrEmpty(email)) {
            hashMap.put("email", email);
        }
        if (!Config.isNullOrEmpty(remakeStr)) {
            // The remark keeps the key name remakeStr, the same name it was read under from the
            // caller's map.
            hashMap.put("remakeStr", remakeStr);
        }


        MyOkhttpUtils okhttpUtils = new MyOkhttpUtils(mContext);
        // Results go to mView, so invoices must be opened from a presenter built with an
        // IOrderView.
        okhttpUtils.postService(hashMap, "open_invoice", new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                mView.onResultSuccess(result);
            }

            @Override
            public void onError(String error) {
                mView.onResultError(error);
            }

            @Override
            public void isOutLogin() {
                mView.outLogin();
            }


        });
    }


}
