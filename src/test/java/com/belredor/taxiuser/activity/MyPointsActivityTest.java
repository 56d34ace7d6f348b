/*
 * Each test logs in, then reaches the consumption page in one of two ways: through the wallet's
 * detail button, or by launching MyPointsActivity with the extra pageType "consumption".
 */
package com.belredor.taxiuser.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.TestApp;
import com.belredor.taxiuser.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import taxiserver.TaxiServer;

/**
 * MyPointsActivity in its consumption mode, as the wallet's detail opens it (WalletTest follows a paid trip's row):
 * the pay-account balance and the empty list of a user who has paid nothing yet; a page that fails to load comes on the
 * next pull.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPointsActivityTest {

    @Test
    public void withNothingSpentTheConsumptionPageShowsTheBalanceAndItsEmptyView() {
        TestApp.login(TestApp.server(), "13800000014", "abc12345");
        WalletActivity wallet = TestApp.launch(WalletActivity.class, new Intent());
        wallet.findViewById(R.id.tv_detail).performClick();
        // The detail button starts a screen. The intent it started is launched here as the
        // spending screen.
        Activity spending = TestApp.open(TestApp.next(wallet));
        // A user who has paid nothing has a balance of "0.00", which only shows once the page's
        // load has come in.
        TestApp.waitUntil("the balance", () -> "0.00".equals(text(spending, R.id.recordTv)));
        assertEquals(View.VISIBLE, spending.findViewById(R.id.moDataLy).getVisibility());
        assertEquals("我的消费", text(spending, R.id.titleTv));
        assertEquals("消费（元）", text(spending, R.id.tipTv));
        assertEquals("支出明细（元）", text(spending, R.id.detailTv));
    }

    @Test
    public void aPageThatFailsToLoadIsAskedForAgain() {
        TaxiServer server = TestApp.server();
        UserInfo user = TestApp.login(server, "13800000014", "abc12345");
        // Eleven orders marked paid: ten fill the first page, and the eleventh is on page two.
        for (int i = 0; i < 11; i++) server.markPaid(TestApp.book(server, user, "0"));
        Activity spending = TestApp.launch(MyPointsActivity.class, new Intent().putExtra("pageType", "consumption"));
        RecyclerView rows = spending.findViewById(R.id.pointListLv);
        BGARefreshLayout refresh = spending.findViewById(R.id.refreshLayout);
        TestApp.waitUntil("the first page", () -> rows.getAdapter().getItemCount() == 10);
        // A load-more while offline fails and shows the network toast. The retry that follows must
        // still ask for page two, and so brings the count from 10 to 11.
        TestApp.offline(refresh::beginLoadingMore);
        TestApp.waitUntil("the failure", () -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        refresh.beginLoadingMore();
        TestApp.waitUntil("the second page", () -> rows.getAdapter().getItemCount() == 11);
    }

    private static String text(Activity screen, int id) {
        // The text of a TextView on the given screen, found by its id.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
