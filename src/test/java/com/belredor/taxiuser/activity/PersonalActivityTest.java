/*
 * Checks the profile screen under Robolectric against a TaxiServer test server, with one user
 * logged in and the home screen launched before each test. Each check is made against
 * server.userProfile, which holds what a save sent. The screen field holds the profile currently
 * open, and reopen and the flows replace it, so text and save always act on the latest instance.
 * The tests cover the name and sex, the refusal of an empty name, the camera-then-crop avatar
 * upload, and WeChat binding with an answer fed in through TestApp.weChatAnswers.
 */
package com.belredor.taxiuser.activity;

import static com.belredor.taxiuser.TestApp.tap;
import static com.belredor.taxiuser.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSONObject;
import com.belredor.taxiuser.R;
import com.belredor.taxiuser.TestApp;
import com.belredor.taxiuser.app.MyApplication;
import com.belredor.taxiuser.widget.dialog.CustomDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import taxiserver.TaxiServer;

/** The profile from the drawer's header: name and sex, the avatar, WeChat binding; the server holds what is saved. */
@RunWith(RobolectricTestRunner.class)
public class PersonalActivityTest {
    /**
     * The account's phone. It is also the name the profile starts with, and the text the drawer's
     * header shows.
     */
    private static final String PHONE = "13800000021";
    /**
     * Used to grant permissions, to serve the crop's output through its content resolver, and to
     * build the profile's launch intent.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private TaxiServer server;
    private IndexActivity index;
    private PersonalActivity screen;

    @Before
    public void login() {
        server = TestApp.server();
        // The wechat.api.url property names the test server's local port. The binding test reads
        // the result of the WeChat exchange from this same server.
        System.setProperty("wechat.api.url", "http://127.0.0.1:" + server.port());
        TestApp.login(server, PHONE, "abc12345");
        index = TestApp.launch(IndexActivity.class, new Intent());
    }

    /** The profile from the drawer's header (the user's name), once it shows the server's data. */
    private void openTheProfile() {
        screen = (PersonalActivity) TestApp.drawer(index, PHONE);
        // phoneTv showing the phone is the sign that the server's data has come in.
        waitUntil("the profile", () -> PHONE.equals(text(R.id.phoneTv)));
    }

    private static Activity click(Activity from, int viewId) {
        from.findViewById(viewId).performClick();
        // Clicks the view, then launches the activity it started.
        return TestApp.open(TestApp.next(from));
    }

    private String text(int viewId) {
        return ((TextView) screen.findViewById(viewId)).getText().toString();
    }

    private void save() {
        // R.id.linearLayout2 is the save control. A successful save finishes the screen.
        screen.findViewById(R.id.linearLayout2).performClick();
    }

    private static void choose(String item) {
        // Taps the item with this text in the latest dialog, the chooser that the tapped field
        // opened.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
    }

    /** The profile opened again, once it shows the server's data. */
    private void reopen() {
        screen = TestApp.launch(PersonalActivity.class, new Intent(app, PersonalActivity.class));
        waitUntil("the profile", () -> PHONE.equals(text(R.id.phoneTv)));
    }

    @Test
    public void theNameAndSexSavedAreWhatTheServerHolds() {
        openTheProfile();
        assertEquals(PHONE, text(R.id.userNameEdit));
        // Before any save, the name is the phone and the sex shows 男.
        assertEquals("男", text(R.id.sexTv));
        // A new name alone keeps the sex shown.
        ((EditText) screen.findViewById(R.id.userNameEdit)).setText("小明");
        save();
        waitUntil("the save", screen::isFinishing);
        // The sex shown as 男 is held on the server as userSex 1. Choosing 女 below gives 0.
        assertEquals(1, server.userProfile(PHONE).getIntValue("userSex"));

        reopen();
        ((EditText) screen.findViewById(R.id.userNameEdit)).setText("王小明");
        screen.findViewById(R.id.sexTv).performClick();
        choose("女");
        assertEquals("女", text(R.id.sexTv));
        save();
        waitUntil("the save", screen::isFinishing);
        JSONObject held = server.userProfile(PHONE);
        assertEquals("王小明", held.getString("userName"));
        assertEquals(0, held.getIntValue("userSex"));
    }

