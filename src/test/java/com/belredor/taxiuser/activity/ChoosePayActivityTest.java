/*
 * Launches ChoosePayActivity twice for the same order: once with PayTask answering unpaid, once
 * paid. Each time it checks the toast, the result handed back to the caller and what was sent to
 * PayTask. The order is booked and moved to status "11" first, so the server has an aoRealPrice to
 * pass as the "price" extra. After the paid run the server's aoPayStatus is read back as "0".
 */
package com.belredor.taxiuser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.belredor.taxiuser.R;
import com.belredor.taxiuser.TestApp;
import com.belredor.taxiuser.model.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import taxiserver.TaxiServer;

/** The older pay screen: Alipay or WeChat for an order, the outcome handed back with result code 1. */
@RunWith(RobolectricTestRunner.class)
public class ChoosePayActivityTest {

    /**
     * PayTask's paid flag is set through a static method, so it is cleared after every test,
     * failed ones included, to keep it out of later tests.
     */
    @After
    public void reset() {
        PayTask.setPaidForTest(false);
    }

    @Test
    public void alipayOnThePayScreenHandsItsAnswerBackAndLeavesTheServerToTheTest() {
        TaxiServer server = TestApp.server();
        UserInfo user = TestApp.login(server, "13800000013", "abc12345");
        String id = TestApp.book(server, user, "0");
        server.moveOrder(id, "11");
        String price = server.orderDetail(id).getString("aoRealPrice");
        // Both launches use this intent; the second gets a copy, so the extras match exactly.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChoosePayActivity.class)
                .putExtra("price", price).putExtra("orderId", id);

        ChoosePayActivity unpaid = TestApp.launch(ChoosePayActivity.class, intent);
        // The price is shown after the fullwidth yen sign "￥".
        assertEquals("￥" + price, ((TextView) unpaid.findViewById(R.id.payMoneyTv)).getText().toString());
        unpaid.findViewById(R.id.aliPayRl).performClick();
        TestApp.waitUntil("Alipay's answer", unpaid::isFinishing);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        ShadowActivity shadow = shadowOf(unpaid);
        // An unpaid answer gives result code 1 with payResult "-2"; the paid run below gives
        // payResult "0".
        assertEquals(1, shadow.getResultCode());
        assertEquals("-2", shadow.getResultIntent().getStringExtra("payResult"));

        PayTask.setPaidForTest(true);
        ChoosePayActivity paid = TestApp.launch(ChoosePayActivity.class, new Intent(intent));
        paid.findViewById(R.id.aliPayRl).performClick();
        TestApp.waitUntil("Alipay's answer", paid::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0", shadowOf(paid).getResultIntent().getStringExtra("payResult"));
        // The order info given to PayTask ends with total_amount= followed by the price extra,
        // unchanged.
        assertTrue(PayTask.getLastOrderInfo().endsWith("total_amount=" + price));
        assertEquals("0", server.orderDetail(id).getString("aoPayStatus"));
    }
}
