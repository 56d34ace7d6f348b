/*
 * Logs a user into a TaxiServer, expires every token, then posts get_userDetail through
 * MyOkhttpUtils with the now stale token. The test waits for onSuccess, then checks that the
 * server served get_userDetail twice and refresh_ticket once, and that the stored login user holds
 * a different access token. onError and isOutLogin are left empty, so only a success ends the
 * wait.
 */
package com.belredor.taxiuser.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.alibaba.fastjson.JSONObject;
import com.belredor.taxiuser.TestApp;
import com.belredor.taxiuser.app.MyApplication;
import com.belredor.taxiuser.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import taxiserver.TaxiServer;

/** The protocol rule every signed-in request rests on: an expired token is renewed and the request sent again. */
@RunWith(RobolectricTestRunner.class)
public class ServerProtocolTest {

    @Test
    public void anExpiredTokenIsRenewedAndTheRequestReplayed() {
        TaxiServer server = TestApp.server();
        UserInfo user = TestApp.login(server, "13900000007", "abc123");
        server.expireTokens();

        Map<String, String> params = new HashMap<>();
        params.put("authUserId", user.getAuthUserId());
        params.put("accessToken", user.getAccessToken());
        // A one-slot array, because the anonymous callback can only capture effectively final
        // locals and must still hand its result back to the waiting test.
        JSONObject[] reply = {null};
        new MyOkhttpUtils(RuntimeEnvironment.getApplication()).postService(params, "get_userDetail", new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                reply[0] = result;
            }

            @Override
            public void onError(String msg) {
            }

            @Override
            public void isOutLogin() {
            }
        });
        TestApp.waitUntil("the replayed user detail", () -> reply[0] != null);

        // Two calls: the first is refused for the expired token, and the second is the replay
        // after the single renewal.
        assertEquals(2, server.served("get_userDetail"));
        assertEquals(1, server.served("refresh_ticket"));
        assertNotEquals(user.getAccessToken(), MyApplication.getInstance().readLoginUser().getAccessToken());
    }
}
