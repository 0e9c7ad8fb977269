/*
 * Helpers shared by the plugin's backend calls. buildParams, buildHeaders and mapToJson produce
 * the common body fields, the headers and the JSON text. sendRequest then POSTs them and hands the
 * answer to exactly one callback method. The class also maps and persists the logged-in user and
 * reads the advertising id over Binder. sendRequest and queryAdvertisingInfo both block, and
 * Android's main thread rejects network access, so callers run them off that thread.
 */
package com.galvalor.sdk.plugin.util;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.text.TextUtils;

import com.galvalor.sdk.framework.bean.UserInfo;
import com.galvalor.sdk.plugin.deviceid.BinderWaiter;
import com.galvalor.sdk.plugin.deviceid.DeviceIdCache;
import com.galvalor.sdk.plugin.deviceid.IdHolder;
import com.galvalor.sdk.plugin.net.CodeMessageCallback;
import com.galvalor.sdk.plugin.net.HttpMethod;
import com.galvalor.sdk.plugin.net.HttpResponseStreams;
import com.galvalor.sdk.plugin.realname.RealNameManager;
import com.galvalor.sdk.plugin.user.UserInfo2;
import com.galvalor.sdk.plugin.util2.Logger;
import com.galvalor.sdk.plugin.util2.SharedPrefsHelper;
import com.galvalor.sdk.plugin.util2.WebUserAgent;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SaturnUtils {
    /**
     * When this system property is set (e.g. http://127.0.0.1:8080), it replaces the scheme and
     * host of every service url, so the requests go to that server instead.
     */
    public static final String SERVER_URL_PROPERTY = "saturn.server.url";

    /**
     * Interface descriptor written at the head of each transaction; the receiving Binder stub
     * checks it before acting on the call code.
     */
    public static final String ADVERTISING_ID_SERVICE = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    /**
     * Binds the advertising-id service and reads the id and the limit-tracking flag from it.
     * Throws when no such service is there or it does not answer.
     */
    public static IdHolder queryAdvertisingInfo(Context context) throws Exception {
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        // setPackage makes the intent explicit, which bindService requires on current Android
        // versions.
        intent.setPackage("com.google.android.gms");
        BinderWaiter waiter = new BinderWaiter();
        // Both failures throw before the try, so unbindService in the finally runs only after
        // bindService has returned true.
        if (context.getPackageManager().resolveService(intent, 0) == null
                || !context.bindService(intent, waiter, Context.BIND_AUTO_CREATE)) {
            throw new IllegalStateException("No advertising id service");
        }
        try {
            IBinder binder = waiter.awaitBinder();
            if (binder == null) {
                throw new IllegalStateException("Advertising id service did not answer");
            }
            // The parcels come from a shared pool and go back through recycle in the finally, even
            // when a transaction or readException throws.
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(ADVERTISING_ID_SERVICE);
                binder.transact(1, data, reply, 0);
                // readException rethrows any exception the service wrote into the reply header;
                // only after it does the string read as the id follow.
                reply.readException();
                String id = reply.readString();
                // The same parcels are reused for the second call: data is rewritten from position
                // 0 with the token and an int argument, and reply is rewound before the service
                // fills it again.
                data.setDataPosition(0);
                data.writeInterfaceToken(ADVERTISING_ID_SERVICE);
                data.writeInt(1);
                reply.setDataPosition(0);
                binder.transact(2, data, reply, 0);
                reply.readException();
                // Any nonzero int in the second reply becomes true in the IdHolder's flag.
                return new IdHolder(id, reply.readInt() != 0);
            } finally {
                data.recycle();
                reply.recycle();
            }
        } finally {
            context.unbindService(waiter);
        }
    }

    /**
     * Bind status is derived only from whether wechatInfo is present, so a user without WeChat
     * data counts as unbound.
     */
    public static UserInfo toUserInfo(UserInfo2 userInfo2) {
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(userInfo2.userId);
        userInfo.setUserName(userInfo2.nickName);
        userInfo.setAvatar(userInfo2.avatar);
        userInfo.setBindStatus(userInfo2.wechatInfo != null);
        return userInfo;
    }

    /**
     * The saved user as JSON, or "" when none is saved.
     */
    public static String loadUserInfo(Context context) {
        return SharedPrefsHelper.getInstance().getString2(context, "saturn_sp_user", "user_info");
    }

    /**
     * Saves the user as JSON: "id" is the user id and "status" whether WeChat is bound.
     */
    public static void saveUserInfo(Context context, UserInfo2 userInfo2) {
        // Only the id and the bind status are stored, so the JSON loadUserInfo returns has no
        // nickname or avatar.
        try {
            JSONObject json = new JSONObject();
            json.put("id", userInfo2.userId);
            json.put("status", userInfo2.wechatInfo != null);
            SharedPrefsHelper.getInstance().putString(context, "saturn_sp_user", "user_info", json.toString());
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so saveUserInfo returns normally either way.
            e.printStackTrace();
        }
    }

    /**
     * Returns a new mutable map on each call holding the fields every request shares, so callers
     * add their own keys before mapToJson. device_id is whatever DeviceIdCache holds at that
     * moment.
     */
    public static HashMap<String, Object> buildParams(Context context) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_id", RealNameManager.getInstance().getAppId());
        params.put("channel", RealNameManager.getInstance().getChannel());
        params.put("device_id", DeviceIdCache.deviceId);
        return params;
    }

    public static HashMap<String, String> buildHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        // The user agent is computed from RealNameManager's current context on every call.
        headers.put("User-Agent", WebUserAgent.getUserAgent(RealNameManager.getInstance().context));
        return headers;
    }

    public static String mapToJson(HashMap<String, Object> params) {
        // org.json writes strings quoted and numbers and booleans bare, and drops an entry whose
        // value is null.
        return new JSONObject(params).toString();
    }

    /**
     * POSTs the body. A 200 answer's body goes to onMessage; any other status goes to onCode, and
     * a transport failure to onCode(-1).
     */
    public static void sendRequest(String url, HashMap<String, String> headers, String body, CodeMessageCallback callback) {
        String server = System.getProperty(SERVER_URL_PROPERTY);
        if (!TextUtils.isEmpty(server)) {
            url = url.replaceFirst("^https?://[^/]+", server);
        }
        // No initial value: the try assigns code from the response and the catch sets -1. message
        // stays null unless a 200 body was read completely.
        int code;
        String message = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(HttpMethod.POST.name());
            // Fifteen-second limits on connecting and on each read, so a silent server ends in the
            // catch with -1 instead of blocking indefinitely.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Enables the request body; the connection is sent when getResponseCode runs.
            connection.setDoOutput(true);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            OutputStream out = connection.getOutputStream();
            // UTF-8 matches the charset buildHeaders declares in Content-Type.
            out.write(body.getBytes("UTF-8"));
            out.close();
            code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream in = HttpResponseStreams.readResponseStream(connection);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                // The whole body is buffered and decoded only once complete, so a multi-byte
                // character split across two reads still decodes correctly.
                while ((len = in.read(buffer)) > 0) {
                    bos.write(buffer, 0, len);
                }
                in.close();
                message = bos.toString("UTF-8");
            }
        } catch (Exception | Error e) {
            Logger.error("h", "request failed : " + e);
            code = -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Exactly one callback runs, after the connection is closed. A complete 200 body goes to
        // onMessage, even when it is empty. A 404 gives onCode(404), and a transport failure gives
        // onCode(-1).
        if (message != null) {
            callback.onMessage(message);
        } else {
            callback.onCode(code);
        }
    }
}
