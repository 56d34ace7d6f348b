/*
 * Robolectric tests that build dialogs and a popup wheel directly on a bare Activity, click their
 * views, and check what each hands back or shows. The first test walks three widgets in turn on
 * one host. DialogSelector reports the clicked city through its callback and closes.
 * LeaveWordDialog appends tapped phrases to its text under a character counter. MyWheelPiceString
 * hands back a string on submit. The second test builds AdDialog, EvaluationDialog and
 * CustAlertView with their shortest arguments and checks the state each starts in; every view is
 * looked up by resource id, so the layouts must keep those ids.
 */
package com.belredor.taxiuser.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.model.City;
import com.belredor.taxiuser.widget.MyWheelPiceString;
import com.belredor.taxiuser.widget.update.CustAlertView;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The dialogs nothing opens yet: the city grid, the word to the driver with its 30-character limit, the string wheel,
 * the ad pager; and dialogs made in ways nothing uses yet.
 */
@RunWith(RobolectricTestRunner.class)
public class UnopenedDialogsTest {

    @Test
    public void theCityGridTheWordToTheDriverAndTheWheelHandBackTheChoice() {
        // setup() drives the activity to resumed, so its window exists and can host the dialogs
        // and the popup below.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the lambda, which may only capture effectively final locals,
        // write back the chosen city.
        City[] picked = new City[1];
        DialogSelector selector = new DialogSelector(host, Arrays.asList(new City("济南市", "jinan"), new City("泰安市", "taian")),
                city -> picked[0] = city);
        selector.show();
        RecyclerView grid = selector.findViewById(R.id.rv_selector);
        // RecyclerView makes no view holders until it is measured and laid out; without these two
        // calls findViewHolderForAdapterPosition would return null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        // Adapter position 1 is the second city in list order, 泰安市.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("泰安市", picked[0].getName());
        // Choosing a city also closes the selector.
        assertFalse(selector.isShowing());

        LeaveWordDialog word = new LeaveWordDialog(host, "师傅您好", 0);
        word.show();
        word.findViewById(R.id.tv1).performClick();
        // The tv1 phrase is appended to the initial text: 4 characters of 师傅您好 plus 6 of 我有大件行李
        // make 10, which the counter shows as 10/30.
        assertEquals("师傅您好我有大件行李", word.getLeaveStr());
        assertEquals("10/30", ((TextView) word.findViewById(R.id.tv_c)).getText().toString());
        ((EditText) word.findViewById(R.id.et_leave)).setText("一二三四五六七八九十一二三四五六七八九十");
        // With 20 characters typed, tv6's phrase does not fit in the 10 left, so the dialog shows
        // a toast and keeps the 20.
        word.findViewById(R.id.tv6).performClick();
        assertEquals("你输入的字数已经超过了限制！", ShadowToast.getTextOfLatestToast());
        assertEquals(20, word.getLeaveStr().length());
        ((EditText) word.findViewById(R.id.et_leave)).setText("一二三四五六七八九十一二三四五六七八九十一二三四五六");
        // 26 plus tv1's 6 characters would be 32 > 30; the length stays 26, so a phrase that does
        // not fit is dropped whole, not cut to fit.
        word.findViewById(R.id.tv1).performClick();
        assertEquals(26, word.getLeaveStr().length());

        String[] chosen = new String[1];
        MyWheelPiceString wheel = new MyWheelPiceString(host, Arrays.asList("1人", "2人", "3人"));
        wheel.setOnCompleteListener(result -> chosen[0] = result);
        wheel.showAtLocation(host.getWindow().getDecorView(), 0, 0, 0);
        // Robolectric's main looper holds posted work until idled; this runs it before the submit
        // button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        wheel.getContentView().findViewById(R.id.btnSubmit).performClick();
        // Submitting without turning the wheel yields the first item.
        assertEquals("1人", chosen[0]);
        assertFalse(wheel.isShowing());
    }

    /** The ad pager with two ads, the rating view made without a rating, the alert without a cancel text. */
    @Test
    public void theDialogsMadeWithTheirShortArgumentsShow() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> ads = new LinkedHashMap<>();
        ads.put("file:///android_asset/web/a.html", "");
        ads.put("file:///android_asset/web/b.html", "");
        // LinkedHashMap keeps the two ads in insertion order, so page order follows the put calls.
        AdDialog ad = new AdDialog(host, R.layout.dialog_ad, ads);
        ad.show();
        shadowOf(Looper.getMainLooper()).idle();
        // The pager is not looked up by id: it is taken as the first child of father_contain.
        ViewPager pager = (ViewPager) ((ViewGroup) ad.findViewById(R.id.father_contain)).getChildAt(0);
        // Passing false switches pages without animation, so each move is complete before the next
        // line runs.
        pager.setCurrentItem(1, false);
        pager.setCurrentItem(2, false);
        assertEquals(2, pager.getChildCount()); // each ad keeps its page

        EvaluationDialog evaluation = new EvaluationDialog(host);
        evaluation.show();
        // The third argument is the float tolerance; 0 demands exactly no stars.
        assertEquals(0, ((RatingBar) evaluation.findViewById(R.id.ratingBar)).getRating(), 0);

        // The alert comes from a static getInstance, not a constructor, which is why it must be
        // dismissed at the end.
        CustAlertView alert = CustAlertView.getInstance(host);
        alert.setMessage("确定吗？");
        alert.show();
        // No cancel text was set, so the close button must show 取消.
        assertEquals("取消", ((TextView) alert.findViewById(R.id.btn_close)).getText().toString());
        alert.dismiss(); // the app keeps the last alert; a showing one would be dismissed in the next test's app
    }
}
