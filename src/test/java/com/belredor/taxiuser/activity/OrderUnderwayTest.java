/*
 * Books an order for a logged-in user and opens OrderUnderwayActivity with the id as the "orderId"
 * extra. The test then checks that the price view shows the server's aoPrice for that order.
 */
package com.belredor.taxiuser.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.TestApp;
import com.belredor.taxiuser.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import taxiserver.TaxiServer;

/** The order-underway screen shows the order's price. */
@RunWith(RobolectricTestRunner.class)
public class OrderUnderwayTest {

    @Test
    public void theOrderUnderwayShowsItsPrice() {
        TaxiServer server = TestApp.server();
        UserInfo user = TestApp.login(server, "13800000015", "abc12345");
        String id = TestApp.book(server, user, "0");
        OrderUnderwayActivity underway = TestApp.launch(OrderUnderwayActivity.class, new Intent().putExtra("orderId", id));
        TextView price = underway.findViewById(R.id.priceTv);
        // The price arrives with a load, so the test waits for any text before comparing it.
        TestApp.waitUntil("the price", () -> price.getText().length() > 0);
        assertEquals(server.orderDetail(id).getString("aoPrice"), price.getText().toString());
        // There is no @After in this class, so the test settles pending work itself before it
        // ends.
        TestApp.settle();
    }
}
