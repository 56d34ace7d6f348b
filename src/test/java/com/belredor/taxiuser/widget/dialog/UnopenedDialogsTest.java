package com.belredor.taxiuser.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.model.City;
import com.belredor.taxiuser.widget.MyWheelPiceString;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The dialogs nothing opens yet: the city grid, the word to the driver with its 30-character limit, the string wheel. */
@RunWith(RobolectricTestRunner.class)
public class UnopenedDialogsTest {

    @Test
    public void theCityGridTheWordToTheDriverAndTheWheelHandBackTheChoice() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        City[] picked = new City[1];
        DialogSelector selector = new DialogSelector(host, Arrays.asList(new City("济南市", "jinan"), new City("泰安市", "taian")),
                city -> picked[0] = city);
        selector.show();
        RecyclerView grid = selector.findViewById(R.id.rv_selector);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("泰安市", picked[0].getName());
        assertFalse(selector.isShowing());

        LeaveWordDialog word = new LeaveWordDialog(host, "师傅您好", 0);
        word.show();
        word.findViewById(R.id.tv1).performClick();
        assertEquals("师傅您好我有大件行李", word.getLeaveStr());
        assertEquals("10/30", ((TextView) word.findViewById(R.id.tv_c)).getText().toString());
        ((EditText) word.findViewById(R.id.et_leave)).setText("一二三四五六七八九十一二三四五六七八九十");
        word.findViewById(R.id.tv6).performClick();
        assertEquals("你输入的字数已经超过了限制！", ShadowToast.getTextOfLatestToast());
        assertEquals(20, word.getLeaveStr().length());

        String[] chosen = new String[1];
        MyWheelPiceString wheel = new MyWheelPiceString(host, Arrays.asList("1人", "2人", "3人"));
        wheel.setOnCompleteListener(result -> chosen[0] = result);
        wheel.showAtLocation(host.getWindow().getDecorView(), 0, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        wheel.getContentView().findViewById(R.id.btnSubmit).performClick();
        assertEquals("1人", chosen[0]);
        assertFalse(wheel.isShowing());
    }
}
