/*
 * Every path under /api/v1/ goes through one handler. The JSON body is passed to handle, which
 * runs under the server's lock and picks one of six endpoint methods; an unknown path gives 404
 * and a thrown exception gives 400 with its text. Users, orders and device or WeChat bindings live
 * only in the maps of this instance. Refusals still go out with HTTP status 200, with their error
 * code in the body.
 */
package com.quararex.host;

import android.content.Context;

import com.galvalor.sdk.plugin.util.SaturnUtils;
import com.galvalor.sdk.plugin.util2.AesCipher;
import com.quararex.sdk.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the account and order backend: a small HTTP server on 127.0.0.1 that does the six
 * endpoints the plugin calls, in memory. start() points SaturnUtils' service hosts at it.
 * A guest is found again by its device id, a WeChat user by the openid its WeChat code stands for.
 * Each answer goes out as the client reads an "X-Ssp-Ce: aesgzip" one: gzip, then zero-padded
 * AES/CBC with the key and IV of the app's iap_mdsdk_event_info.json.
 */
public class BackendServer {
    public static final int ERROR_BAD_REQUEST = 1001;
    public static final int ERROR_UNKNOWN_USER = 1002;
    public static final int ERROR_BIND = 1003;
    public static final int ERROR_NO_ORDER_ID = 2001;
    public static final int ERROR_UNKNOWN_ORDER = 2002;

    public final Map<String, JSONObject> users = new HashMap<>();
    public final Map<String, JSONObject> orders = new HashMap<>();
    public final Map<String, String> deviceUsers = new HashMap<>();
    private final Map<String, String> wechatUsers = new HashMap<>();
    private final AtomicInteger nextUserId = new AtomicInteger(10001);
    private final String wxAppId;
    private final String aesKey;
    private final String aesIv;
    private final String merchantKey = UUID.randomUUID().toString().replace("-", "");
    private final KeyPair alipayKeys;
    private final HttpServer server;

    private BackendServer(int port, Context app) throws Exception {
        wxAppId = app.getString(R.string.iap_md_wx_app_id);
        JSONObject eventInfo;
        try (InputStream in = app.getAssets().open("iap_mdsdk_event_info.json")) {
            eventInfo = new JSONObject(new String(Base64.getMimeDecoder().decode(in.readAllBytes()), StandardCharsets.UTF_8));
        }
        aesKey = eventInfo.getString("rich_ox_event_name");
        aesIv = eventInfo.getString("rich_ox_event_id");
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        alipayKeys = generator.generateKeyPair();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/v1/", this::exchange);
    }

    /**
     * Starts the server on the port (0 for any free one) and points the plugin's requests at it.
     * The WeChat app id and the answers' key and IV are read from the app.
     */
    public static BackendServer start(int port, Context app) throws Exception {
        BackendServer backend = new BackendServer(port, app);
        backend.server.start();
        System.setProperty(SaturnUtils.SERVER_URL_PROPERTY, backend.url());
        return backend;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        System.clearProperty(SaturnUtils.SERVER_URL_PROPERTY);
    }

    private void exchange(HttpExchange exchange) throws java.io.IOException {
        int status = 200;
        String answer;
        String deviceId = "";
        try {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            JSONObject request = new JSONObject(body.toString("UTF-8"));
            deviceId = text(request, "device_id");
            JSONObject result;
            synchronized (this) {
                result = handle(exchange.getRequestURI().getPath(), request);
            }
            if (result == null) {
                status = 404;
                answer = "not found";
            } else {
                answer = result.toString();
            }
        } catch (Exception e) {
            status = 400;
            answer = String.valueOf(e);
        }
        System.out.println("backend: " + exchange.getRequestURI().getPath() + " device_id=" + deviceId + " -> " + status + " " + answer);
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
            gzip.write(answer.getBytes(StandardCharsets.UTF_8));
        }
        byte[] bytes = AesCipher.encrypt(zipped.toByteArray(), aesKey, aesIv);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.getResponseHeaders().set("X-Ssp-Ce", "aesgzip");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject handle(String path, JSONObject request) throws Exception {
        switch (path) {
            case "/api/v1/user/guest/register":
                return guestRegister(request);
            case "/api/v1/user/wechat/register":
                return wechatRegister(request);
            case "/api/v1/user/sns/bind":
                return snsBind(request);
            case "/api/v1/order/wechat/apply":
                return orderApply(request, "wechat");
            case "/api/v1/order/alipay/apply":
                return orderApply(request, "alipay");
            case "/api/v1/order/finish":
                return orderFinish(request);
            default:
                return null;
        }
    }

