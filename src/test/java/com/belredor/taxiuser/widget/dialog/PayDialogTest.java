/*
 * Opens an order's detail screen the way the app does, then drives PayDialog through payment to
 * the driver, Alipay, WeChat and a highway fee, against a TaxiServer and the PayTask and WeChat
 * SDK classes on the test classpath. order() books an order and moves it on. openSheet() fetches
 * its detail, starts SameCityOrderDetailActivity or CallSuccessActivity and taps the bottom
 * button. Each test then pays one way and checks the title, the toasts and the server's
 * aoPayStatus. PayTask's paid flag is static and shared by every test, so it is cleared before and
 * after each one.
 */
package com.belredor.taxiuser.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.belredor.taxiuser.R;
import com.belredor.taxiuser.TestApp;
import com.belredor.taxiuser.activity.CallSuccessActivity;
import com.belredor.taxiuser.activity.SameCityOrderDetailActivity;
import com.belredor.taxiuser.model.OrderDetailInfo;
import com.belredor.taxiuser.model.OrderPrice;
import com.belredor.taxiuser.model.UserInfo;
import com.belredor.taxiuser.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import taxiserver.TaxiServer;

/** Paying an order from its detail screen through the pay sheet. */
@RunWith(RobolectricTestRunner.class)
public class PayDialogTest {
    private TaxiServer server;
    private UserInfo user;
    /**
     * The detail screen from the latest openSheet. title(), button() and the WeChat helpers read
     * it, so openSheet must run before them.
     */
    private ActivityController<? extends Activity> detail;

    @Before
    public void logIn() {
        server = TestApp.server();
        user = TestApp.login(server, "13800000012", "abc12345");
        PayTask.setPaidForTest(false);
    }

    @After
    public void reset() {
        PayTask.setPaidForTest(false);
    }

    /** An order booked as the app books it (TestApp.book, more fields override), moved on by the driver stand-in. */
    private String order(String aoType, String status, String... more) {
        // Extra field pairs such as "aoTripType", "4" are passed on to the booking. The status is
        // then set, for example "6" or "11" in the tests below.
        String id = TestApp.book(server, user, aoType, "", more);
        server.moveOrder(id, status);
        return id;
    }

