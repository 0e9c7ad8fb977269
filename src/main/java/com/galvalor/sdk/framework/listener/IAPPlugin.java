/*
 * Base class a payment or channel plugin extends, in which init, login, binding, real-name, exit,
 * role report, test mode, time-limit registration and payment are empty defaults to override. Only
 * setActivityCallback acts, writing the listener into the shared SdkManager singleton. isBind and
 * isLogin answer false until overridden.
 */
package com.galvalor.sdk.framework.listener;

import android.app.Activity;
import android.content.Context;

import com.galvalor.sdk.framework.bean.PayInfo;
import com.galvalor.sdk.framework.bean.RoleInfo;
import com.galvalor.sdk.framework.core.SdkManager;

/**
 * 开发者接入IAPUnion SDK需要继承的插件基类
 */
public class IAPPlugin {
    public static String TAG = "IAPPlugin";

    public void init(Activity activity) {

    }

    public void setActivityCallback(IActivityListener listener) {
        // Replaces any listener set before, so the last call wins for all code reading that field.
        SdkManager.getInstance().activityListener = listener;
    }

    public void exitGame(ExitCallback exitCallback) {

    }

    public void realName(Context context, RealNameResult realNameResult) {

    }

    public void loginWithVisitor(LoginCallback loginCallback) {
    }

    /**
     * 微信登录
     */
    public void loginWithWechat(LoginCallback loginCallback) {
    }

    /**
     * 绑定微信
     */
    public void bindWechat(LoginCallback loginCallback) {
    }

    /**
     * 是否绑定了微信，返回true表示绑定了
     */
    public boolean isBind() {
        // A subclass that does not override this reports unbound.
        return false;
    }

    /**
     * 是否登录了，返回true表示登录了
     */
    public boolean isLogin() {
        return false;
    }

    /**
     * 上报角色信息
     */
    public void submitRoleInfo(RoleInfo roleInfo) {
    }

    /**
     * 测试模式开关
     */
    public void setTestMode(boolean testMode) {
    }

    /**
     * 注册时间限制检测回调接口
     */
    public void registerTimeLimitCallback(TimeLimitResult callback) {
    }

    /**
     * 游戏支付接口
     */
    public void requestPay(PayInfo payInfo, PayResult payResult) {
    }
}
