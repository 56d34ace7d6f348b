/*
 * Walks the hitch-ride flow in rider-invite mode (type 1). The confirm screen's start button leads
 * to SunFenSearchActivity. Tapping the first rider row there opens SunFenInviteActivity. Each step
 * opens the intent the previous screen started, so the whole chain runs from the one extra passed
 * at the start.
 */
package com.belredor.taxiuser.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.SunFenSearchActivity;
import com.belredor.taxiuser.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Hitch ride: confirm the call, the search list of riders, the invitation, all in the rider-invite mode (type 1). */
@RunWith(RobolectricTestRunner.class)
public class SunFenTest {

    @Test
    public void confirmLeadsThroughTheSearchListToTheInvitation() {
        // With sunFentype 1, the confirm screen hides its type selector.
        Intent intent = new Intent().putExtra("sunFentype", 1);
        SunFenCallConfirmActivity confirm = TestApp.launch(SunFenCallConfirmActivity.class, intent);
        assertEquals(View.GONE, confirm.findViewById(R.id.rl_select_type).getVisibility());
        confirm.findViewById(R.id.completeCallBtn).performClick();
        Intent next = TestApp.next(confirm);
        assertEquals(SunFenSearchActivity.class.getName(), next.getComponent().getClassName());

        SunFenSearchActivity search = (SunFenSearchActivity) TestApp.open(next);
        RecyclerView list = search.findViewById(R.id.research_result);
        // The search list must hold exactly 20 riders; the first row's view holder must be laid
        // out for the tap below.
        assertEquals(20, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ly_user_item).performClick();

        SunFenInviteActivity invite = (SunFenInviteActivity) TestApp.open(TestApp.next(search));
        // In this mode the invite screen shows the rider's name and the driver-info block, but not
        // the driver's name.
        assertEquals(View.VISIBLE, invite.findViewById(R.id.ly_user_name).getVisibility());
        assertEquals(View.VISIBLE, invite.findViewById(R.id.ly_driver_info).getVisibility());
        assertEquals(View.GONE, invite.findViewById(R.id.ly_driver_name).getVisibility());
    }
}
