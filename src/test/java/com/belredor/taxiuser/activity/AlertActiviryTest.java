/*
 * Drives the safety screen from the home screen's red icon against the in-process server that
 * TestApp starts. The test logs in, books an order and moves it to state "2", then grants the
 * phone permissions before the home screen is launched. It checks three things in order: sending
 * with no alarm text only shows a toast, the police button dials through a confirmation dialog,
 * and the next location fix after the screen resumes fetches the order list exactly once and
 * builds a text that is then sent as SMS. PhoneSms supplies message splitting, and confirm presses
 * each dialog's positive button.
 */
package com.belredor.taxiuser.activity;

import static com.belredor.taxiuser.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONObject;
import com.belredor.taxiuser.R;
import com.belredor.taxiuser.TestApp;
import com.belredor.taxiuser.model.UserInfo;
import com.belredor.taxiuser.model.XclSingleton;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import taxiserver.TaxiServer;

/** The safety screen from the home screen's red icon: call the police, send the alarm SMS about the current trip. */
@RunWith(RobolectricTestRunner.class)
public class AlertActiviryTest {

    /**
     * The phone's SMS service (the host's; Robolectric has none): Chinese text goes in one part of 70 characters or parts
     * of 67. robolectric.properties names it for every test, since SmsManager's instance outlives a test.
     */
    @Implements(SmsManager.class)
    public static class PhoneSms extends ShadowSmsManager {
        /**
         * Splits the text into 70-character parts when the whole text fits in 70, and into
         * 67-character parts otherwise. For example, 150 characters give parts at 0, 67 and 134,
         * of 67, 67 and 16 characters. An empty text gives an empty list, because the loop never
         * runs.
         */
        @Implementation
        protected ArrayList<String> divideMessage(String text) {
            ArrayList<String> parts = new ArrayList<>();
            for (int i = 0; i < text.length(); i += text.length() <= 70 ? 70 : 67) {
                parts.add(text.substring(i, Math.min(text.length(), i + (text.length() <= 70 ? 70 : 67))));
            }
            return parts;
        }
    }

    /**
     * Asserts that the latest dialog is a showing AlertDialog whose positive button carries the
     * given label, then clicks that button. It idles the main looper so that work posted by the
     * click has run before the caller inspects started activities or sent messages.
     */
    private static void confirm(String button) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof AlertDialog && d.isShowing());
        assertEquals(button, ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void callsThePoliceAndTextsTheTripToTheAlarmNumber() {
        TaxiServer server = TestApp.server();
        UserInfo user = TestApp.login(server, "13800000072", "abc12345");
        String orderId = TestApp.book(server, user, "1");
        JSONObject trip = server.moveOrder(orderId, "2");
        // These are granted on the application before any screen starts, and the call and SMS
        // checks below depend on them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);

        IndexActivity index = TestApp.launch(IndexActivity.class, new Intent());
        index.findViewById(R.id.iv_locate).performClick();
        TextView start = index.findViewById(R.id.tv_start);
        // Polls until the home screen has filled in a pickup place. Only after that is the red
        // icon tapped.
        waitUntil("the pickup place", () -> start.getText().length() > 0);
        index.findViewById(R.id.red_alert_img).performClick();
        AlertActiviry safety = (AlertActiviry) TestApp.open(TestApp.next(index));

        safety.findViewById(R.id.send_sms).performClick();
        // No alarm text has been built yet, so the send button shows this toast instead of a
        // confirmation dialog.
        assertEquals("短信内容正在生成或者您没有未完成的订单", ShadowToast.getTextOfLatestToast());

        safety.findViewById(R.id.alarm_police).performClick();
        confirm("拨打电话");
        Intent call = shadowOf(safety).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:110", call.getDataString());

        // back from the call, the map's next fix reaches the safety screen, which fetches the current trip once
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(safety);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(safety);
        // This count is taken after the resume, so the assertion below counts only the fetch
        // caused by the new fix.
        int fetches = server.served("get_order_list");
        index.findViewById(R.id.iv_locate).performClick();
        TextView sms = safety.findViewById(R.id.sms_content);
        waitUntil("the alarm text", () -> sms.getText().toString().startsWith("乘客"));
        // Lets any further pending requests finish, so a second fetch would show up in the count.
        TestApp.settle();
        assertEquals(fetches + 1, server.served("get_order_list"));
        String text = sms.getText().toString();
        // The text must carry the moved order's rider name, driver name, car number and driver
        // phone, the fixed coordinates, and must end with the address held in XclSingleton under
        // "address_now".
        assertTrue(text, text.contains(trip.getString("aoRiderName")) && text.contains(trip.getString("adName"))
                && text.contains(trip.getString("acNo")) && text.contains(trip.getString("adPhone"))
                && text.contains("(36.6171,101.7782)") && text.endsWith("地址" + XclSingleton.getInstance().get("address_now")));
        safety.findViewById(R.id.send_sms).performClick();
        confirm("发送短信");
        // The shadow records only the last text sent, so for a multipart message it holds the
        // final part.
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("12110", sent.getDestinationAddress());
        // Joining the parts must give back the whole text, which shows that PhoneSms's split drops
        // or repeats no characters.
        List<String> parts = SmsManager.getDefault().divideMessage(text);
        assertEquals(text, String.join("", parts));
        assertEquals(parts.get(parts.size() - 1), sent.getText());
    }
}
