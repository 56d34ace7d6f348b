/*
 * Opens "联系我们" from the home screen's drawer and checks that the hotline list shows the three
 * entries the server returns. It then checks that a tapped row starts ACTION_DIAL with its number
 * as a tel: URI, and that a row with no phone starts nothing.
 */
package com.belredor.taxiuser.activity;

import static com.belredor.taxiuser.TestApp.find;
import static com.belredor.taxiuser.TestApp.next;
import static com.belredor.taxiuser.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.TestApp;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import taxiserver.TaxiServer;

/** The drawer's "contact us": the route hotlines the server lists, and dialling one. */
@RunWith(RobolectricTestRunner.class)
public class RouteOperationHotlineActivityTest {

    @Test
    public void theServersHotlinesAreListedAndATappedOneIsDialled() {
        TaxiServer server = TestApp.server();
        TestApp.login(server, "13800000022", "abc12345");
        IndexActivity index = TestApp.launch(IndexActivity.class, new Intent());
        RouteOperationHotlineActivity hotlines = (RouteOperationHotlineActivity) TestApp.drawer(index, "联系我们");
        ListView list = hotlines.findViewById(R.id.listLv);
        // The adapter is set only once the hotlines have loaded, so the check first waits for it
        // to exist.
        waitUntil("the hotlines", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertNotNull(find(list, "济南-泰安专线"));
        assertNotNull(find(list, "5550101"));

        shadowOf(list).performItemClick(1);
        Intent dial = next(hotlines);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The row at position 1 carries the number shown in the list, which appears in the dial
        // intent as a tel: URI.
        assertEquals("tel:5550101", dial.getDataString());

        // A row whose server entry has no phone dials nothing.
        ((Map<String, Object>) list.getItemAtPosition(0)).put("phone", null);
        shadowOf(list).performItemClick(0);
        assertNull(shadowOf(hotlines).getNextStartedActivity());
    }
}
