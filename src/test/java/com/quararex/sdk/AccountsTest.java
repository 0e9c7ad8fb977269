/*
 * Drives the account flows through the Unity-facing activity and checks the JSON each one sends on
 * OnLoginBack, against the test backend whose stored users the assertions inspect. WeChat is faked
 * by UnityHostConsole.installWechatApp. Its answers are delivered by building WXEntryActivity
 * under Robolectric and calling onResp with a SendAuth response. The failure test runs its steps
 * in order, since each one changes state the next relies on.
 */
package com.quararex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import com.galvalor.sdk.plugin.deviceid.DeviceIdCache;
import com.galvalor.sdk.plugin.mdsdk.internal.wxapi.WXEntryActivity;
import com.galvalor.sdk.plugin.realname.RealNameManager;
import com.galvalor.sdk.plugin.util.SaturnUtils;
import com.galvalor.sdk.plugin.wechat.WechatSdk;
import com.quararex.host.UnityHostConsole;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class AccountsTest extends GameTestBase {

    @Test
    public void guestLoginRegistersTheDeviceAndSavesTheUser() throws Exception {
        activity.login("youke");
        JSONObject answer = new JSONObject(awaitMessage("OnLoginBack"));
        assertEquals(0, answer.getInt("code"));
        assertFalse(answer.getBoolean("bindStatus"));
        assertEquals(backend.users.get(answer.getString("userId")).getString("nickname"), answer.getString("userName"));

        // the same device gets the same user back
        activity.login("youke");
        assertEquals(answer.getString("userId"), new JSONObject(awaitMessage("OnLoginBack")).getString("userId"));
    }

    @Test
    public void requestsSendThePlaceholderDeviceIdWhenNoAdvertisingIdServiceAnswers() {
        assertEquals("00000000-0000-0000-0000-000000000000", DeviceIdCache.deviceId);
        assertEquals(DeviceIdCache.deviceId, SaturnUtils.buildParams(activity).get("device_id"));
    }

    @Test
    public void loginStateFollowsTheSavedUser() throws Exception {
        assertFalse(activity.isLogin());
        assertFalse(activity.isBinWeChat());
        activity.login("youke");
        awaitMessage("OnLoginBack");
        assertTrue(activity.isLogin());
        assertFalse(activity.isBinWeChat());
    }

    @Test
    public void wechatLoginRegistersTheWechatUser() throws Exception {
        UnityHostConsole.installWechatApp();
        activity.login("weixin");
        answerWechat(BaseResp.ErrCode.ERR_OK, "alice");
        JSONObject answer = new JSONObject(awaitMessage("OnLoginBack"));
        assertEquals(0, answer.getInt("code"));
        assertTrue(answer.getBoolean("bindStatus"));
        assertEquals("openid-alice", backend.users.get(answer.getString("userId"))
                .getJSONObject("wechat_info").getString("openid"));
        assertTrue(activity.isBinWeChat());
    }

    @Test
    public void bindAddsWechatToTheGuest() throws Exception {
        UnityHostConsole.installWechatApp();
        activity.login("youke");
        String guest = new JSONObject(awaitMessage("OnLoginBack")).getString("userId");
        activity.bindAccount();
        answerWechat(BaseResp.ErrCode.ERR_OK, "bob");
        JSONObject answer = new JSONObject(awaitMessage("OnLoginBack"));
        assertEquals(guest, answer.getString("userId"));
        assertTrue(answer.getBoolean("bindStatus"));
        assertTrue(activity.isBinWeChat());
    }

    @Test
    public void failuresReachUnityWithTheirCodes() throws Exception {
        // no WeChat app on the device
        activity.login("weixin");
        // Without the WeChat app installed, login fails at once with its own message.
        assertEquals("No wechat app installed", new JSONObject(awaitMessage("OnLoginBack")).getString("msg"));

        UnityHostConsole.installWechatApp();
        // WeChat's SDK can't start: its app id isn't found in the package it looks in
        WechatSdk.instance = null;
        Context app = RealNameManager.getInstance().context;
        RealNameManager.getInstance().context = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.quararex.other";
            }
        };
        activity.login("weixin");
        assertEquals("Wechat init failed", new JSONObject(awaitMessage("OnLoginBack")).getString("msg"));
        // The real context is restored, so the remaining steps use a working WeChat SDK.
        RealNameManager.getInstance().context = app;

        activity.login("weixin");
        answerWechat(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        // A cancelled auth reaches Unity with WeChat's error name as code.
        assertEquals("ERR_USER_CANCEL", new JSONObject(awaitMessage("OnLoginBack")).getString("code"));

        // bind with no saved user: the backend refuses
        activity.bindAccount();
        answerWechat(BaseResp.ErrCode.ERR_OK, "carol");
        assertEquals("user not found", new JSONObject(awaitMessage("OnLoginBack")).getString("msg"));

        // a status other than 200
        System.setProperty(SaturnUtils.SERVER_URL_PROPERTY, backend.url() + "/missing");
        activity.login("youke");
        assertEquals("404", new JSONObject(awaitMessage("OnLoginBack")).getString("msg"));

        // no server
        backend.stop();
        activity.login("youke");
        // With the backend stopped the connection fails, so sendRequest reports -1, and isLogin
        // stays false.
        assertEquals("-1", new JSONObject(awaitMessage("OnLoginBack")).getString("msg"));
        assertFalse(activity.isLogin());

        // another type is only logged
        UnityPlayer.messages.clear();
        // An unknown login type sends nothing to Unity. The sleep gives any stray message time to
        // arrive before the check.
        activity.login("qq");
        Thread.sleep(200);
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    private static void answerWechat(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // A new entry activity is created for each answer, and onResp is called directly, as
        // WeChat would deliver it.
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
    }
}
