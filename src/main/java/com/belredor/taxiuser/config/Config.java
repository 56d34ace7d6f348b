/*
 * Static helpers used across the app: input checks, number formatting, dp/px conversion,
 * animations, speech, dialing, coupon labels, and login failure counters kept in
 * SharedPreferences. Most of them go through the static application context, so they only work
 * once it has been set. getAccessToken signs a request with the stored app id and secret, posts it
 * through MyOkhttpUtils, and writes the returned token and session keys back into the saved user.
 */
package com.belredor.taxiuser.config;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.belredor.taxiuser.app.MyApplication;
import com.belredor.taxiuser.http.MyHttpCallBack;
import com.belredor.taxiuser.http.MyOkhttpUtils;
import com.belredor.taxiuser.http.api.constants;
import com.belredor.taxiuser.model.City;
import com.belredor.taxiuser.model.CityInfo;
import com.belredor.taxiuser.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import util.MD5Encoder;

/**
 * App-wide helpers. context is the application, set in MyApplication.onCreate.
 */
public class Config {

    /**
     * Null until set; Sp, Toast, px2dip, dip2pixel and call all fail before then.
     */
    public static Context context;

    /**
     * couponGetType of the coupon centre and of the points mall.
     */
    public static String getCent = "1";
    public static String getPoint = "3";

    /**
     * Failed password logins per phone and the day they were counted on.
     */
    public static Sp sp = new Sp();

    /**
     * Each call opens the "login_error" preferences again; each phone's count is stored under
     * "errorCount_" plus the phone, and all phones share one errorDate.
     */
    public static class Sp {
        private SharedPreferences prefs() {
            return context.getSharedPreferences("login_error", Context.MODE_PRIVATE);
        }

        public String getErrorDate() {
            return prefs().getString("errorDate", "");
        }

        public void setErrorDate(String date) {
            // commit writes synchronously, so the caller blocks until the value is on disk.
            prefs().edit().putString("errorDate", date).commit();
        }

        public int getErrorPhoneAndCount(String phone) {
            // A phone with no recorded failures gives 0.
            return prefs().getInt("errorCount_" + phone, 0);
        }

        public void setErrorPhoneAndCount(String phone, int count) {
            prefs().edit().putInt("errorCount_" + phone, count).commit();
        }
    }

    /**
     * Shows a short toast; an empty message shows nothing.
     */
    public static void Toast(String msg) {
        // isNullOrEmpty trims, so a whitespace-only message is skipped too.
        if (isNullOrEmpty(msg)) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isMobileNO(String mobile) {
        // After the leading 1, the second digit must be 3 to 9 and nine more digits follow:
        // "13912345678" matches, "12912345678" and a 12-digit number fail.
        return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
    }

    public static int px2dip(int px) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 100 px at density 3 is 33.33, plus 0.5
        // gives 33.83, so the result is 33.
        return (int) (px / scale + 0.5f);
    }

    public static int dip2pixel(int dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        // For example, 10 dp at density 2.75 is 27.5, plus 0.5 gives 28 px.
        return (int) (dip * scale + 0.5f);
    }

