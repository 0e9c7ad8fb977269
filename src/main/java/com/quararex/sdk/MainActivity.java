/*
 * Extends the Unity player activity to start several SDKs when it is created and to expose public
 * methods that forward login, real-name checks, payment, reward video, privacy pages and event
 * reports to those SDKs. Results go back to the Unity side through sendMsgToUnity, which posts a
 * method name and a string to the llwsdk_callback GameObject. onCreate initialises TGCenter,
 * configures AntiAddiction and initialises IAPUnion, and only then runs init. The visitor, wechat
 * and bind paths all share one LoginCallback, which turns each outcome into a JSON string sent as
 * OnLoginBack.
 */
package com.quararex.sdk;

import android.os.Bundle;
import android.util.Log;

import com.quararex.ads.RewardVideoControl;
import com.quararex.pay.PayControl;
import com.nefarian.privacy.policy.PrivacyPolicyHelper;
import com.galvalor.sdk.framework.IAPUnion;
import com.galvalor.sdk.framework.bean.UserInfo;
import com.galvalor.sdk.framework.listener.ExitCallback;
import com.galvalor.sdk.framework.listener.LoginCallback;
import com.galvalor.sdk.framework.listener.RealNameResult;
import com.galvalor.sdk.framework.utils.LogUtil;
import com.tgcenter.unified.antiaddiction.api.AntiAddiction;
import com.tgcenter.unified.antiaddiction.api.agetip.AgeTipsCallback;
import com.tgcenter.unified.antiaddiction.api.user.User;
import com.tgcenter.unified.sdk.api.InitConfig;
import com.tgcenter.unified.sdk.api.TGCenter;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;

import we.studio.embed.EmbedSDK;

public class MainActivity extends UnityPlayerActivity {

    private static final String TAG = "MainActivity";

    private static final String CALLBACK_OnLogin = "OnLoginBack";
    /**
     * Every message from sendMsgToUnity targets a Unity GameObject with exactly this name, so
     * renaming it on either side stops delivery.
     */
    private static final String CALLBACK_GAMEOBJECT_NAME = "llwsdk_callback";
    private static final String RealNameBack = "OnRealName";
    private static final String PrivacyPolicyBack = "OnPrivacyPolicy";
    private static final String CALLBACK_LOG = "SDKLog";
    private static final String CALLBACK_OnSdkInit = "OnSdkInit";

