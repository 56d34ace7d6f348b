/*
 * Launches RecycleActivity and checks its list: the adapter holds 15 rows, the row at position 3
 * shows its name, and tapping the row and then its age view each raise a toast whose text is
 * asserted.
 */
package com.belredor.taxiuser.commond.recyclecommond.example;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The list example: fifteen sample users; a row and its age each toast what they show. */
@RunWith(RobolectricTestRunner.class)
public class RecycleActivityTest {

    @Test
    public void listsTheUsersAndToastsTheTappedRowAndAge() {
        RecycleActivity screen = TestApp.launch(RecycleActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.recycle_view);
        assertEquals(15, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(3);
        assertEquals("wangjtiao", ((TextView) row.itemView.findViewById(R.id.tv_name)).getText().toString());
        row.itemView.performClick();
        // The row tap's toast is the name and then the position twice, joined by colons. For row 3
        // that gives "wangjtiao:3:3", while the age tap below joins name and position with nothing
        // between.
        assertEquals("wangjtiao:3:3", ShadowToast.getTextOfLatestToast());
        row.itemView.findViewById(R.id.tv_age).performClick();
        assertEquals("wangjtiao3", ShadowToast.getTextOfLatestToast());
    }
}
