/*
 * Checks that CouponActivity shows two tabs, each listing two coupons with "新人关怀券" first. On each
 * list it starts a refresh and then a load-more on the enclosing BGARefreshLayout, and checks that
 * both indicators have ended and the count is still two. The list and row lookups reuse
 * MyJourneyTest's static helpers, so they rely on this screen keeping that screen's layout.
 */
package com.belredor.taxiuser.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.TestApp;
import com.flyco.tablayout.SlidingTabLayout;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The coupon screen (a copy of the trip tabs) lists its fixed sample coupons on both tabs, and keeps them when pulled. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    @Test
    public void bothTabsListTheSampleCoupons() {
        CouponActivity coupons = TestApp.launch(CouponActivity.class, new Intent());
        assertEquals(2, ((SlidingTabLayout) coupons.findViewById(R.id.tabLayout)).getTabCount());
        for (int tab = 0; tab < 2; tab++) {
            RecyclerView list = MyJourneyTest.list(coupons, tab);
            assertEquals(2, list.getAdapter().getItemCount());
            assertEquals("新人关怀券", MyJourneyTest.row(list, 0, R.id.tv_coupon_name));
            // Pulled down, then scrolled to its end: both indicators end and the list stays.
            BGARefreshLayout refresh = (BGARefreshLayout) list.getParent();
            // Both are started back to back. Children 0 and 2 are the indicator views either side
            // of the list, and GONE right after the calls means neither stayed running.
            refresh.beginRefreshing();
            refresh.beginLoadingMore();
            assertEquals(View.GONE, refresh.getChildAt(0).getVisibility());
            assertEquals(View.GONE, refresh.getChildAt(2).getVisibility());
            assertEquals(2, list.getAdapter().getItemCount());
        }
    }
}
