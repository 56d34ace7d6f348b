package com.belredor.taxiuser.widget;

import static com.belredor.taxiuser.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.TestApp;
import com.belredor.taxiuser.activity.ShowLoginDialogActivity;
import com.belredor.taxiuser.app.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import taxiserver.TaxiServer;

/** The login dialog: the phone, then the page the server's answer asks for, then logged in. */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogFragmentTest {

    @Test
    public void theDialogLogsInByPhoneAndPassword() {
        TaxiServer server = TestApp.server();
        server.addUser("13800000003", "abc12345");
        TestApp.acceptPrivacy();
        ShowLoginDialogActivity host = TestApp.launch(ShowLoginDialogActivity.class, new Intent());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.phoneEdit)).setText("138 0000 0003");
        dialog.findViewById(R.id.nextBtn).performClick();
        waitUntil("the password page", () -> dialog.findViewById(R.id.pswLoginLL).getVisibility() == View.VISIBLE);
        assertEquals("输入密码", ((TextView) dialog.findViewById(R.id.loginTitle)).getText().toString());

        ((EditText) dialog.findViewById(R.id.psw_sms_edit)).setText("abc12345");
        dialog.findViewById(R.id.nextBtn).performClick();
        waitUntil("the dialog to close", host::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13800000003", MyApplication.getInstance().readLoginUser().getUserPhone());
        assertNotNull(MyApplication.getInstance().readLoginUser().getAuthTicket());
    }
}