    /**
     * Turns a null msg into an empty string, so the log call and UnitySendMessage always receive a
     * non-null string; method is used both as the log tag and as the Unity method name.
     */
    public void sendMsgToUnity(String method, String msg){
        if(msg == null){
            msg = "";
        }
        LogUtil.d(method,msg);
        UnityPlayer.UnitySendMessage(CALLBACK_GAMEOBJECT_NAME, method, msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses UnityPlayer.currentActivity as the context and builds the config with debug mode
        // on, before any AntiAddiction or IAPUnion call in this method.
        TGCenter.init(UnityPlayer.currentActivity, InitConfig.newBuilder()
                .setDebugMode(true)
                .build());

        // Passes false to the AntiAddiction singleton before IAPUnion is initialised.
        AntiAddiction.getInstance().setAutoShowTimeLimitPage(false);

        // 初始化SDK
        IAPUnion.init(UnityPlayer.currentActivity);

        // Runs only after all three SDK setup calls above have returned.
        init();
    }

    private void init() {
        // Sends "true" as soon as init runs, with no check of whether any earlier setup step
        // succeeded, and before the real-name check.
        sendMsgToUnity(CALLBACK_OnSdkInit,"true");

        // Starts the real-name flow only when isRealName reports false, for example for a tourist
        // user.
        if(!isRealName()){
            realName();
        }
    }

    /**
     * Logs the user's tourist, adult, child and age values, then decides. Trace: a tourist gives
     * false at once; a non-tourist with age 0 gives false; a non-tourist with age 18 gives true.
     */
    public boolean isRealName() {
        User user = AntiAddiction.getInstance().getUser();
        Log.d(TAG, String.format("游客：%s,成人：%s,未成年：%s,年龄：%s",
                user.isTourist(),
                user.isAdult(),
                user.isChild(),
                user.getAge()));
        if (user.isTourist()) {  //游客模式
            return false;
        }
        return user.getAge() > 0;
    }

    public void realName() {
        // Both outcomes are only logged; no message is sent to Unity, so the game learns the
        // result only by calling isRealName or isReadyLogin again.
        IAPUnion.realName(UnityPlayer.currentActivity, new RealNameResult() {
            @Override
            public void onSuccess(int status, int age) {
                Log.d(TAG, "RealName: status : " + status + ", age: " + age);
            }

            @Override
            public void onFailed(int code, String message) {
                Log.d(TAG, "RealName: code : " + code + ", message: " + message);
            }
        });
    }

    public boolean isLogin(){
        return IAPUnion.isLogin();
    }

    public boolean isBinWeChat(){
        return IAPUnion.isBind();
    }

    /**
     * loginType must be non-null, and it is matched exactly and case-sensitively: "youke" logs in
     * as a visitor, "weixin" calls loginWithWechat, and any other value, such as "Weixin", is only
     * logged.
     */
    public void login(String loginType){
        Log.d(TAG,"login:"+loginType);
        Log.d(TAG,"login:"+(loginType.equals("weixin")+"+"+loginType.equals("youke")));
        if (loginType.equals("youke")) {
            loginWithVisitor();
        } else if (loginType.equals("weixin")) {
            loginWithWechat();
        }else{
            Log.d(TAG,"不支持的登录类型："+loginType);
        }
    }

    public void loginWithVisitor() {
        Log.d(TAG,"loginWithVisitor");
        IAPUnion.loginWithVisitor(loginCallbackListener);
    }

    public void loginWithWechat() {
        Log.d(TAG,"loginWithWechat");
        IAPUnion.loginWithWechat(loginCallbackListener);
    }

    public void bindAccount() {
        IAPUnion.bindWechat(loginCallbackListener);
    }

    /**
     * Created with each activity instance, so it exists before onCreate, and it is shared by
     * loginWithVisitor, loginWithWechat and bindAccount.
     */
    private LoginCallback loginCallbackListener = new LoginCallback() {
        @Override
        public void onLogin(boolean state, UserInfo userInfo, String channelInfo) {
            Log.d(TAG, "onLogin : " + state);
            // On success the payload has code 0 plus userId, userName, token and bindStatus taken
            // from userInfo.
            if (state) {
                Log.d(TAG, "user info : " + userInfo.toString());
                Log.d(TAG, "user bind status from user: " + userInfo.getBindStatus());
                Log.d(TAG, "user bind status : " + IAPUnion.isBind());
                try{
                    JSONObject obj = new JSONObject();
                    obj.put("code",0);
                    obj.put("userId",userInfo.getUserId());
                    obj.put("userName",userInfo.getUserName());
                    obj.put("token",userInfo.getToken());
                    obj.put("bindStatus",userInfo.getBindStatus());
                    sendMsgToUnity(CALLBACK_OnLogin,obj.toString());
                }
                catch(Exception exp){
                    // If building the JSON throws, Unity still gets an OnLoginBack message, but
                    // with an empty string, so the Unity handler has to accept an empty payload.
                    sendMsgToUnity(CALLBACK_OnLogin,"");
                }
            } else {
                Log.d(TAG, "user login failed: " + channelInfo);
                try{
                    JSONObject obj = new JSONObject();
                    // On failure channelInfo is put under both "code" and "msg", so code here is
                    // whatever channelInfo holds rather than a number.
                    obj.put("code",channelInfo);
                    obj.put("msg",channelInfo);
                    sendMsgToUnity(CALLBACK_OnLogin,obj.toString());
                }
                catch(Exception exp){
                    sendMsgToUnity(CALLBACK_OnLogin,"");
                }
            }
        }

        @Override
        public void onLogout(boolean state, String channelInfo) {

        }

        // Reports through the same OnLoginBack channel as onLogin, so Unity cannot tell an
        // exchange result from a login result by the method name.
        @Override
        public void onExchange(boolean state, UserInfo userInfo) {
            Log.d(TAG, "onUserInfoExchange : " + state);
            if (state) {
                Log.d(TAG, "user info : " + userInfo.toString());
                Log.d(TAG, "user bind status from user: " + userInfo.getBindStatus());
                Log.d(TAG, "user bind status : " + IAPUnion.isBind());
                try{
                    JSONObject obj = new JSONObject();
                    obj.put("code",0);
                    obj.put("userId",userInfo.getUserId());
                    obj.put("userName",userInfo.getUserName());
                    obj.put("token",userInfo.getToken());
                    obj.put("bindStatus",userInfo.getBindStatus());
                    sendMsgToUnity(CALLBACK_OnLogin,obj.toString());
                }
                catch(Exception exp){
                    sendMsgToUnity(CALLBACK_OnLogin,"");
                }
            } else {
                Log.d(TAG, "user change failed");
                try{
                    JSONObject obj = new JSONObject();
                    // A failed exchange always sends code -1 with the fixed message "exchange
                    // failed".
                    obj.put("code",-1);
                    obj.put("msg","exchange failed");
                    sendMsgToUnity(CALLBACK_OnLogin,obj.toString());
                }
                catch(Exception exp){
                    sendMsgToUnity(CALLBACK_OnLogin,"");
                }
            }
        }
    };

    public void exitGame() {
        // The exit code passed to the callback is ignored and nothing is sent to Unity.
        IAPUnion.exitGame(new ExitCallback() {
            @Override
            public void exit(int code) {
            }
        });
    }

    /**
     * Builds a new helper on every call, using the current Unity activity as its context.
     */
    public void showUserProtocolDetail() {
        PrivacyPolicyHelper privacyPolicyHelper =
                new PrivacyPolicyHelper.Builder(UnityPlayer.currentActivity).build();
        privacyPolicyHelper.jumpToUserAgreement();
    }

    public void showPrivacyPolicyDetail() {
        PrivacyPolicyHelper privacyPolicyHelper =
                new PrivacyPolicyHelper.Builder(UnityPlayer.currentActivity).build();

        privacyPolicyHelper.jumpToPrivacyPolicy();
    }

    public void ageTip() {
        AntiAddiction.getInstance().showAgeTipsPage(new AgeTipsCallback() {
            @Override
            public void onAgeTipsOpen() {
                Log.d(TAG, "onAgeTipsOpen");
            }

            @Override
            public void onAgeTipsOpenFail(String message) {
                Log.d(TAG, "onAgeTipsOpenFail");
            }

            @Override
            public void onAgeTipsClose() {
                Log.d(TAG, "onAgeTipsClose");
            }
        });
    }

    /**
     * Same result as isRealName, including its check of the user's age.
     */
    public boolean isReadyLogin() {
        return isRealName();
    }

    public void pay(String resultStr){
        PayControl.getInstance(this).pay(resultStr);
    }

    public void reportOrderComplete(String param){
        Log.d(TAG,"reportOrderComplete:"+param);
        // Only the exact string "True" counts as complete: "True" passes true, while "true", "1"
        // or null pass false.
        PayControl.getInstance(this).reportOrderComplete("True".equals(param));
    }

    /*
 * @description 广告视频
 */
    public void playRewardVideo(){
        // Delegates to the RewardVideoControl singleton obtained with this activity.
        RewardVideoControl.getInstance(this).showRewardVideoAd();
    }

    /*
 * @description 墨幕埋点通知数值上报
 */
    // 上报匹配游戏
    public void reportModooGameMatch() {
        EmbedSDK.reportGameMatch(UnityPlayer.currentActivity);
    }

    // 上报开始试玩
    public void reportModooStartPlay(String taskID) {
        EmbedSDK.reportStartPlay(UnityPlayer.currentActivity, taskID);
    }

    // 上报试玩结果
    public void reportModooEndPlay(String taskID, String isSuccess, String failReason) {
        // failReason arrives as a string and is parsed here: "3" gives 3, while a non-numeric or
        // null value throws NumberFormatException before anything is reported.
        int intFailReason = Integer.parseInt(failReason);
        EmbedSDK.reportEndPlay(UnityPlayer.currentActivity, taskID, isSuccess, intFailReason);
    }

    // 上报广告场景
    public void reportModooAdSceneShow(String scene) {
        EmbedSDK.reportAdSceneShow(UnityPlayer.currentActivity, scene);
    }

    // 上报广告奖励点击
    public void reportModooRewardClick(String scene) {
        EmbedSDK.reportAdRewardClick(UnityPlayer.currentActivity, scene);
    }

    // 上报资源需求事件
    public void reportModooResourceRequired(String resourceType, String resourceAmount, String takeType) {
        // The amount is parsed into a double: "2.5" gives 2.5, a non-numeric value throws
        // NumberFormatException and null throws NullPointerException, so nothing is reported in
        // those cases.
        double doubleResourceAmount = Double.parseDouble(resourceAmount);
        EmbedSDK.reportResourceRequired(UnityPlayer.currentActivity, resourceType, doubleResourceAmount, takeType);
    }

    // 上报资源使用事件
    public void reportModooResourcesUsed(String resourceType, String resourceAmount) {
        // Uses the same parsing rule as reportModooResourceRequired.
        double doubleResourceAmount = Double.parseDouble(resourceAmount);
        EmbedSDK.reportResourceUsed(UnityPlayer.currentActivity, resourceType, doubleResourceAmount);
    }

    // 上报支付事件
    public void reportModooPayment(String orderId, String productId, String currency, String amount) {
        // Unlike the resource reports, the amount is passed on as the raw string, with no parsing.
        EmbedSDK.reportPayment(UnityPlayer.currentActivity, orderId, productId, currency, amount);
    }

    public String getChannelName() {
        // A fixed value; this method does not query any SDK.
        return "official";
    }

    public boolean isSupportExit(){
        // 是否支持退出游戏。
        return true;
    }
}