    /** The order's detail screen opened as MyJourneyFragment opens it; its bottom button opens the pay sheet. */
    private Dialog openSheet(String orderId) {
        // Fetches get_order_detail directly, so the intent carries the same orderDetail,
        // priceDetail and path the app passes.
        JSONObject reply = TestApp.post(server, "service", "get_order_detail", "accessToken", user.getAccessToken(),
                "authUserId", user.getAuthUserId(), "orderId", orderId).getJSONObject("data");
        OrderDetailInfo info = reply.getObject("orderDetail", OrderDetailInfo.class);
        // aoType "1" is the same-city kind, and only its screen is given the price and path
        // extras.
        boolean sameCity = "1".equals(info.getAoType());
        Class<? extends Activity> screen = sameCity ? SameCityOrderDetailActivity.class : CallSuccessActivity.class;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderDetail", info);
        if (sameCity) {
            bundle.putSerializable("orderPrice", reply.getObject("priceDetail", OrderPrice.class));
            intent.putExtra("orderLocationList", reply.getString("path"));
        }
        intent.putExtra("orderId", orderId);
        intent.putExtras(bundle);
        detail = Robolectric.buildActivity(screen, intent).setup();
        // Waits until the bottom button is shown, that is, until the screen has loaded the order.
        TestApp.waitUntil("the order on screen", () -> button().isShown());
        TestApp.settle(); // the screen's own loads are in before the sheet answers
        button().performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof PayDialog && sheet.isShowing());
        return sheet;
    }

    private String title() {
        return ((TextView) detail.get().findViewById(R.id.titleNameTv)).getText().toString();
    }

    private TextView button() {
        return detail.get().findViewById(R.id.cancelCallBtn);
    }

    private String payStatus(String orderId) {
        return server.orderDetail(orderId).getString("aoPayStatus");
    }

    /** The forms the app sends to the server from now on. */
    private static List<String> sentForms() {
        // A copy-on-write list, because the interceptor adds to it from OkHttp's worker threads
        // while the test reads it.
        List<String> forms = new CopyOnWriteArrayList<>();
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        // Replaces the shared client with a copy that records each request body as UTF-8 text
        // before passing the request on unchanged.
        OkHttpUtils.initClient(client.newBuilder().addInterceptor(chain -> {
            Buffer body = new Buffer();
            // A request without a body records an empty string.
            if (chain.request().body() != null) chain.request().body().writeTo(body);
            forms.add(body.readUtf8());
            return chain.proceed(chain.request());
        }).build());
        return forms;
    }

    /** With WeChat on the device (its package names its pay entry), picks WeChat on the sheet and pays; answers what the SDK sent WeChat. */
    private Intent payByWeChat(Dialog sheet) {
        // Installs a package named com.tencent.mm whose metadata names a pay entry class, so the
        // SDK finds WeChat on the device and launches it.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        sheet.findViewById(R.id.rl_wx).performClick();
        sheet.findViewById(R.id.btn_pay).performClick();
        Intent[] toWeChat = new Intent[1];
        // The SDK's launch of WeChat shows up as the detail screen's next started activity.
        TestApp.waitUntil("the request to WeChat", () -> (toWeChat[0] = shadowOf(detail.get()).getNextStartedActivity()) != null);
        assertEquals("com.tencent.mm", toWeChat[0].getComponent().getPackageName());
        return toWeChat[0];
    }

    /** What WeChat sends back to the app's WXPayEntryActivity after a payment, through the SDK's own channel. */
    private void weChatAnswers(int errCode) {
        Activity host = detail.get();
        // Pauses the detail screen as leaving for WeChat would, and resumes it once the answer is
        // handled.
        detail.pause();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        // The response goes into the SDK's bundle form with the pay command type and token key.
        // MMessageActV2.send then starts WXPayEntryActivity from the host with it.
        resp.toBundle(bundle);
        bundle.putInt("_wxapi_command_type", ConstantsAPI.COMMAND_PAY_BY_WX);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = host.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        args.content = "weixin://pay";
        MMessageActV2.send(host, args);
        Intent answer = shadowOf(host).getNextStartedActivity();
        // Built from that intent, the entry activity must handle the answer in create and finish
        // at once.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, answer).create().get().isFinishing());
        detail.resume();
    }

    @Test
    public void offlinePayToTheDriverPaysTheOrderOnTheServerAndTheScreenShowsItDone() {
        // aoType "1" opens the same-city screen, and status "6" gives the "到达目的地" title checked
        // below.
        String id = order("1", "6", "aoTripType", "4");
        Dialog sheet = openSheet(id);
        assertEquals("到达目的地", title());
        // Picks payment to the driver; paying then asks for a confirmation in the common dialog.
        sheet.findViewById(R.id.rl_receive).performClick();
        sheet.findViewById(R.id.btn_pay).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认由司机代收", ((TextView) confirm.findViewById(R.id.tv_common_message)).getText().toString());
        confirm.findViewById(R.id.tv_common_positive).performClick();
        TestApp.waitUntil("the paid order", () -> "已完成".equals(title()));
        // Only this path marks the server order paid ("1"); the Alipay and WeChat paths below
        // leave it at "0".
        assertEquals("1", payStatus(id));
        assertEquals("评价订单", button().getText().toString());
        assertFalse(sheet.isShowing());
    }

    @Test
    public void alipayAnswersUnpaidUntilTheTestSetsItPaidAndNeverPaysTheServerItself() {
        String id = order("1", "6");
        Dialog sheet = openSheet(id);
        assertEquals("到达目的地", title());
        // Pay is tapped without picking a row, and the result is Alipay's answer.
        sheet.findViewById(R.id.btn_pay).performClick();
        TestApp.waitUntil("Alipay's answer", () -> !sheet.isShowing());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals("到达目的地", title());
        // A failed Alipay answer leaves both the title and the server status as they were.
        assertEquals("0", payStatus(id));

        PayTask.setPaidForTest(true);
        // Opens a new detail screen and sheet for the same order, now with PayTask answering paid.
        Dialog again = openSheet(id);
        again.findViewById(R.id.btn_pay).performClick();
        TestApp.waitUntil("the paid order", () -> "已完成".equals(title()));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // The order info handed to PayTask carries the server's real price as total_amount.
        assertTrue(PayTask.getLastOrderInfo().contains("total_amount=" + server.orderDetail(id).getString("aoRealPrice")));
        // The screen shows the order done while the server still has aoPayStatus "0".
        assertEquals("0", payStatus(id));
    }

    @Test
    public void weChatPayGoesToTheWeChatSdkAndItsAnswerCompletesTheOrder() {
        String id = order("0", "11");
        Dialog sheet = openSheet(id);
        Intent toWeChat = payByWeChat(sheet);
        // The prepay id sent to WeChat is built from the order's aoNo, so the request went through
        // the server first.
        assertEquals("stub-prepay-" + server.orderDetail(id).getString("aoNo"), toWeChat.getStringExtra("_wxapi_payreq_prepayid"));

        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已完成", title());
        assertFalse(sheet.isShowing());
        assertEquals("0", payStatus(id));
    }

    @Test
    public void aWeChatPaymentCancelledInWeChatLeavesTheOrderUnpaid() {
        String id = order("0", "11");
        Dialog sheet = openSheet(id);
        payByWeChat(sheet);
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isShowing());
        assertEquals("行程中", title());
        assertEquals("确认上车并付款", button().getText().toString());
        assertEquals("0", payStatus(id));
    }

    @Test
    public void aHighwayFeeRaisesThePriceOnTheServerAndThePaymentAsksForTheNewPrice() {
        String id = order("0", "11");
        double before = Double.parseDouble(server.orderDetail(id).getString("aoRealPrice"));
        List<String> forms = sentForms();
        Dialog sheet = openSheet(id);
        EditText fee = sheet.findViewById(R.id.change_price);
        // "1.234" has three decimals and is refused: the field is emptied and a toast is shown.
        fee.setText("1.234");
        assertEquals("", fee.getText().toString());
        assertEquals("无效金额", ShadowToast.getTextOfLatestToast());
        fee.setText("12.5");
        sheet.findViewById(R.id.btn_pay).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation repeats the fee as typed, "12.5", while the server stores it with two
        // decimals as "12.50".
        assertEquals("增加高速费12.5元。", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.waitUntil("Alipay's answer", () -> !sheet.isShowing());

        String after = server.orderDetail(id).getString("aoRealPrice");
        // For example, a real price of 30 before becomes 42.5 after.
        assertEquals(before + 12.5, Double.parseDouble(after), 0.001);
        assertEquals("12.50", server.orderDetail(id).getString("aoUserRaisePrice"));
        assertTrue(PayTask.getLastOrderInfo().endsWith("total_amount=" + after));
        // Each recorded form is split on "&", so "price=42.5" cannot match inside a longer field
        // such as "price=42.55".
        assertTrue(forms.stream().anyMatch(f -> f.contains("service=send_order_pay") && Arrays.asList(f.split("&")).contains("price=" + after)));
        assertEquals("0", payStatus(id));

        // A new sheet shows the stored fee and the raised price.
        Dialog again = openSheet(id);
        TestApp.waitUntil("the fee on the sheet", () -> ((TextView) again.findViewById(R.id.price_contruct)).isShown());
        assertEquals("含高速费12.50元。", ((TextView) again.findViewById(R.id.price_contruct)).getText().toString());
        assertEquals(after, ((TextView) again.findViewById(R.id.priceTv)).getText().toString());
    }

    /** Made without the order's detail, the sheet loads it, and takes a fee typed before its real price is known. */
    @Test
    public void aSheetMadeWithoutTheOrderDetailLoadsItAndTakesAFeeMeanwhile() {
        String id = order("0", "11");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The one-argument constructor also builds the sheet's layout.
        assertNotNull(new PayDialog(host).findViewById(R.id.btn_pay));
        // Given an empty detail string and only the order id, the sheet must load the order
        // itself.
        PayDialog sheet = new PayDialog(host, "", id, R.style.transparentFrameWindowStyle);
        sheet.show();
        ((EditText) sheet.findViewById(R.id.change_price)).setText("12.5");
        TextView price = sheet.findViewById(R.id.priceTv);
        // The fee typed before the load finishes must survive once the loaded aoPrice is shown.
        TestApp.waitUntil("the order's price", () -> server.orderDetail(id).getString("aoPrice").equals(price.getText().toString()));
        assertEquals("12.5", ((EditText) sheet.findViewById(R.id.change_price)).getText().toString());
    }
}