    /**
     * Two decimals, e.g. 25.5 gives "25.50".
     */
    public static String formatDouble(double d) {
        // Rounds half up to two places; toPlainString avoids exponent form, so 0.0000001 gives
        // "0.00".
        return new BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * Drops trailing zeros: "10.00" gives "10", "9.50" gives "9.5". Text that is not a number is
     * returned unchanged.
     */
    public static String getPrettyNumber(String number) {
        try {
            // stripTrailingZeros turns "100" into 1E+2 and toPlainString turns it back into "100";
            // a null argument throws from trim and is not caught.
            return new BigDecimal(number.trim()).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return number;
        }
    }

    /**
     * The version name without dots ("3.4.5" gives "345"), comparable with the server's version.
     */
    public static String getVersionCode() {
        return MyApplication.getInstance().getVesion().replace(".", "");
    }

    /**
     * The line label of a coupon: "1" intercity, "2" urban-rural, "3" airport transfer.
     */
    public static String getCityStatus(String lineType) {
        // A switch on a null lineType throws NullPointerException; an unknown code gives "".
        switch (lineType) {
            case "1":
                return "跨城";
            case "2":
                return "城乡";
            case "3":
                return "接送机";
        }
        return "";
    }

    /**
     * The trip type a coupon is good for, e.g. "合乘" or "接机"; without one, the line label.
     */
    public static String getCouponLineStyle(String orderTripType, String lineType) {
        String tripType = constants.getTripType(orderTripType);
        // An empty result from constants.getTripType falls back to the line label.
        return tripType.isEmpty() ? getCityStatus(lineType) : tripType;
    }

    /**
     * The object's own fields by name, for the coupon rows of the ticket lists.
     */
    public static HashMap<String, Object> object2Map(Object object) {
        HashMap<String, Object> map = new HashMap<>();
        // getDeclaredFields covers only the object's own class, not its superclasses; static
        // fields are skipped, private ones are opened with setAccessible, and a field that still
        // cannot be read is left out of the map.
        for (Field field : object.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            field.setAccessible(true);
            try {
                map.put(field.getName(), field.get(object));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * The picker's City for a service city: the abbreviation is its pinyin and the id its code.
     */
    public static City translateIntoCity(CityInfo info) {
        // The service city id fills both cityId and cityCode of the picker's City.
        City city = new City(info.getCityName());
        city.setCityId(info.getCityId());
        city.setCityCode(info.getCityId());
        city.setCityPid(info.getCityPid());
        city.setPinyin(info.getCityAbridge());
        city.setLevel(info.getCityLevel());
        city.setCitySuperior(info.getCitySuperior());
        city.setCitySuperiorAbridge(info.getCitySuperiorAbridge());
        city.setDistrict(info.getDistrict());
        return city;
    }

    public static void setAnimation(View view, String propertyName, int duration, Interpolator interpolator, float from, float to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, propertyName, from, to);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.start();
    }

    public static void setAnimation(List<View> views, String propertyName, int duration, Interpolator interpolator, int from, int to) {
        for (View view : views) {
            // The int bounds widen to float for the single-view overload.
            setAnimation(view, propertyName, duration, interpolator, from, to);
        }
    }

    /**
     * Speaks the text through the synthesizer that InitializeService set up, unless the sound
     * setting is off.
     */
    public static void sound(String text) {
        // Stays silent when no synthesizer exists yet or the sound setting is off.
        if (MyApplication.mSpeechSynthesizer != null && MyApplication.getInstance().isSound()) {
            MyApplication.mSpeechSynthesizer.startSpeaking(text, null);
        }
    }

    /**
     * Opens the dialer with the number.
     */
    public static void call(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // NEW_TASK is needed because the context is the application, not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Fetches a fresh access token for the stored app and saves it with the session keys.
     */
    public static void getAccessToken(Context ctx) {
        // The user is read before the request, so no saved user means a NullPointerException here.
        final UserInfo user = MyApplication.getInstance().readLoginUser();
        HashMap<String, String> params = new HashMap<>();
        // The timestamp is local time to the second; the signature is the MD5 of appId + appSecret
        // + timestamp, and if hashing throws, the request goes out without a signature.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        params.put("appId", user.getAppId());
        params.put("timestamp", timeStamp);
        try {
            params.put("signature", MD5Encoder.EncoderByMd5(user.getAppId() + user.getAppSecret() + timeStamp));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        new MyOkhttpUtils(ctx).postService(params, "oAuth_getAccessToken", new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                // Read again: a login may have saved the user while the request was out.
                UserInfo saved = MyApplication.getInstance().readLoginUser();
                saved.setAccessToken(object.getString("accessToken"));
                saved.setSessionKey(object.getString("sessionKey"));
                saved.setSessionSecret(object.getString("sessionSecret"));
                MyApplication.getInstance().saveUserInfo(saved);
            }

            @Override
            public void onError(String msg) {
            }

            @Override
            public void isOutLogin() {
            }
        });
    }
}