    @Test
    public void anEmptyNameIsRefusedAndTheScreenStays() {
        // This time by settings, account and security, personal information.
        Activity account = click(TestApp.drawer(index, "设置"), R.id.account_safe_ll);
        assertEquals(PHONE, ((TextView) account.findViewById(R.id.phoneTv)).getText().toString());
        screen = (PersonalActivity) click(account, R.id.personalInfoTv);
        waitUntil("the profile", () -> PHONE.equals(text(R.id.phoneTv)));
        ((EditText) screen.findViewById(R.id.userNameEdit)).setText("");
        save();
        waitUntil("the refusal", () -> "昵称不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertEquals(PHONE, server.userProfile(PHONE).getString("userName"));
    }

    private DialogFragment explanation() {
        // The permission explanation is a DialogFragment added under the tag "PersonalActivity".
        return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("PersonalActivity");
    }

    private static byte[] jpeg() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 16×16 RGB JPEG. The width of 16 is what later marks the decoded upload on the avatar.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    @Test
    public void aCameraPhotoCroppedAndUploadedBecomesTheAvatar() throws Exception {
        openTheProfile();
        // The permissions are granted up front, so after the explanation's confirm the camera
        // starts straight away.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO);
        screen.findViewById(R.id.userCim).performClick();
        choose("拍照");
        waitUntil("the permission explanation", () -> explanation() != null);
        explanation().getDialog().findViewById(R.id.tv_common_positive).performClick();
        waitUntil("the camera", () -> shadowOf(screen).peekNextStartedActivityForResult() != null);

        // The camera's photo goes to the crop, whose output is the image.
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera's EXTRA_OUTPUT URI is the photo that the crop must take as its data.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A camera closed without a photo leads to no crop.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_CANCELED, null);
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertTrue(started == null || !"com.android.camera.action.CROP".equals(started.intent.getAction()));
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(photo, crop.getData());
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] image = jpeg();
        // Reading the crop's output URI now yields the JPEG bytes, which the screen then uploads.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(cropped, () -> new ByteArrayInputStream(image));
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());

        waitUntil("the upload", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        ImageView avatar = screen.findViewById(R.id.userCim);
        waitUntil("the 16-pixel photo shown", () -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 16);
        save();
        waitUntil("the save", screen::isFinishing);
        String url = server.userProfile(PHONE).getString("userHeadPic");
        // The saved userHeadPic is the URL of a non-empty image the server received.
        assertTrue(server.uploadedImage(url).length > 0);
        // Saved again with no new picture, the avatar stays.
        reopen();
        save();
        waitUntil("the second save", screen::isFinishing);
        assertEquals(url, server.userProfile(PHONE).getString("userHeadPic"));
        // The second save keeps the URL, both on the server and in the locally stored login user.
        assertEquals(url, MyApplication.getInstance().readLoginUser().getUserHeadPic());
    }

    @Test
    public void bindingWeChatTakesItsNameAndAvatarAndUnbindingDropsIt() {
        openTheProfile();
        screen.findViewById(R.id.wxbindTv).performClick();
        waitUntil("the request to WeChat", () -> shadowOf(screen).peekNextStartedActivity() != null);
        // The bind request goes to an activity in the com.tencent.mm package.
        assertEquals("com.tencent.mm", TestApp.next(screen).getComponent().getPackageName());
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.code = "carol";
        // The answer carries the code "carol". The server is expected to store the openid as
        // "wx_carol".
        TestApp.weChatAnswers(answer);
        waitUntil("the binding", () -> "已绑定".equals(text(R.id.wxbindTv)));
        assertEquals("wx_carol", server.wxBinding(PHONE).getString("awbOpenid"));

        // Opened again, the profile takes WeChat's name and avatar.
        screen = TestApp.launch(PersonalActivity.class, new Intent(app, PersonalActivity.class));
        String wxName = server.wxBinding(PHONE).getString("awbNickname");
        // The name is compared on the server, since the new profile takes WeChat's nickname as the
        // user's name.
        waitUntil("WeChat's name", () -> wxName.equals(server.userProfile(PHONE).getString("userName")));
        assertEquals(server.wxBinding(PHONE).getString("awbHeadimgurl"), server.userProfile(PHONE).getString("userHeadPic"));

        screen.findViewById(R.id.wxbindTv).performClick();
        // When already bound, a tap asks for a confirm through a CustomDialog, and its positive
        // button unbinds.
        waitUntil("the unbind prompt", () -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_common_positive).performClick();
        waitUntil("the unbinding", () -> "未绑定".equals(text(R.id.wxbindTv)));
        assertNull(server.wxBinding(PHONE));
    }
}