    private JSONObject guestRegister(JSONObject request) throws JSONException {
        String deviceId = text(request, "device_id");
        if (deviceId.isEmpty()) {
            return refuse(ERROR_BAD_REQUEST, "device_id is required");
        }
        String userId = deviceUsers.get(deviceId);
        if (userId == null) {
            userId = newUser("游客").getString("user_id");
            deviceUsers.put(deviceId, userId);
        }
        return answerUser(users.get(userId), request);
    }

    private JSONObject wechatRegister(JSONObject request) throws JSONException {
        String code = text(request, "wx_code");
        if (code.isEmpty()) {
            return refuse(ERROR_BAD_REQUEST, "wx_code is required");
        }
        String userId = wechatUsers.get(openId(code));
        JSONObject user = userId == null ? newUser("微信用户") : users.get(userId);
        if (userId == null) {
            bindWechat(user, text(request, "wx_app_id"), code);
        }
        return answerUser(user, request);
    }

    private JSONObject snsBind(JSONObject request) throws JSONException {
        JSONObject user = users.get(text(request, "user_id"));
        if (user == null) {
            return refuse(ERROR_UNKNOWN_USER, "user not found");
        }
        String code = text(request, "bind_code");
        if (!"wechat".equals(text(request, "bind_type")) || code.isEmpty()) {
            return refuse(ERROR_BIND, "only a wechat code can be bound");
        }
        String owner = wechatUsers.get(openId(code));
        if (owner != null && !owner.equals(user.getString("user_id"))) {
            return refuse(ERROR_BIND, "this wechat account is bound to another user");
        }
        bindWechat(user, text(request, "sns_id"), code);
        return answerUser(user, request);
    }

    private JSONObject orderApply(JSONObject request, String method) throws Exception {
        JSONObject user = users.get(text(request, "user_id"));
        if (user == null) {
            return refuse(ERROR_UNKNOWN_USER, "user not found");
        }
        String orderId = text(request, "order_id");
        if (orderId.isEmpty()) {
            return refuse(ERROR_NO_ORDER_ID, "order_id is required");
        }
        JSONObject order = new JSONObject();
        order.put("order_id", orderId);
        order.put("user_id", user.getString("user_id"));
        order.put("method", method);
        order.put("status", "created");
        orders.put(orderId, order);

        JSONObject data = new JSONObject();
        data.put("app_id", text(request, "app_id"));
        data.put("order_id", orderId);
        data.put("user_id", user.getString("user_id"));
        if ("wechat".equals(method)) {
            data.put("wechat_order_info", wechatPayParams(orderId));
        } else {
            data.put("ali_order_info", alipayOrderString(orderId));
        }
        return answer(data);
    }

    private JSONObject orderFinish(JSONObject request) throws JSONException {
        JSONObject order = orders.get(text(request, "order_id"));
        if (order == null || !order.getString("user_id").equals(text(request, "user_id"))) {
            return refuse(ERROR_UNKNOWN_ORDER, "order not found");
        }
        order.put("status", "finished");
        return answer(null);
    }

