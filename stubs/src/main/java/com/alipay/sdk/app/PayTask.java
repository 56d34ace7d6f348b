/*
 * Billing stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask), which is not served and needs the Alipay app.
 * pay answers in Alipay's result format; it answers cancelled (resultStatus 6001) unless a test's own call to
 * setPaidForTest(true) makes it answer paid (9000). It keeps the last order string it was handed.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static volatile boolean sPaid;
    private static volatile String sLastOrderInfo;

    public PayTask(Activity activity) {
    }

    /**
     * Returns at once without opening Alipay, unlike the SDK, which blocks while the user pays;
     * the answer here depends only on setPaidForTest.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        sLastOrderInfo = orderInfo;
        if (sPaid) {
            return "resultStatus={9000};memo={};result={success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }

    /** For tests only: whether pay answers paid. */
    public static void setPaidForTest(boolean paid) {
        sPaid = paid;
    }

    public static String getLastOrderInfo() {
        return sLastOrderInfo;
    }
}
