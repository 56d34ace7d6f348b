/*
 * Checks the invite screen under Robolectric. The share button opens a dialog, and choosing the
 * timeline entry there starts an activity in the WeChat package whose extras rebuild into a
 * SendMessageToWX request. The copy control then puts the invite code on the clipboard and shows a
 * toast.
 */
package com.belredor.taxiuser.activity;

import static com.belredor.taxiuser.TestApp.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.TestApp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Inviting friends: sharing the invitation to WeChat and copying the invite code. */
@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest {

    @Test
    public void theInvitationGoesToWeChatAndTheCodeIsCopied() {
        Application app = RuntimeEnvironment.getApplication();
        InviteActivity invite = TestApp.launch(InviteActivity.class, new Intent(app, InviteActivity.class));

        invite.findViewById(R.id.shareBtn).performClick();
        // The share choices live in a dialog, so the latest dialog's decor view is searched for
        // the option's label rather than the activity's own views.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "朋友圈");
        // The share is read as the next intent started on the application shadow, so the dialog
        // tap must come first; getNextStartedActivity also takes it off the queue.
        Intent toWeChat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        // The request is rebuilt from the intent's extras with the SDK's own Req constructor, so
        // scene and text are checked as they were serialized into the intent.
        SendMessageToWX.Req req = new SendMessageToWX.Req(toWeChat.getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("为你推荐跨城合乘app\n新用户赠送乘车大礼包哦！", ((WXTextObject) req.message.mediaObject).text);

        invite.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("123456", clipboard.getText().toString());
        assertEquals("复制成功，可以发给朋友们了。", ShadowToast.getTextOfLatestToast());
    }
}