    /**
     * WeChat Pay's app parameters, signed with the merchant key (MD5 over the sorted pairs).
     */
    private JSONObject wechatPayParams(String orderId) throws Exception {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("appid", wxAppId);
        params.put("partnerid", "merchant-" + merchantKey.substring(0, 8));
        // The prepayid is made up locally, whereas WeChat Pay issues a prepayid from its own order
        // API, so the WeChat app would not accept this one.
        params.put("prepayid", "prepay-" + orderId + "-" + UUID.randomUUID().toString().substring(0, 8));
        params.put("package", "Sign=WXPay");
        params.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> pair : params.entrySet()) {
            text.append(pair.getKey()).append('=').append(pair.getValue()).append('&');
        }
        text.append("key=").append(merchantKey);
        StringBuilder sign = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
            sign.append(String.format("%02X", b));
        }
        JSONObject json = new JSONObject(params);
        json.put("timestamp", Long.parseLong(params.get("timestamp")));
        json.put("sign", sign.toString());
        return json;
    }

    /**
     * Alipay's app order string, signed with this server's RSA2 key.
     */
    private String alipayOrderString(String orderId) throws Exception {
        JSONObject biz = new JSONObject();
        biz.put("out_trade_no", orderId);
        biz.put("product_code", "QUICK_MSECURITY_PAY");
        TreeMap<String, String> params = new TreeMap<>();
        params.put("app_id", "alipay-" + merchantKey.substring(0, 8));
        params.put("biz_content", biz.toString());
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        params.put("sign_type", "RSA2");
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        params.put("version", "1.0");
        StringBuilder text = new StringBuilder();
        StringBuilder encoded = new StringBuilder();
        for (Map.Entry<String, String> pair : params.entrySet()) {
            text.append(text.length() > 0 ? "&" : "").append(pair.getKey()).append('=').append(pair.getValue());
            encoded.append(pair.getKey()).append('=').append(URLEncoder.encode(pair.getValue(), "UTF-8")).append('&');
        }
        Signature signature = Signature.getInstance("SHA256withRSA");
        // The signature uses a key pair generated per server. Alipay checks against the key
        // registered with it, so only this server's public key can verify the signature.
        signature.initSign(alipayKeys.getPrivate());
        signature.update(text.toString().getBytes(StandardCharsets.UTF_8));
        return encoded + "sign=" + URLEncoder.encode(Base64.getEncoder().encodeToString(signature.sign()), "UTF-8");
    }

    private JSONObject newUser(String nickname) throws JSONException {
        String userId = String.valueOf(nextUserId.getAndIncrement());
        JSONObject user = new JSONObject();
        user.put("user_id", userId);
        user.put("nickname", nickname + userId);
        user.put("avatar", "");
        user.put("created_at", System.currentTimeMillis() / 1000);
        users.put(userId, user);
        return user;
    }

    /**
     * The WeChat app's code stands for one WeChat account here, so it gives that account's openid.
     */
    private static String openId(String code) {
        return "openid-" + code;
    }

    private void bindWechat(JSONObject user, String appId, String code) throws JSONException {
        JSONObject wechat = new JSONObject();
        wechat.put("appid", appId);
        wechat.put("openid", openId(code));
        wechat.put("unionid", "unionid-" + code);
        wechat.put("nickname", "微信用户" + code);
        wechat.put("headimgurl", "");
        user.put("wechat_info", wechat);
        wechatUsers.put(openId(code), user.getString("user_id"));
    }

    private JSONObject answerUser(JSONObject user, JSONObject request) throws JSONException {
        if (request.has("is_auth")) {
            user.put("is_auth", request.optInt("is_auth") == 1);
            user.put("identity_id", text(request, "identity_id"));
            user.put("user_age", request.optInt("user_age"));
        }
        JSONObject data = new JSONObject(user.toString());
        data.put("server_now", System.currentTimeMillis() / 1000);
        return answer(data);
    }

    /**
     * The request's text under that key, "" when it is absent or null.
     */
    private static String text(JSONObject request, String key) {
        return request.isNull(key) ? "" : request.optString(key);
    }

    private static JSONObject answer(JSONObject data) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("code", 0);
        json.put("msg", "ok");
        if (data != null) {
            json.put("data", data);
        }
        return json;
    }

    private static JSONObject refuse(int code, String msg) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("msg", msg);
        return json;
    }
}
