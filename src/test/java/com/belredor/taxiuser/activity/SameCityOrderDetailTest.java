/*
 * Runs one same-city order through the fake TaxiServer's states and checks
 * SameCityOrderDetailActivity at two points. While the trip is under way, it checks the driver and
 * the call button. Once the trip is finished, it checks the drawn path, the car marker replaying
 * it, and the fare and rating screens opened from it. State only changes on the server through
 * moveOrder. Each screen is launched afresh and asserted only after waitUntil sees the expected
 * title, because that title is set only once the order has loaded.
 */
package com.belredor.taxiuser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belredor.taxiuser.R;
import com.belredor.taxiuser.TestApp;
import com.belredor.taxiuser.model.UserInfo;
import com.tencent.tencentmap.mapsdk.maps.SupportMapFragment;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import taxiserver.TaxiServer;

/** A finished same-city trip: the recorded path drawn and replayed, and its fare breakdown. */
@RunWith(RobolectricTestRunner.class)
public class SameCityOrderDetailTest {

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Returns true as soon as any marker's icon uses the car drawable; markers without an icon are
     * skipped so getIcon() is never dereferenced when null.
     */
    private static boolean carShown(TencentMap map) {
        for (Marker m : map.getMarkers()) {
            if (m.getIcon() != null && m.getIcon().getResourceId() == R.drawable.car) return true;
        }
        return false;
    }

    @Test
    public void theRecordedPathIsDrawnAndReplayedAndTheFareBrokenDown() {
        TaxiServer server = TestApp.server();
        UserInfo user = TestApp.login(server, "13800000013", "abc12345");
        String id = TestApp.book(server, user, "1");
        // The server moves the order through state "2" and then "4" before any screen opens, so
        // the first launch sees the under-way title.
        server.moveOrder(id, "2");
        server.moveOrder(id, "4");
        // Under way: the driver shows, and the call button dials the driver's bound number.
        SameCityOrderDetailActivity underway = TestApp.launch(SameCityOrderDetailActivity.class,
                new Intent().putExtra("orderId", id));
        TestApp.waitUntil("the trip", () -> "行程中".equals(text(underway, R.id.titleNameTv)));
        assertNotNull(TestApp.find(underway.getWindow().getDecorView(), "王师傅"));
        TestApp.tap(underway.getWindow().getDecorView(), "联系司机");
        assertEquals("tel:5550301", TestApp.next(underway).getDataString());
        // After state "7", a new activity is launched rather than reusing the first one, so the
        // finished state comes from a fresh load of the order.
        server.moveOrder(id, "7");

        SameCityOrderDetailActivity detail = TestApp.launch(SameCityOrderDetailActivity.class,
                new Intent().putExtra("orderId", id));
        TestApp.waitUntil("the order", () -> "已完成".equals(text(detail, R.id.titleNameTv)));
        TencentMap map = ((SupportMapFragment) detail.getSupportFragmentManager().findFragmentById(R.id.map_frag)).getMap();
        // The first polyline must carry all 11 points of the trip's path; it fails if points are
        // dropped or resampled.
        assertEquals(11, map.getPolylines().get(0).getPoints().size());
        TestApp.waitUntil("the car replaying the path", () -> carShown(map));

        // The server's own order detail is the reference amount for both the fare screen and the
        // rating screen below, compared within 0.001.
        JSONObject price = server.orderDetail(id);
        detail.findViewById(R.id.priceLL).performClick();
        EstimateFareActivity fare = (EstimateFareActivity) TestApp.open(TestApp.next(detail));
        assertEquals(price.getDouble("aoPrice"), Double.parseDouble(text(fare, R.id.estimatedCostTv)), 0.001);
        assertEquals(View.VISIBLE, fare.findViewById(R.id.mileageLL).getVisibility());
        // For this same-city fare, the mileage row is shown and the long-distance row stays
        // hidden.
        assertEquals(View.GONE, fare.findViewById(R.id.longDistLL).getVisibility());
        assertTrue(text(fare, R.id.mileageTv).matches("里程费（[0-9.]+公里）"));
        assertTrue(text(fare, R.id.durationPriceTv).matches("[0-9.]+ 元"));

        // Rated from here, the rating screen shows the order's amount and starts at five stars.
        detail.findViewById(R.id.cancelCallBtn).performClick();
        EvaluationActivity rating = (EvaluationActivity) TestApp.open(TestApp.next(detail));
        assertEquals(price.getDouble("aoPrice"), Double.parseDouble(text(rating, R.id.aoPriceTv)), 0.001);
        assertEquals(5f, ((RatingBar) rating.findViewById(R.id.ratingBar)).getRating(), 0f);
        // Lets pending work finish before the test ends, so nothing from this test leaks into the
        // next.
        TestApp.settle();
    }
}
