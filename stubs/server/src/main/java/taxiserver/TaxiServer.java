/*
 * Server replacement: stands in for the app's own backend, which cannot be had. One small HTTP server
 * (com.sun.net.httpserver) with its state in memory and its fixed tables in taxiserver/data.json.
 * It answers POST forms to /app/Dispatcher.do by the "service" field (and the update check by GET),
 * the avatar upload /app/upload/singleUploadImage.do, GETs of the images it hands out and of a published update
 * package (/download/, see publishVersion); it also stands in
 * for WeChat's sign-in web API (/sns/oauth2/access_token, /sns/userinfo; app setting -Dwechat.api.url=http://127.0.0.1:<port>).
 * Replies are {"code","msg","data"}, code "0" on success. The SMS gateway is this console; what a
 * driver or dispatcher does to an order is moveOrder; WeChat and
 * Alipay payments are billing stand-ins that stay unpaid until a test calls markPaid.
 *
 * Start by hand: java -cp <classes>:fastjson-1.2.83.jar taxiserver.TaxiServer [port]
 * and point the app at it with -Dtaxi.baseUrl=http://127.0.0.1:<port>/app/Dispatcher.do
 */
package taxiserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TaxiServer {

    static final String OK = "0", LOGIN_EXPIRED = "-1003", NO_SESSION = "-1004", BAD_TICKET = "-1014",
            ELSEWHERE = "-1015", WX_TAKEN = "-1027", CALL_SERVICE = "-6666", FAIL = "-1";

    /** A refused request: its code and msg go back in the envelope. */
    static class Fail extends RuntimeException {
        final String code;
        Fail(String code, String msg) { super(msg); this.code = code; }
    }

    static class App { String id, secret, deviceId, sessionKey, sessionSecret, userId; }
    static class Token { String appId; long expires; }
    static class User {
        String id, phone, passwordMd5, name, headPic = "", level = "1", ticket, appId, clientId, openid;
        int sex = 1, integral, shareDay, sharedToday;
        boolean deleted, loginCouponsSent;
        double balance;
        JSONObject wx, device;
        final JSONArray integralRows = new JSONArray(), payRows = new JSONArray();
        final List<JSONObject> messages = new ArrayList<>(), coupons = new ArrayList<>(), companies = new ArrayList<>();
        final Set<String> claimedToday = new HashSet<>();
    }
    static class Order {
        String userId, couponId;
        boolean deleted;
        final JSONObject d = new JSONObject(), price = new JSONObject();
        final JSONArray path = new JSONArray();
        double[] driverAt;
    }
    static class Sms { String code; long expires; }

    interface Handler { Object handle(Req r); }
    /** One request: its form fields and, once checked, the caller's app and user. */
    static class Req {
        Map<String, String> p; App app; User user; String host;
        String get(String k) { return p.get(k); }
        String need(String k) {
            String v = p.get(k);
            if (v == null || v.isEmpty()) throw new Fail(FAIL, "缺少参数" + k);
            return v;
        }
    }

    private static final int OPEN = 0, TOKEN = 1, USER = 2;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, Integer> levels = new HashMap<>();

    private final JSONObject data;
    private final Map<String, App> apps = new HashMap<>(), appsByDevice = new HashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, User> users = new HashMap<>(), usersByPhone = new HashMap<>(), usersByOpenid = new HashMap<>();
    private final Map<String, Sms> sms = new HashMap<>();
    private final Map<String, String> wxTokens = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, JSONObject> invoices = new LinkedHashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private String latestVersion;
    private byte[] latestPackage;
    private final Map<String, Double> driverGrades = new HashMap<>();
    private final List<String> served = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int seq = 1000, nextDriver;
    private HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();

    // ------------------------------------------------------------------ start / stop

    public static void main(String[] args) throws IOException {
        TaxiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[taxi-server] listening; start the app with -Dtaxi.baseUrl=" + s.baseUrl());
    }

    /** Starts on 127.0.0.1 at the port (0 = a free one). */
    public static TaxiServer start(int port) throws IOException {
        TaxiServer s = new TaxiServer();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext("/", s::exchange);
        s.http.setExecutor(s.pool);
        s.http.start();
        return s;
    }

    /**
     * For tests: starts a fresh server at the port named by the system property taxi.baseUrl, or at a free port
     * whose URL it then puts into that property. The app reads the property once (constants.baseUrl), so every
     * server of one JVM must share that port: stop one before starting the next.
     */
    public static TaxiServer startForApp() throws IOException {
        String url = System.getProperty("taxi.baseUrl");
        Matcher m = Pattern.compile("^http://127\\.0\\.0\\.1:(\\d+)/").matcher(url == null ? "" : url);
        TaxiServer s = start(m.find() ? Integer.parseInt(m.group(1)) : 0);
        System.setProperty("taxi.baseUrl", s.baseUrl());
        return s;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() { return http.getAddress().getPort(); }

    /** The value for the app's setting taxi.baseUrl. */
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/app/Dispatcher.do"; }

    TaxiServer() {
        try (InputStream in = TaxiServer.class.getResourceAsStream("/taxiserver/data.json")) {
            data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        register();
    }

    // ------------------------------------------------------------------ test hooks

    /** The last SMS code sent to this phone (what the user would read on the phone), or null. */
    public synchronized String smsCode(String phone) {
        Sms s = sms.get(phone);
        return s == null ? null : s.code;
    }

    /** Creates a user with this phone and password, as if registered by SMS and given a password. Returns authUserId. */
    public synchronized String addUser(String phone, String password) {
        User u = usersByPhone.containsKey(phone) ? usersByPhone.get(phone) : newUser(phone);
        u.passwordMd5 = password == null ? null : md5(password);
        return u.id;
    }

    /** What a driver or dispatcher does to an order (accept 2/3, depart 8, arrive, start 4, finish 6/11, close 9...). */
    public synchronized JSONObject moveOrder(String orderId, String status) {
        Order o = order(orderId, null);
        String type = o.d.getString("aoType");
        o.d.put("aoStatus", status);
        if (in("withDriver", type, status) && o.d.getString("adId") == null) assignDriver(o);
        if (o.driverAt != null) {
            boolean done = in("finished", type, status) || "6".equals(status) || "11".equals(status) || "12".equals(status);
            boolean riding = status.equals(data.getJSONObject("received").getString(type)) || "5".equals(status);
            o.driverAt = done ? point(o, "aoEnd") : riding ? point(o, "aoStart") : o.driverAt;
            if (done && o.path.isEmpty()) drawPath(o);
        }
        String name = data.getJSONObject("stateNames").getJSONObject(type).getString(status);
        if (name != null) addMessage(users.get(o.userId), "订单状态更新", "<p>您的订单" + o.d.getString("aoNo") + ": " + name + "</p>");
        return o.d;
    }

    /** The billing stand-in's answer "paid" for a WeChat or Alipay payment: only a test calls it. */
    public synchronized void markPaid(String orderId) { pay(order(orderId, null), "stand-in"); }

    /** Makes every issued access token expired, so the next call with one answers -1003. */
    public synchronized void expireTokens() { tokens.values().forEach(t -> t.expires = 0); }

    /** The order as get_order_detail shows it. */
    public synchronized JSONObject orderDetail(String orderId) { return (JSONObject) order(orderId, null).d.clone(); }

    /** The ids of a user's orders (newest last). */
    public synchronized List<String> orderIds(String phone) {
        User u = usersByPhone.get(phone);
        List<String> ids = new ArrayList<>();
        orders.forEach((id, o) -> { if (u != null && u.id.equals(o.userId)) ids.add(id); });
        return ids;
    }

    /** A user's profile as get_userDetail answers it, or null. */
    public synchronized JSONObject userProfile(String phone) {
        User u = usersByPhone.get(phone);
        return u == null ? null : profile(u);
    }

    /** The WeChat account bound to a user as getWxBinding answers it (appWxBinding), or null. */
    public synchronized JSONObject wxBinding(String phone) { return usersByPhone.get(phone).wx; }

    public synchronized void addMessage(String phone, String title, String htmlContent) {
        addMessage(usersByPhone.get(phone), title, htmlContent);
    }

    /** A user's messages, oldest first. */
    public synchronized List<JSONObject> messages(String phone) { return new ArrayList<>(usersByPhone.get(phone).messages); }

    /** A user's points balance. */
    public synchronized int integral(String phone) { return usersByPhone.get(phone).integral; }

    /** A user's coupons as getCouponList sends them, each with its couponStatus ("0" usable, "1" used, "2" expired). */
    public synchronized List<JSONObject> coupons(String phone) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : usersByPhone.get(phone).coupons) list.add(couponJson(c));
        return list;
    }

    /** Lets a coupon run out, as the calendar would: its last valid day becomes yesterday. */
    public synchronized void expireCoupon(String phone, String couponId) {
        coupon(usersByPhone.get(phone), couponId).put("couponExpirationTimeOff", day(-1));
    }

    /** Moves an invoice on (e.g. "1" issued, "22" failed), as the tax office's answer would. */
    public synchronized void setInvoiceStatus(String invoiceNo, String status) { invoice(invoiceNo, null).put("status", status); }

    /** The invoices a user asked for, oldest first, as the server holds them. */
    public synchronized List<JSONObject> invoices(String phone) {
        User u = usersByPhone.get(phone);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject inv : invoices.values()) if (u != null && u.id.equals(inv.getString("userId"))) list.add((JSONObject) inv.clone());
        return list;
    }

    /** The stored bytes of an uploaded image by the URL the upload answered, or null. */
    public synchronized byte[] uploadedImage(String url) { return images.get(url.substring(url.lastIndexOf('/') + 1)); }

    /** How many requests of this service were answered (any code). */
    public synchronized int served(String service) { return Collections.frequency(served, service); }

    /**
     * Publishes a new app version: the update check answers it (until then it answers the asking app's own version)
     * with its package, served at /download/taxi-user-<version>.apk.
     */
    public synchronized void publishVersion(String version, byte[] apk) {
        latestVersion = version;
        latestPackage = apk;
    }

    /** Another phone logs in to this account: the session of the app's device ends (its next call gets -1015). */
    public synchronized void loginElsewhere(String phone) {
        App other = new App();
        other.id = "app" + (++seq);
        apps.put(other.id, other);
        bind(other, usersByPhone.get(phone), null);
    }

    /**
     * Plain stand-in for WeChat's sign-in web API (the app reaches it at the system property wechat.api.url):
     * the code WeChat handed the app is the WeChat account "wx_" + code, whose profile is a plain one.
     */
    private synchronized JSONObject wechat(String path, Map<String, String> q) {
        // WeChat's real access_token endpoint also requires appid, secret and grant_type, and
        // accepts each code only once and only for a short time. This stub reads only code, so any
        // code, even one already used, is exchanged again for the same openid.
        if (path.equals("/sns/oauth2/access_token") && q.get("code") != null) {
            String token = randomText(32);
            wxTokens.put(token, "wx_" + q.get("code"));
            // expires_in says 7200 seconds, but this stub never expires the token it stores. The
            // refresh_token it returns is kept nowhere and no path here accepts it, unlike WeChat,
            // which honours it at its refresh endpoint.
            return obj("access_token", token, "expires_in", 7200, "refresh_token", randomText(32), "openid", wxTokens.get(token), "scope", "snsapi_userinfo");
        }
        String openid = wxTokens.get(q.get("access_token"));
        // This stub returns the openid itself as unionid, unlike WeChat, where the unionid is a
        // different id from the per-app openid. The profile is fixed apart from the nickname,
        // which is built from the code.
        if (path.equals("/sns/userinfo") && openid != null && openid.equals(q.get("openid")))
            return obj("openid", openid, "nickname", "微信用户" + openid.substring(3), "sex", 1, "province", "", "city", "", "country", "",
                    "headimgurl", "http://127.0.0.1:" + port() + "/app/static/wx_head.png", "privilege", new JSONArray(), "unionid", openid);
        return obj("errcode", 40001, "errmsg", "invalid credential");
    }

    // ------------------------------------------------------------------ HTTP

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            String host = "http://" + ex.getRequestHeaders().getFirst("Host");
            if (path.endsWith("/upload/singleUploadImage.do")) {
                reply(ex, 200, "application/json", JSON.toJSONString(upload(ex, body, host)).getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/Dispatcher.do")) {
                Map<String, String> p = form(ex.getRequestURI().getRawQuery());
                p.putAll(form(new String(body, StandardCharsets.UTF_8)));
                reply(ex, 200, "application/json", dispatch(p, host).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/download/")) {
                byte[] apk = latestPackage != null && path.equals("/download/taxi-user-" + latestVersion + ".apk") ? latestPackage : null;
                if (apk == null) reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else reply(ex, 200, "application/vnd.android.package-archive", apk);
            } else if (path.startsWith("/sns/")) {
                reply(ex, 200, "application/json", wechat(path, form(ex.getRequestURI().getRawQuery())).toJSONString().getBytes(StandardCharsets.UTF_8));
            } else {
                byte[] img = image(path);
                if (img == null) reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else reply(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", img);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type + (type.startsWith("image") ? "" : ";charset=UTF-8"));
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    /** Runs one Dispatcher call and returns the envelope as JSON text. */
    synchronized String dispatch(Map<String, String> p, String host) {
        String service = String.valueOf(p.get("service"));
        served.add(service);
        JSONObject env = new JSONObject(true);
        try {
            Handler h = handlers.get(service);
            if (h == null) throw new Fail(FAIL, "未知服务" + service);
            Req r = new Req();
            r.p = p;
            r.host = host;
            authorize(r, service, levels.get(service));
            Object result = h.handle(r);
            env.put("code", OK);
            env.put("msg", "");
            env.put("data", result == null ? new JSONObject() : result);
        } catch (Fail f) {
            env.put("code", f.code);
            env.put("msg", f.getMessage());
            env.put("data", new JSONObject());
        } catch (RuntimeException e) {
            e.printStackTrace();
            env.put("code", FAIL);
            env.put("msg", "参数错误");
            env.put("data", new JSONObject());
        }
        String text = env.toJSONString();
        System.out.println("[taxi-server] " + service + " -> " + env.getString("code") + " " + env.getString("msg"));
        return text;
    }

    private void authorize(Req r, String service, int level) {
        if (level == OPEN) return;
        String token = r.get("accessToken");
        boolean refresh = service.equals("refresh_ticket");   // never -1003 here: the app would loop
        if (token == null || token.isEmpty()) throw new Fail(refresh ? BAD_TICKET : NO_SESSION, "请先登录");
        Token t = tokens.get(token);
        if (t == null || t.expires < System.currentTimeMillis()) throw new Fail(refresh ? BAD_TICKET : LOGIN_EXPIRED, "授权已过期");
        r.app = apps.get(t.appId);
        if (level == TOKEN) return;
        User u = r.app.userId == null ? null : users.get(r.app.userId);
        if (u == null || u.deleted) throw new Fail(NO_SESSION, "请重新登录");
        if (!r.app.id.equals(u.appId)) throw new Fail(ELSEWHERE, "当前账号已在其它设备登录");
        String sent = r.get("authUserId");
        if (sent != null && !sent.equals(u.id)) System.out.println("[taxi-server] authUserId " + sent + " differs from the session's user " + u.id);
        r.user = u;
    }

    private void on(int level, String service, Handler h) {
        handlers.put(service, h);
        levels.put(service, level);
    }

    // ------------------------------------------------------------------ services

    private void register() {
        // app registration, tokens, tickets
        on(OPEN, "oAuth_getApp", r -> {
            String device = r.need("deviceId");
            App a = appsByDevice.get(device);
            if (a == null) {
                a = new App();
                a.id = "app" + (++seq);
                a.secret = randomText(32);
                a.sessionKey = randomText(32);
                a.sessionSecret = randomText(32);
                a.deviceId = device;
                apps.put(a.id, a);
                appsByDevice.put(device, a);
            }
            return obj("appId", a.id, "appSecret", a.secret);
        });
        on(OPEN, "oAuth_getAccessToken", r -> {
            App a = apps.get(r.need("appId"));
            if (a == null) throw new Fail(FAIL, "应用未注册");
            if (!md5Matches(r.need("signature"), a.id + a.secret + r.need("timestamp"))) throw new Fail(FAIL, "签名错误");
            Token t = new Token();
            t.appId = a.id;
            long minutes = data.getLongValue("tokenMinutes");
            t.expires = System.currentTimeMillis() + minutes * 60000;
            String token = randomText(32);
            tokens.put(token, t);
            return obj("accessToken", token, "sessionKey", a.sessionKey, "sessionSecret", a.sessionSecret, "expiresIn", minutes * 60);
        });
        on(OPEN, "oAuth_getAppVersion", r -> {
            if (latestVersion == null) return obj("version", r.get("version"), "isforce", 0, "url", "", "content", "", "sign", "");
            String sign;
            try {
                sign = String.format("%032x", new java.math.BigInteger(1, MessageDigest.getInstance("MD5").digest(latestPackage)));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return obj("version", latestVersion, "isforce", 0, "url", r.host + "/download/taxi-user-" + latestVersion + ".apk",
                    "content", "版本" + latestVersion + "：优化叫车体验", "sign", sign);
        });
        on(TOKEN, "refresh_ticket", r -> {
            User u = users.get(r.need("authUserId"));
            if (u == null || u.deleted) throw new Fail(NO_SESSION, "请重新登录");
            if (u.ticket == null || !u.ticket.equals(r.get("ticket"))
                    || !md5Matches(r.need("signature"), u.id + r.need("timestamp") + r.app.sessionSecret))
                throw new Fail(BAD_TICKET, "登录已失效，请重新登录");
            bind(r.app, u, u.clientId);
            return obj("authTicket", u.ticket, "authUserId", u.id);
        });

        // login, registration, passwords
        on(TOKEN, "pre_login", r -> {
            User u = usersByPhone.get(phone(r));
            return obj("smsCodeLogin", u == null || u.passwordMd5 == null);
        });
        on(TOKEN, "sendSMSCode", r -> {
            String phone = phone(r);
            if ("2".equals(r.get("smsType")) && !usersByPhone.containsKey(phone)) throw new Fail(FAIL, "该手机号未注册");
            Sms s = new Sms();
            s.code = String.format("%06d", random.nextInt(1000000));
            s.expires = System.currentTimeMillis() + data.getLongValue("smsMinutes") * 60000;
            sms.put(phone, s);
            System.out.println("[taxi-server SMS] to " + phone + ": 您的验证码是 " + s.code);
            return null;
        });
        on(TOKEN, "login_password", r -> {
            User u = usersByPhone.get(phone(r));
            if (u == null || u.passwordMd5 == null || !u.passwordMd5.equals(des(r, "password")))
                throw new Fail(FAIL, "手机号或密码错误");
            return login(r, u);
        });
        on(TOKEN, "login_smsCode", r -> {
            String phone = checkSms(r);
            User u = usersByPhone.get(phone);
            if (u == null && "2".equals(r.get("smsCodeType"))) throw new Fail(FAIL, "该手机号未注册");
            return login(r, u == null ? newUser(phone) : u);
        });
        on(TOKEN, "smsCodeRegistered", r -> {
            String phone = checkSms(r);
            User u = usersByPhone.get(phone);
            JSONObject reply = login(r, u == null ? newUser(phone) : u);
            reply.put("userCode", String.valueOf(u != null));
            return reply;
        });
        on(USER, "reset_password", r -> {
            r.user.passwordMd5 = des(r, "password");
            return null;
        });
        on(USER, "modifyPassword", r -> {
            r.user.passwordMd5 = des(r, "password");
            return obj("userId", r.user.id);
        });
        on(USER, "login_out", r -> {
            r.app.userId = null;
            r.user.appId = null;
            r.user.ticket = null;
            return null;
        });
        on(USER, "user_cancel", r -> {
            User u = r.user;
            u.deleted = true;
            usersByPhone.remove(u.phone);
            if (u.openid != null) usersByOpenid.remove(u.openid);
            u.openid = null;
            u.wx = null;
            r.app.userId = null;
            return null;
        });

        // WeChat
        on(TOKEN, "getWxOpenId", r -> obj("state", String.valueOf(usersByOpenid.containsKey(r.need("openid")))));
        on(TOKEN, "login_weChat", r -> {
            User u = usersByOpenid.get(r.need("openid"));
            if (u == null) throw new Fail(FAIL, "该微信未绑定手机号");
            String phone = r.get("phone") == null ? "" : des(r, "phone").replace(" ", "");
            User byPhone = usersByPhone.get(phone);
            if (byPhone != null && byPhone != u) throw new Fail(WX_TAKEN, "此微信已经和其他用户进行绑定");
            return login(r, u);
        });
        on(USER, "addWxRegistered", r -> {
            bindWx(r);
            return null;
        });
        on(USER, "addWxBinding", r -> {
            bindWx(r);
            return obj("msg", "success");
        });
        on(USER, "deleteWxBinding", r -> {
            if (r.user.openid == null) throw new Fail(FAIL, "未绑定微信");
            usersByOpenid.remove(r.user.openid);
            r.user.openid = null;
            r.user.wx = null;
            return obj("msg", "解绑成功");
        });
        on(USER, "getWxBinding", r -> r.user.wx == null ? null : obj("appWxBinding", r.user.wx));

        // profile, device
        on(USER, "get_userDetail", r -> profile(r.user));
        on(USER, "updateUser", r -> {
            if (r.get("auName") != null && r.get("auName").trim().isEmpty()) throw new Fail(FAIL, "昵称不能为空");
            if (r.get("auName") != null) r.user.name = r.get("auName");
            if (r.get("auSex") != null && r.get("auSex").matches("\\d+")) r.user.sex = Integer.parseInt(r.get("auSex"));
            if (r.get("auHeadPic") != null && !r.get("auHeadPic").isEmpty()) r.user.headPic = r.get("auHeadPic");
            return profile(r.user);
        });
        on(USER, "app_message", r -> {
            r.user.device = obj("phoneModel", r.get("phoneModel"), "phoneVendor", r.get("phoneVendor"), "phoneSystem", r.get("phoneSystem"));
            return null;
        });
        on(TOKEN, "get_web_url", r -> data.getJSONObject("webUrls"));
        on(TOKEN, "get_contact_us", r -> obj("contactList", data.getJSONArray("contacts")));

        // orders
        on(USER, "get_order_price", r -> {
            Order o = draft(r, r.user);
            return obj("price", o.d.getString("aoPrice"), "aoPrice", o.d.getString("aoPrice"), "aoRealPrice", o.d.getString("aoRealPrice"),
                    "aoDiscountPrice", o.d.getString("aoDiscountPrice"), "priceDetail", o.price);
        });
        on(USER, "create_order", r -> {
            Order o = draft(r, r.user);
            String id = String.valueOf(++seq);
            o.userId = r.user.id;
            o.d.put("aoId", id);
            o.d.put("aoNo", "A" + now("yyyyMMdd") + id);
            if (o.couponId != null) coupon(r.user, o.couponId).put("orderId", id);
            orders.put(id, o);
            return obj("orderId", id, "orderNo", o.d.getString("aoNo"), "orderDetail", o.d, "priceDetail", o.price);
        });
        on(USER, "get_order_list", r -> {
            boolean finished = "1".equals(r.get("type"));
            List<JSONObject> rows = new ArrayList<>();
            for (Order o : userOrders(r.user))
                if (!o.deleted && finished == in("finished", o.d.getString("aoType"), o.d.getString("aoStatus"))) rows.add(row(o));
            Collections.reverse(rows);
            return obj("orderList", page(rows, r));
        });
        on(USER, "get_order_detail", r -> {
            Order o = order(r.need("orderId"), r.user);
            return obj("orderDetail", o.d, "priceDetail", o.price, "path", obj("locationList", o.path));
        });
        on(USER, "cancel_order", r -> {
            Order o = order(r.need("orderId"), r.user);
            String type = o.d.getString("aoType");
            if (!in("cancelable", type, o.d.getString("aoStatus"))) throw new Fail(FAIL, "当前订单状态不能取消");
            o.d.put("aoStatus", data.getJSONObject("cancelled").getString(type));
            if (o.couponId != null) coupon(r.user, o.couponId).remove("orderId");
            return null;
        });
        on(USER, "set_cancel_order_reason", r -> {
            order(r.need("orderId"), r.user).d.put("aoCancelReason", r.get("reason"));
            return null;
        });
        on(USER, "keep_wait_dispatch", r -> {
            Order o = order(r.need("orderId"), r.user);
            if (in("cancelable", o.d.getString("aoType"), o.d.getString("aoStatus"))) o.d.put("aoStatus", "1");
            return null;
        });
        on(USER, "delete_order", r -> {
            Order o = order(r.need("orderId"), r.user);
            if (!in("finished", o.d.getString("aoType"), o.d.getString("aoStatus"))) throw new Fail(FAIL, "进行中的订单不能删除");
            o.deleted = true;
            return null;
        });
        on(USER, "evaluate_order", r -> {
            Order o = order(r.need("orderId"), r.user);
            if ("1".equals(o.d.getString("evaluateStatus"))) throw new Fail(FAIL, "订单已评价");
            String grade = r.need("grade");
            o.d.put("evaluateStatus", "1");
            o.d.put("evaluateGrade", grade);
            o.d.put("evaluateContent", r.get("content") == null ? "" : r.get("content").trim());
            String driver = o.d.getString("adId");
            if (driver != null) {
                double g = (driverGrades.getOrDefault(driver, Double.parseDouble(o.d.getString("adGrade"))) * 9 + Double.parseDouble(grade)) / 10;
                driverGrades.put(driver, g);
                o.d.put("adGrade", String.format(Locale.ROOT, "%.1f", g));
            }
            return null;
        });
        on(USER, "modify_price", r -> {
            Order o = order(r.need("orderId"), r.user);
            o.d.put("aoUserRaisePrice", money(num(o.d, "aoUserRaisePrice") + Double.parseDouble(r.need("raisePrice"))));
            reprice(o, r.user);
            return obj("aoRealPrice", o.d.getString("aoRealPrice"));
        });
        on(USER, "send_order_pay", r -> {
            Order o = order(r.need("orderId"), r.user);
            if ("1".equals(o.d.getString("aoPayStatus"))) throw new Fail(FAIL, "订单已支付");
            String channel = r.need("payChannel");
            o.d.put("aoPayChannel", channel);
            String amount = o.d.getString("aoRealPrice");
            if ("0".equals(channel)) {
                pay(o, "线下支付");
                return null;
            }
            // WeChat / Alipay: billing stand-ins. The order stays unpaid until a test calls markPaid.
            if ("2".equals(channel)) return obj("alipayString", "stub_alipay&out_trade_no=" + o.d.getString("aoNo") + "&total_amount=" + amount);
            return obj("appid", "stub-wx-app", "partnerid", "stub-partner", "prepayid", "stub-prepay-" + o.d.getString("aoNo"),
                    "package", "Sign=WXPay", "noncestr", randomText(16), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                    "sign", md5(o.d.getString("aoNo") + amount));
        });
        on(USER, "user_received", r -> {
            Order o = order(r.need("orderId"), r.user);
            if (o.d.getString("adId") == null) throw new Fail(FAIL, "司机尚未接单");
            moveOrder(o.d.getString("aoId"), data.getJSONObject("received").getString(o.d.getString("aoType")));
            return null;
        });
        on(USER, "get_driver_location", r -> {
            Order o = order(r.need("orderId"), r.user);
            if (o.driverAt == null) throw new Fail(FAIL, "暂无司机位置");
            return obj("latitude", o.driverAt[0], "longitude", o.driverAt[1], "adName", o.d.getString("adName"), "acNo", o.d.getString("acNo"));
        });
        on(OPEN, "get_near_car_list", r -> {
            double lat = Double.parseDouble(r.need("lat")), lng = Double.parseDouble(r.need("lng"));
            JSONArray cars = new JSONArray();
            JSONArray near = data.getJSONArray("nearCars");
            for (int i = 0; i < near.size(); i++) {
                JSONArray c = near.getJSONArray(i);
                cars.add(obj("carId", String.valueOf(i + 1), "latitude", lat + c.getDoubleValue(0), "longitude", lng + c.getDoubleValue(1), "course", c.getDoubleValue(2)));
            }
            return obj("carList", cars);
        });
        // cities and service areas
        on(OPEN, "get_hot_city", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject c : cities())
                if (c.getBooleanValue("hot"))
                    list.add(obj("lcId", c.getString("cityId"), "lcCode", c.getString("cityId"), "lcName", c.getString("cityName"),
                            "lcAbridge", c.getString("cityAbridge"), "lcLng", c.getString("longitude"), "lcLat", c.getString("latitude"),
                            "lcState", "1", "lcPid", c.getString("citySuperior"), "lcLevel", c.getString("cityLevel"),
                            "lcAddressCode", c.getString("cityId"), "lcHot", "1", "lcHotType", r.get("type") == null ? "0" : r.get("type")));
            return obj("hotCityList", list);
        });
        on(OPEN, "get_in_city_list", r -> obj("cityList", cityList(r.get("orderType") == null ? "0" : r.get("orderType"))));
        on(OPEN, "get_out_city_list", r -> obj("cityList", cityList("2"), "time", now("yyyy-MM-dd HH:mm:ss")));
        on(OPEN, "getStartCityArea", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject a : areas())
                if (a.getString("cityId").equals(r.get("cityId"))) list.add(areaJson(a));
            boolean open = r.get("lat") != null && !areaIds(Double.parseDouble(r.get("lat")), Double.parseDouble(r.need("lng")), r.get("cityId")).isEmpty();
            return obj("areaList", list, "isOpen", String.valueOf(open));
        });
        on(OPEN, "getAreaIdList", r -> obj("areaIdList", areaIds(Double.parseDouble(r.need("lat")), Double.parseDouble(r.need("lng")), null)));
        on(OPEN, "getEndCityAreaPolygon", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject a : areas())
                if (a.getString("cityId").equals(r.get("endCityId")))
                    list.add(obj("areaId", a.getString("areaId"), "endLocation", a.getString("centre"), "endPolygon", a.getString("polygon")));
            return obj("polygonList", list);
        });
        on(OPEN, "getAdvertisement", r -> {
            JSONArray list = new JSONArray();
            for (Object o : data.getJSONArray("ads"))
                list.add(obj("imageUrl", r.host + ((JSONObject) o).getString("image"), "target", ((JSONObject) o).getString("target")));
            return obj("advertisementList", list);
        });

        // coupons, points, pay account
        on(USER, "getCouponList", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject c : r.user.coupons) if (couponStatus(c).equals(r.get("couponStatus"))) list.add(couponJson(c));
            return obj("couponsList", list);
        });
        on(USER, "get_usable_coupon", r -> {
            String line = lineType(r.get("aoType"), r.get("aoTripType"));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject c : r.user.coupons) if (usable(c, line)) list.add(couponJson(c));
            return obj("couponsList", list);
        });
        on(USER, "getCouponCenterList", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject t : templates())
                if (t.getString("couponGetType").equals(r.get("couponGetType"))) list.add(couponJson(templateCoupon(r.user, t)));
            return obj("couponsList", list);
        });
        on(USER, "getCoupon", r -> {
            JSONObject t = null;
            for (JSONObject x : templates()) if (x.getString("templateId").equals(r.need("couponId"))) t = x;
            if (t == null) throw new Fail(FAIL, "优惠券不存在");
            if (r.user.claimedToday.contains(t.getString("templateId") + "@" + now("yyyyMMdd"))) throw new Fail(FAIL, "今日已领完");
            int cost = t.getIntValue("couponIntegral");
            if ("3".equals(t.getString("couponGetType"))) {
                if (r.user.integral < cost) throw new Fail(FAIL, "积分不足");
                points(r.user, "兑换" + t.getString("couponName"), -cost);
            }
            r.user.claimedToday.add(t.getString("templateId") + "@" + now("yyyyMMdd"));
            return couponJson(grant(r.user, t));
        });
        on(USER, "getLoginSendCoupon", r -> {
            List<JSONObject> list = new ArrayList<>();
            if (!r.user.loginCouponsSent) {
                r.user.loginCouponsSent = true;
                for (JSONObject t : templates())
                    if (data.getJSONArray("loginCouponIds").contains(t.getString("templateId"))) list.add(couponJson(grant(r.user, t)));
            }
            return obj("couponsList", list);
        });
        on(USER, "get_integral_balance", r -> obj("integral", String.valueOf(r.user.integral)));
        on(USER, "get_integral_detail", r -> obj("integralDetailList", page(r.user.integralRows, r)));
        on(USER, "get_pay_account", r -> obj("accountBalance", money(r.user.balance)));
        on(USER, "get_pay_account_detail", r -> obj("integralDetailList", page(r.user.payRows, r)));
        on(USER, "get_share_setting", r -> {
            JSONObject s = data.getJSONObject("shareSetting");
            return obj("integralTotal", s.getString("integralTotal"), "newUserIntegral", s.getString("newUserIntegral"));
        });
        on(USER, "get_share_integral", r -> {
            JSONObject s = data.getJSONObject("shareSetting");
            int day = Integer.parseInt(now("yyyyMMdd"));
            if (r.user.shareDay != day) { r.user.shareDay = day; r.user.sharedToday = 0; }
            int credit = Math.max(0, Math.min(s.getIntValue("shareIntegral"), s.getIntValue("integralTotal") - r.user.sharedToday));
            if (credit > 0) {
                r.user.sharedToday += credit;
                points(r.user, "分享奖励", credit);
            }
            return obj("integral", String.valueOf(credit));
        });

        // messages
        on(USER, "get_message_list", r -> {
            List<JSONObject> list = new ArrayList<>(r.user.messages);
            Collections.reverse(list);
            List<Object> rows = page(list, r);
            // an empty page is refused with the text the app's message screens look for
            if (rows.isEmpty()) throw new Fail(FAIL, "没有数据");
            return obj("messageList", rows);
        });
        on(USER, "delete_message", r -> {
            String id = r.need("messageId");
            if (!r.user.messages.removeIf(m -> id.equals(m.getString("id")))) throw new Fail(FAIL, "消息不存在");
            return null;
        });

        // invoices
        on(USER, "get_order_invoice_list", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (Order o : userOrders(r.user))
                if ("1".equals(o.d.getString("aoPayStatus")) && "0".equals(o.d.getString("aoInvoice"))
                        && in("finished", o.d.getString("aoType"), o.d.getString("aoStatus")) && category(o).equals(r.get("type")))
                    rows.add(row(o));
            return obj("orderList", rows);
        });
        on(USER, "get_invoice_company", r -> obj("companyList", r.user.companies));
        on(USER, "open_invoice", r -> {
            List<Order> picked = new ArrayList<>();
            for (String no : r.need("orderNo").split(","))
                for (Order o : userOrders(r.user))
                    if (!no.trim().isEmpty() && no.trim().equals(o.d.getString("aoNo")) && "0".equals(o.d.getString("aoInvoice"))) picked.add(o);
            if (picked.isEmpty()) throw new Fail(FAIL, "没有可开票的订单");
            double total = 0;
            for (Order o : picked) {
                total += num(o.d, "aoRealPrice");
                o.d.put("aoInvoice", "1");
            }
            String no = "I" + now("yyyyMMdd") + (++seq);
            JSONObject inv = obj("no", no, "userId", r.user.id, "type", category(picked.get(0)), "status", "20", "time", now("yyyy-MM-dd HH:mm:ss"),
                    "name", r.need("companyName"), "companyType", r.need("type"), "companyNo", nz(r.get("companyNo")), "bank", nz(r.get("bank")),
                    "address", nz(r.get("address")), "phone", nz(r.get("phone")), "email", nz(r.get("email")),
                    "content", nz(r.get("remakeStr")), "money", money(total));
            JSONArray nos = new JSONArray();
            for (Order o : picked) nos.add(o.d.getString("aoId"));
            inv.put("orderIds", nos);
            invoices.put(no, inv);
            saveCompany(r);
            return obj("invoiceNo", no);
        });
        on(USER, "get_invoice_list", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject inv : invoices.values())
                if (inv.getString("userId").equals(r.user.id))
                    list.add(obj("no", inv.get("no"), "type", inv.get("type"), "status", inv.get("status"), "time", inv.get("time"),
                            "name", inv.get("name"), "email", inv.get("email"), "money", inv.get("money")));
            return obj("invoiceList", list);
        });
        on(USER, "get_invoice_details", r -> {
            JSONObject inv = invoice(r.need("invoiceNo"), r.user);
            return obj("invoiceNo", inv.get("no"), "money", inv.get("money"), "companyType", inv.get("companyType"), "companyName", inv.get("name"),
                    "time", inv.get("time"), "email", inv.get("email"), "content", inv.get("content"), "companyNo", inv.get("companyNo"));
        });
        on(USER, "get_invoice_order_details", r -> {
            JSONArray list = new JSONArray();
            for (Object id : invoice(r.need("invoiceNo"), r.user).getJSONArray("orderIds")) {
                Order o = orders.get(id);
                list.add(obj("type", category(o), "time", o.d.get("aoStartTime"), "startLocation", o.d.get("aoStartLocation"),
                        "endLocation", o.d.get("aoEndLocation"), "price", o.d.get("aoRealPrice")));
            }
            return obj("orderList", list);
        });
    }

    // ------------------------------------------------------------------ accounts and sessions

    private User newUser(String phone) {
        User u = new User();
        u.id = String.valueOf(++seq);
        u.phone = phone;
        u.name = phone;
        users.put(u.id, u);
        usersByPhone.put(phone, u);
        for (Object m : data.getJSONArray("welcomeMessages"))
            addMessage(u, ((JSONObject) m).getString("title"), ((JSONObject) m).getString("content"));
        return u;
    }

    /** Starts the user's session on this app; a session on another app ends (that app then gets -1015). */
    private void bind(App a, User u, String clientId) {
        a.userId = u.id;
        u.appId = a.id;
        u.ticket = randomText(32);
        u.clientId = clientId;
    }

    private JSONObject login(Req r, User u) {
        bind(r.app, u, r.get("clientId"));
        JSONObject p = profile(u);
        p.put("authTicket", u.ticket);
        return p;
    }

    private JSONObject profile(User u) {
        return obj("authUserId", u.id, "userId", u.id, "userName", u.name, "userPhone", u.phone, "userSex", u.sex,
                "userHeadPic", u.headPic, "userLevel", u.level, "needRestPwd", u.passwordMd5 == null ? "1" : "0");
    }

    private String phone(Req r) {
        if (r.get("phone") == null) throw new Fail(FAIL, "缺少参数phone");
        String phone = des(r, "phone").replace(" ", "");
        if (!phone.matches("\\d{5,15}")) throw new Fail(FAIL, "手机号格式不正确");
        return phone;
    }

    private String checkSms(Req r) {
        String phone = phone(r);
        Sms s = sms.get(phone);
        if (r.get("smsCode") == null || s == null || s.expires < System.currentTimeMillis() || !s.code.equals(des(r, "smsCode")))
            throw new Fail(FAIL, "验证码错误或已过期");
        return phone;
    }

    private void bindWx(Req r) {
        String openid = r.need("openid");
        User other = usersByOpenid.get(openid);
        if (other != null && other != r.user) throw new Fail(WX_TAKEN, "此微信已经和其他用户进行绑定");
        if (r.user.openid != null) usersByOpenid.remove(r.user.openid);
        r.user.openid = openid;
        usersByOpenid.put(openid, r.user);
        r.user.wx = obj("awbOpenid", openid, "awbNickname", nz(r.get("nickname")), "awbSex", r.get("sex") == null ? "0" : r.get("sex"),
                "awbHeadimgurl", nz(r.get("headimgurl")), "awbProvince", nz(r.get("province")), "awbCity", nz(r.get("city")));
    }

    private void addMessage(User u, String title, String content) {
        if (u == null) return;
        u.messages.add(obj("id", String.valueOf(++seq), "title", title, "content", content, "createTime", now("yyyy-MM-dd HH:mm:ss"), "status", "1"));
    }

    // ------------------------------------------------------------------ orders and prices

    private static final Set<String> COMPUTED = new HashSet<>(Arrays.asList("aoId", "aoNo", "aoStatus", "aoPrice", "aoRealPrice",
            "aoDiscountPrice", "aoUserRaisePrice", "aoDriverRaisePrice", "aoInvoice", "aoPayStatus", "aoBreaksPrice"));

    /** An order made from the ao* fields sent (create_order / get_order_price), priced, not yet stored. */
    private Order draft(Req r, User u) {
        Order o = new Order();
        for (Map.Entry<String, String> e : r.p.entrySet())
            if (e.getKey().startsWith("ao") && !COMPUTED.contains(e.getKey())) o.d.put(e.getKey(), e.getValue());
        for (String k : new String[]{"aoType", "aoTripType", "aoStartLat", "aoStartLng", "aoEndLat", "aoEndLng"}) r.need(k);
        putDefault(o.d, "aoQuantity", "1");
        putDefault(o.d, "aoOrderedType", "0");
        putDefault(o.d, "aoRiderType", "0");
        putDefault(o.d, "aoStartTime", now("yyyy-MM-dd HH:mm"));
        putDefault(o.d, "aoStartLocation", "");
        putDefault(o.d, "aoEndLocation", "");
        o.d.put("aoStatus", "1");
        o.d.put("aoInvoice", "0");
        o.d.put("aoPayStatus", "0");
        o.d.put("evaluateStatus", "0");
        o.d.put("scPhone", data.getString("scPhone"));
        price(o);
        if (r.get("couponId") != null && !r.get("couponId").isEmpty()) {
            if (u == null) throw new Fail(NO_SESSION, "请先登录");
            JSONObject c = coupon(u, r.get("couponId"));
            if (!usable(c, lineType(o.d.getString("aoType"), o.d.getString("aoTripType")))) throw new Fail(FAIL, "优惠券不可用");
            o.couponId = r.get("couponId");
        }
        reprice(o, u);
        return o;
    }

    /** The fare from the trip's distance: mileage, duration, long-distance, night and peak parts, at least the minimum. */
    private void price(Order o) {
        JSONObject all = data.getJSONObject("pricing");
        String type = o.d.getString("aoType");
        JSONObject p = all.getJSONObject(type + "-" + o.d.getString("aoTripType"));
        if (p == null) p = all.getJSONObject(type);
        if (p == null) throw new Fail(FAIL, "不支持的订单类型");
        double km = Math.round(distanceKm(num(o.d, "aoStartLat"), num(o.d, "aoStartLng"), num(o.d, "aoEndLat"), num(o.d, "aoEndLng"))
                * all.getDoubleValue("roadFactor") * 10) / 10.0;
        if (km > p.getDoubleValue("maxKm")) throw new Fail(CALL_SERVICE, "您的此次出行需要拨打客服电话下单");
        double minutes = Math.round(km / all.getDoubleValue("speedKmh") * 60);
        int hour = hourOf(o.d.getString("aoStartTime"));
        double mileage = km * p.getDoubleValue("perKm"), duration = minutes * p.getDoubleValue("perMin");
        double longdist = p.getDoubleValue("longKm") > 0 ? Math.max(0, km - p.getDoubleValue("longKm")) * p.getDoubleValue("longPerKm") : 0;
        double night = all.getJSONArray("nightHours").contains(hour) ? km * p.getDoubleValue("nightPerKm") : 0;
        double peak = all.getJSONArray("peakHours").contains(hour) ? km * p.getDoubleValue("peakPerKm") : 0;
        double total = Math.max(p.getDoubleValue("minPrice"), mileage + duration + longdist + night + peak);
        if (p.getBooleanValue("perSeat")) total *= Math.max(1, Integer.parseInt(o.d.getString("aoQuantity")));
        o.price.put("mileage", km);
        o.price.put("duration", minutes);
        o.price.put("mileagePrice", round2(mileage));
        o.price.put("durationPrice", round2(duration));
        o.price.put("longdistPrice", round2(longdist));
        o.price.put("nightPrice", round2(night));
        o.price.put("peakhourPrice", round2(peak));
        o.price.put("minPrice", p.getDoubleValue("minPrice"));
        o.price.put("totalPrice", round2(total));
        o.d.put("aoPrice", money(total));
    }

    /** aoRealPrice = estimate + raises - coupon saving. */
    private void reprice(Order o, User u) {
        double gross = num(o.d, "aoPrice") + num(o.d, "aoUserRaisePrice") + num(o.d, "aoDriverRaisePrice");
        double off = 0;
        if (o.couponId != null) {
            JSONObject c = coupon(u, o.couponId);
            switch (c.getString("couponSettingType")) {
                case "1": off = Math.max(0, gross - 1); break;
                case "2": off = Math.min(gross, Double.parseDouble(c.getString("couponMoney"))); break;
                case "3":
                    double ratio = Double.parseDouble(c.getString("couponDiscount"));
                    off = gross * (1 - (ratio > 1 ? ratio / 10 : ratio));
                    break;
                default:
            }
        }
        if (off > 0) o.d.put("aoDiscountPrice", money(off));
        else o.d.remove("aoDiscountPrice");
        o.d.put("aoRealPrice", money(gross - off));
    }

    private void pay(Order o, String channel) {
        if ("1".equals(o.d.getString("aoPayStatus"))) return;
        User u = users.get(o.userId);
        double amount = num(o.d, "aoRealPrice");
        o.d.put("aoPayStatus", "1");
        o.d.put("aoStatus", "7");
        if (o.driverAt == null) assignDriver(o);
        if (o.path.isEmpty()) drawPath(o);
        o.driverAt = point(o, "aoEnd");
        u.payRows.add(obj("businessName", "订单支付(" + channel + ") " + o.d.getString("aoNo"), "businessIntegral", "-" + money(amount),
                "businessTime", now("yyyy-MM-dd HH:mm:ss")));
        int pts = (int) (amount * data.getDoubleValue("pointsPerYuan"));
        if (pts > 0) points(u, "行程奖励积分", pts);
        addMessage(u, "支付成功", "<p>订单" + o.d.getString("aoNo") + "已支付" + money(amount) + "元</p>");
    }

    private void assignDriver(Order o) {
        JSONArray drivers = data.getJSONArray("drivers");
        JSONObject d = drivers.getJSONObject(nextDriver++ % drivers.size());
        o.d.putAll(d);
        if (driverGrades.containsKey(d.getString("adId"))) o.d.put("adGrade", String.format(Locale.ROOT, "%.1f", driverGrades.get(d.getString("adId"))));
        o.d.put("adHeadPic", "http://127.0.0.1:" + port() + data.getString("driverHeadPic"));
        double[] start = point(o, "aoStart");
        o.driverAt = new double[]{start[0] + 0.005, start[1] + 0.005};
    }

    private void drawPath(Order o) {
        double[] a = point(o, "aoStart"), b = point(o, "aoEnd");
        double course = (Math.toDegrees(Math.atan2(b[1] - a[1], b[0] - a[0])) + 360) % 360;
        for (int i = 0; i <= 10; i++)
            o.path.add(obj("latitude", a[0] + (b[0] - a[0]) * i / 10, "longitude", a[1] + (b[1] - a[1]) * i / 10, "course", course, "speed", 30.0));
    }

    private static double[] point(Order o, String prefix) {
        return new double[]{num(o.d, prefix + "Lat"), num(o.d, prefix + "Lng")};
    }

    private Order order(String id, User u) {
        Order o = orders.get(id);
        if (o == null || (u != null && !u.id.equals(o.userId))) throw new Fail(FAIL, "订单不存在");
        return o;
    }

    private List<Order> userOrders(User u) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) if (u.id.equals(o.userId)) list.add(o);
        return list;
    }

    private static JSONObject row(Order o) {
        return obj("orderId", o.d.get("aoId"), "orderNo", o.d.get("aoNo"), "orderType", o.d.get("aoType"), "orderStatus", o.d.get("aoStatus"),
                "orderTripType", o.d.get("aoTripType"), "startLocation", o.d.get("aoStartLocation"), "endLocation", o.d.get("aoEndLocation"),
                "startTime", o.d.get("aoStartTime"), "orderPrice", o.d.get("aoRealPrice"));
    }

    /** Invoice category: "4" parcels, "0" trips. */
    private static String category(Order o) {
        return "0".equals(o.d.getString("aoType")) && "4".equals(o.d.getString("aoTripType")) ? "4" : "0";
    }

    private boolean in(String table, String type, String status) {
        JSONArray list = data.getJSONObject(table).getJSONArray(type);
        return list != null && list.contains(status);
    }

    // ------------------------------------------------------------------ coupons and points

    private List<JSONObject> templates() { return data.getJSONArray("couponTemplates").toJavaList(JSONObject.class); }

    private JSONObject templateCoupon(User u, JSONObject t) {
        JSONObject c = (JSONObject) t.clone();
        c.put("couponId", t.getString("templateId"));
        c.put("couponGetStatus", u.claimedToday.contains(t.getString("templateId") + "@" + now("yyyyMMdd")) ? "1" : "0");
        c.put("couponExpirationTimeOn", now("yyyy-MM-dd"));
        c.put("couponExpirationTimeOff", day(t.getIntValue("validDays")));
        return c;
    }

    private JSONObject grant(User u, JSONObject t) {
        JSONObject c = templateCoupon(u, t);
        c.put("couponId", "C" + (++seq));
        u.coupons.add(c);
        return c;
    }

    private static final String[] COUPON_FIELDS = {"couponId", "couponName", "couponSettingType", "couponMoney", "couponDiscount",
            "couponExpirationTimeOn", "couponExpirationTimeOff", "lineType", "orderTripType", "couponRemarks", "couponGetStatus",
            "couponIntegral", "couponPersonNumber"};

    /** A Coupon row with every field a non-null string. */
    private JSONObject couponJson(JSONObject c) {
        JSONObject j = new JSONObject(true);
        for (String f : COUPON_FIELDS) j.put(f, nz(c.getString(f)));
        if (c.containsKey("templateId") && !c.getString("couponId").equals(c.getString("templateId"))) j.put("couponStatus", couponStatus(c));
        return j;
    }

    /** "0" usable, "1" used (on a live order), "2" expired. */
    private String couponStatus(JSONObject c) {
        if (c.getString("orderId") != null) return "1";
        return c.getString("couponExpirationTimeOff").compareTo(now("yyyy-MM-dd")) < 0 ? "2" : "0";
    }

    private boolean usable(JSONObject c, String line) {
        String l = nz(c.getString("lineType"));
        return "0".equals(couponStatus(c)) && (l.isEmpty() || "0".equals(l) || l.equals(line));
    }

    /** Coupon line types: "1" intercity, "2" around-city, "3" airport; same-city has none. */
    private static String lineType(String aoType, String tripType) {
        if ("2".equals(aoType)) return "2";
        if ("0".equals(aoType)) return "2".equals(tripType) || "3".equals(tripType) ? "3" : "1";
        return "";
    }

    private JSONObject coupon(User u, String id) {
        for (JSONObject c : u.coupons) if (c.getString("couponId").equals(id)) return c;
        throw new Fail(FAIL, "优惠券不存在");
    }

    private void points(User u, String what, int n) {
        u.integral += n;
        u.integralRows.add(obj("businessName", what, "businessIntegral", String.valueOf(n), "businessTime", now("yyyy-MM-dd HH:mm:ss")));
    }

    private JSONObject invoice(String no, User u) {
        JSONObject inv = invoices.get(no);
        if (inv == null || (u != null && !u.id.equals(inv.getString("userId")))) throw new Fail(FAIL, "发票不存在");
        return inv;
    }

    private void saveCompany(Req r) {
        String bank = nz(r.get("bank"));
        int sp = bank.lastIndexOf(' ');
        r.user.companies.removeIf(c -> c.getString("icName").equals(r.get("companyName")));
        r.user.companies.add(obj("icName", r.get("companyName"), "icNo", nz(r.get("companyNo")), "icAddress", nz(r.get("address")),
                "icPhone", nz(r.get("phone")), "icBankName", sp < 0 ? bank : bank.substring(0, sp), "icBankAccount", sp < 0 ? "" : bank.substring(sp + 1),
                "icEmail", nz(r.get("email"))));
    }

    // ------------------------------------------------------------------ geography

    private List<JSONObject> cities() { return data.getJSONArray("cities").toJavaList(JSONObject.class); }

    private List<JSONObject> areas() { return data.getJSONArray("areas").toJavaList(JSONObject.class); }

    /** Cities that offer this order type, each with the cities it reaches (CityInfo fields). */
    private JSONArray cityList(String orderType) {
        Map<String, JSONObject> byId = new HashMap<>();
        for (JSONObject c : cities()) byId.put(c.getString("cityId"), c);
        JSONArray list = new JSONArray();
        for (JSONObject c : cities()) {
            if (!c.getJSONArray("orderTypes").contains(orderType)) continue;
            JSONObject city = cityInfo(c);
            JSONArray ends = new JSONArray();
            if (!"1".equals(orderType))
                for (Object id : c.getJSONArray("endCityIds")) if (byId.containsKey(id)) ends.add(cityInfo(byId.get(id)));
            city.put("endCityList", ends);
            list.add(city);
        }
        return list;
    }

    private static JSONObject cityInfo(JSONObject c) {
        return obj("cityId", c.get("cityId"), "cityName", c.get("cityName"), "cityAbridge", c.get("cityAbridge"), "cityLevel", c.get("cityLevel"),
                "citySuperior", c.get("citySuperior"), "cityPid", c.get("citySuperior"), "latitude", c.get("latitude"), "longitude", c.get("longitude"),
                "title", c.get("cityName"), "address", c.get("cityName"), "district", c.get("cityName"));
    }

    private static JSONObject areaJson(JSONObject a) {
        String[] centre = a.getString("centre").split(",");
        return obj("areaId", a.get("areaId"), "cityId", a.get("cityId"), "cityName", a.get("areaName"), "title", a.get("areaName"),
                "latitude", Double.parseDouble(centre[0]), "longitude", Double.parseDouble(centre[1]), "polygon", a.get("polygon"));
    }

    private List<String> areaIds(double lat, double lng, String cityId) {
        List<String> ids = new ArrayList<>();
        for (JSONObject a : areas())
            if ((cityId == null || cityId.equals(a.getString("cityId"))) && inside(lat, lng, a.getString("polygon"))) ids.add(a.getString("areaId"));
        return ids;
    }

    /** Point in polygon ("lat,lng;lat,lng;..."), by ray casting. */
    private static boolean inside(double lat, double lng, String polygon) {
        String[] pts = polygon.split(";");
        boolean in = false;
        for (int i = 0, j = pts.length - 1; i < pts.length; j = i++) {
            String[] a = pts[i].split(","), b = pts[j].split(",");
            double ay = Double.parseDouble(a[0]), ax = Double.parseDouble(a[1]), by = Double.parseDouble(b[0]), bx = Double.parseDouble(b[1]);
            if ((ay > lat) != (by > lat) && lng < (bx - ax) * (lat - ay) / (by - ay) + ax) in = !in;
        }
        return in;
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    // ------------------------------------------------------------------ images

    private JSONObject upload(HttpExchange ex, byte[] body, String host) {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        byte[] img = m.find() ? part(body, m.group(1), "img") : null;
        if (img == null || img.length == 0) return obj("code", FAIL, "msg", "没有收到图片", "imgUrl", "");
        String name;
        synchronized (this) {
            name = "u" + (++seq) + ".jpg";
            images.put(name, img);
        }
        return obj("code", OK, "msg", "", "imgUrl", host + "/app/upload/img/" + name);
    }

    /** The bytes of the named part of a multipart body. */
    private static byte[] part(byte[] body, String boundary, String name) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String sep = "--" + boundary;
        for (String p : text.split(Pattern.quote(sep))) {
            int head = p.indexOf("\r\n\r\n");
            if (head < 0 || !p.substring(0, head).matches("(?s).*name=\"" + Pattern.quote(name) + "\".*")) continue;
            String content = p.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            return content.getBytes(StandardCharsets.ISO_8859_1);
        }
        return null;
    }

    private byte[] image(String path) throws IOException {
        if (path.startsWith("/app/upload/img/")) {
            synchronized (this) { return images.get(path.substring("/app/upload/img/".length())); }
        }
        if (path.startsWith("/app/static/") && !path.contains("..")) {
            try (InputStream in = TaxiServer.class.getResourceAsStream("/taxiserver/static/" + path.substring("/app/static/".length()))) {
                return in == null ? null : in.readAllBytes();
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ the protocol's MD5 and DES

    /** The app's MD5: the digest of the UTF-8 bytes as standard Base64 (24 characters). */
    static String md5(String s) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean md5Matches(String sent, String signedText) { return sent.trim().equals(md5(signedText)); }

    /** A DES field as the app makes it: DES/CBC/PKCS5Padding, key = sessionKey[8,16), iv = sessionSecret[16,24), Base64 text. */
    private String des(Req r, String field) {
        if (r.get(field) == null || r.get(field).isEmpty()) return "";
        try {
            return decrypt(r.get(field), r.app.sessionKey.substring(8, 16), r.app.sessionSecret.substring(16, 24));
        } catch (Exception e) {
            throw new Fail(FAIL, "参数" + field + "解密失败");
        }
    }

    static String decrypt(String base64, String key, String iv) throws Exception {
        Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return new String(c.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    // ------------------------------------------------------------------ small helpers

    private String randomText(int n) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static List<Object> page(List<?> rows, Req r) {
        int no = r.get("pageNo") == null ? 1 : Integer.parseInt(r.get("pageNo"));
        int size = r.get("pageSize") == null ? rows.size() : Integer.parseInt(r.get("pageSize"));
        int from = Math.min(rows.size(), Math.max(0, (no - 1) * size));
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    private static void putDefault(JSONObject o, String k, String v) {
        if (o.getString(k) == null || o.getString(k).isEmpty()) o.put(k, v);
    }

    private static double num(JSONObject o, String k) {
        String v = o.getString(k);
        return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    private static String nz(String s) { return s == null ? "" : s; }

    private static double round2(double v) { return Math.round(v * 100) / 100.0; }

    private static String money(double v) { return String.format(Locale.ROOT, "%.2f", v); }

    private static String now(String pattern) { return new SimpleDateFormat(pattern).format(new Date()); }

    private static String day(int daysFromNow) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + daysFromNow * 86400000L));
    }

    private static int hourOf(String time) {
        Matcher m = Pattern.compile("\\s(\\d{1,2}):").matcher(time == null ? "" : time);
        return m.find() ? Integer.parseInt(m.group(1)) : Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }
}
