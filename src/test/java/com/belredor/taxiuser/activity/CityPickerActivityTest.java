/*
 * Checks CityPickerActivity, which shows a DialogFragment tagged "CityPicker" over a list of
 * cities. A pick toasts "点击的数据：" followed by the city name and more, and the cancel button toasts
 * "取消选择". The cancel case uses a second, fresh launch, so its picker is untouched by the first
 * pick.
 */
package com.belredor.taxiuser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The city picker demo: it opens the picker over the local cities and toasts the pick, or the cancel. */
@RunWith(RobolectricTestRunner.class)
public class CityPickerActivityTest {

    /**
     * Idles the main looper first so the fragment transaction made at launch has run; before that,
     * findFragmentByTag returns null.
     */
    private static DialogFragment picker(CityPickerActivity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("CityPicker");
    }

    @Test
    public void toastsThePickedCityOrTheCancel() {
        DialogFragment dialog = picker(TestApp.launch(CityPickerActivity.class, new Intent()));
        ListView cities = dialog.getDialog().findViewById(R.id.lv_city);
        // More than 100 rows shows the whole city list was loaded.
        assertTrue(cities.getAdapter().getCount() > 100);
        String name = ((TextView) cities.getAdapter().getView(0, null, cities).findViewById(R.id.tv_city_name)).getText().toString();
        // performItemClick with a null view still runs the item listener at position 0. The toast
        // must start with the name row 0 shows plus "，"; the text after that is not checked.
        cities.performItemClick(null, 0, 0);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("点击的数据：" + name + "，"));

        dialog = picker(TestApp.launch(CityPickerActivity.class, new Intent()));
        dialog.getDialog().findViewById(R.id.tv_cancel).performClick();
        assertEquals("取消选择", ShadowToast.getTextOfLatestToast());
    }
}
