/*
 * Adapts the framework's IAPPlugin contract to the SDK's login, real-name, anti-addiction and
 * payment components. init must run first, because it stores the application context on the shared
 * RealNameManager singleton; bindWechat, isBind, isLogin and the login methods read that context
 * back instead of taking one. Login calls are asynchronous and wrap the caller's LoginCallback in
 * a ResultCallback that converts a UserInfo2 or passes the error message on. requestPay formats
 * the price once and reports the request, then hands an order and a PaymentCallback to
 * WithdrawDialog; that callback forwards each outcome to PayResult and reports it through
 * EmbedImpl.
 */
package com.galvalor.sdk.plugin.mdsdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.galvalor.sdk.framework.bean.PayInfo;
import com.galvalor.sdk.framework.bean.RoleInfo;
import com.galvalor.sdk.framework.listener.ExitCallback;
import com.galvalor.sdk.framework.listener.IAPPlugin;
import com.galvalor.sdk.framework.listener.LoginCallback;
import com.galvalor.sdk.framework.listener.PayResult;
import com.galvalor.sdk.framework.listener.RealNameResult;
import com.galvalor.sdk.framework.listener.TimeLimitResult;
import com.galvalor.sdk.framework.utils.LogUtil;
import com.galvalor.sdk.plugin.realname.RealNameManager;
import com.galvalor.sdk.plugin.realname.RealNameVerifyCallback;
import com.galvalor.sdk.plugin.realname.TimeLimitHandler;
import com.galvalor.sdk.plugin.core.WechatBindCallback;
import com.galvalor.sdk.plugin.realname.WechatTokenLoginCallback;
import com.galvalor.sdk.plugin.net.ResultCallback;
import com.galvalor.sdk.plugin.net.TaskExecutor;
import com.galvalor.sdk.plugin.payment.PaymentCallback;
import com.galvalor.sdk.plugin.payment.PaymentManager;
import com.galvalor.sdk.plugin.payment.PaymentOrder;
import com.galvalor.sdk.plugin.ui.WithdrawDialog;
import com.galvalor.sdk.plugin.wechat.WechatLogin;
import com.galvalor.sdk.plugin.user.GuestRegisterTask;
import com.galvalor.sdk.plugin.user.Marker;
import com.galvalor.sdk.plugin.user.UserInfo2;
import com.galvalor.sdk.plugin.user.UserParser;
import com.galvalor.sdk.plugin.util.SaturnUtils;
import com.galvalor.sdk.plugin.util2.EventConfig;
import com.galvalor.sdk.plugin.util2.Logger;
import com.galvalor.sdk.plugin.deviceid.DeviceIdFetcher;
import com.tgcenter.unified.antiaddiction.api.AntiAddiction;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONObject;

import we.studio.embed.EmbedImpl;

public class SaturnPlugin extends IAPPlugin {

    /**
     * The activity given at construction, not the one passed to init. requestPay uses it for every
     * EmbedImpl report, for PaymentManager and as the dialog's owner.
     */
    public Activity activity;

    public SaturnPlugin(Activity activity) {
        LogUtil.d(TAG, "create the instance in modoo plugin");
        this.activity = activity;
    }

    /**
     * Starts WeChat authorization with the context stored by init, and WechatBindCallback drives
     * resultCallback. On success the caller gets the converted user info and an empty message; on
     * failure it gets a null user and the message, and the numeric error code is dropped.
     */
    @Override
    public void bindWechat(final LoginCallback loginCallback) {
        LogUtil.d(TAG, "bindWechat in modoo plugin");
        RealNameManager realNameManager = RealNameManager.getInstance();
        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                UserInfo2 userInfo2 = (UserInfo2) result;
                if (loginCallback != null) {
                    loginCallback.onLogin(true, SaturnUtils.toUserInfo(userInfo2), "");
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                if (loginCallback != null) {
                    loginCallback.onLogin(false, null, message);
                }
            }
        };
        Logger.debug("e", "bindWechat in saturn");
        WechatLogin.getInstance().authorize(realNameManager.context, new WechatBindCallback(realNameManager, resultCallback));
    }

    @Override
    public void init(Activity activity) {
        LogUtil.d(TAG, "init in modoo plugin");
        RealNameManager realNameManager = RealNameManager.getInstance();
        // The chained assignment stores the application context rather than the activity on the
        // shared manager and also sets the local that DeviceIdFetcher uses. Every later call that
        // reads realNameManager.context depends on this line.
        Context context = realNameManager.context = activity.getApplicationContext();
        // Device id fetching runs on a new thread so init returns without waiting for it; each
        // call to init starts another such thread.
        new Thread(new DeviceIdFetcher(context)).start();
        //初始化事件数据
        EventConfig.appContext = activity;
        // EventConfig keeps the activity itself, unlike the manager above, which keeps the
        // application context.
        EventConfig.initEventInfo(activity);
    }

    /**
     * 是否绑定成功
     */
    @Override
    public boolean isBind() {
        LogUtil.d(TAG, "isBind in modoo plugin");
        RealNameManager realNameManager = RealNameManager.getInstance();
        Context context = realNameManager.context;
        // Starts as false, so a missing saved user, JSON that does not parse, or an absent
        // "status" field all count as not bound, since optBoolean falls back to false.
        boolean isBind = false;
        String userJson = SaturnUtils.loadUserInfo(context);
        if (!TextUtils.isEmpty(userJson)) {
            try {
                JSONObject jsonObject = new JSONObject(userJson);
                isBind = jsonObject.optBoolean("status");
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        return isBind;
    }

    @Override
    public boolean isLogin() {
        LogUtil.d(TAG, "isLogin in modoo plugin");
        RealNameManager realNameManager = RealNameManager.getInstance();
        Context context = realNameManager.context;
        // Logged in means only that a non-empty saved user JSON exists. Its contents are not
        // checked, so isLogin can be true while isBind is false.
        return !TextUtils.isEmpty(SaturnUtils.loadUserInfo(context));
    }

    @Override
    public void loginWithVisitor(final LoginCallback loginCallback) {
        LogUtil.d(TAG, "loginWithVisitor in modoo plugin");
        RealNameManager realNameManager = RealNameManager.getInstance();
        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                UserInfo2 userInfo2 = (UserInfo2) result;
                if (null != loginCallback) {
                    loginCallback.onLogin(true, SaturnUtils.toUserInfo(userInfo2), "");
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                if (null != loginCallback) {
                    loginCallback.onLogin(false, null, message);
                }
            }
        };
        Logger.debug("e", "loginWithVisitor in saturn");
        UserParser userParser = UserParser.getInstance();
        Context context = realNameManager.context;
        Logger.debug("f", "loginWithVisitor");
        TaskExecutor taskExecutor = TaskExecutor.getInstance();
        // Guest registration runs on TaskExecutor's shared executor, so this method returns at
        // once and the result arrives only through loginCallback.
        GuestRegisterTask task = new GuestRegisterTask(userParser, context, resultCallback);
        taskExecutor.executor.execute(task);
    }

    @Override
    public void loginWithWechat(final LoginCallback loginCallback) {
        LogUtil.d(TAG, "loginWithWechat in modoo plugin");
        RealNameManager realNameManager = RealNameManager.getInstance();
        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                UserInfo2 userInfo2 = (UserInfo2) result;
                if (null != loginCallback) {
                    loginCallback.onLogin(true, SaturnUtils.toUserInfo(userInfo2), "");
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                if (null != loginCallback) {
                    loginCallback.onLogin(false, null, message);
                }
            }
        };
        Logger.debug("e", "loginWithWechat in saturn");
        // Same flow as bindWechat, except that WechatTokenLoginCallback handles the authorization
        // result as a login instead of a bind.
        WechatLogin.getInstance().authorize(realNameManager.context, new WechatTokenLoginCallback(realNameManager, resultCallback));
    }

    /**
     * 实名认证
     */
    @Override
    public void realName(Context context, final RealNameResult realNameResult) {
        LogUtil.d(TAG, "realName in modoo plugin");
        RealNameManager realNameManager = RealNameManager.getInstance();
        // RealNameVerifyCallback delivers the verification outcome to realNameResult and receives
        // the caller's context rather than the one stored by init.
        AntiAddiction.getInstance().realName(new RealNameVerifyCallback(realNameManager, realNameResult, context));
        // Auto-show of the SDK's time-limit page is switched on only when no game listener is
        // registered. If registerTimeLimitCallback ran earlier, its false setting is kept; if it
        // runs later, it turns auto-show off again.
        if (realNameManager.timeLimitListener == null) {
            AntiAddiction.getInstance().setAutoShowTimeLimitPage(true);
        }
    }

    /**
     * 注册时间限制
     */
    @Override
    public void registerTimeLimitCallback(final TimeLimitResult timeLimitResult) {
        LogUtil.d(TAG, "registerTimeLimitCallback in modoo plugin");
        // A null result returns early and leaves any earlier listener and the auto-show setting
        // unchanged.
        if (null == timeLimitResult)
            return;
        RealNameManager realNameManager = RealNameManager.getInstance();
        Marker marker = new SaturnPluginTimeLimitListener(timeLimitResult);
        // realName checks this field to decide whether to auto-show the time-limit page.
        realNameManager.timeLimitListener = marker;
        // The game handles limits through the listener, so the SDK's own page is turned off before
        // the handler is registered.
        AntiAddiction.getInstance().setAutoShowTimeLimitPage(false);
        AntiAddiction.getInstance().registerTimeLimitCallback(new TimeLimitHandler(realNameManager, marker));
    }

    @Override
    public void requestPay(final PayInfo payInfo, final PayResult payResult) {
        LogUtil.d(TAG, "requestPay in modoo plugin");
        // payInfo must not be null, because it is dereferenced here before any other work.
        LogUtil.d(TAG, "PayInfo: " + payInfo.toString());

        // 保留两位小数
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // The "0.00" pattern with HALF_UP gives two decimals and at least one integer digit, so a
        // price of 6 becomes "6.00" and 0.5 becomes "0.50". This one string is reused by every
        // report below, so they all agree.
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        final String price = decimalFormat.format(payInfo.getOrderPrice());

        EmbedImpl.getInstance().reportPurchaseRequest(
                activity,
                payInfo.getPropsId(),
                price,
                payInfo.getOrderId()
        );
        final PaymentOrder order = new PaymentOrder();
        order.orderId = payInfo.getOrderId();
        // The order carries the unformatted price; only the reports use the two-decimal string.
        order.amount = payInfo.getOrderPrice();
        order.subject = payInfo.getProductName();
        PaymentCallback paymentCallback = new PaymentCallback() {
            @Override
            public void onCancel() {
                if (payResult != null) {
                    payResult.onCancel();
                }
                EmbedImpl.getInstance().reportPurchaseCancel(
                        activity,
                        payInfo.getPropsId(),
                        price,
                        payInfo.getOrderId()
                );
            }

            @Override
            public void onError(int errCode, String errMsg) {
                if (payResult != null) {
                    payResult.onFailed(errCode, errMsg);
                }
                EmbedImpl.getInstance().reportPurchaseFailed(
                        activity,
                        payInfo.getPropsId(),
                        price,
                        payInfo.getOrderId(),
                        errMsg
                );
            }

            // Every status counts as success for the caller and the reports. Type 1 is reported as
            // "weixinpay" and type 2 as "alipay"; any other value leaves "paymenttype" out of the
            // custom event.
            @Override
            public void onStatus(int type) {
                if (payResult != null) {
                    payResult.onSuccess();
                }
                HashMap<String, String> customParams = new HashMap<>();
                customParams.put("transactionid", payInfo.getOrderId());
                if (type == 1) {
                    customParams.put("paymenttype", "weixinpay");
                } else if (type == 2) {
                    customParams.put("paymenttype", "alipay");
                }
                customParams.put("currencytype", "CNY");
                customParams.put("currencyamount", price);
                // The custom payment event is sent before the standard purchase-success report.
                EmbedImpl.getInstance().reportCustomEvent(activity, "w_payment", customParams);
                EmbedImpl.getInstance().reportPurchaseSuccess(
                        activity,
                        payInfo.getPropsId(),
                        price,
                        payInfo.getOrderId()
                );
            }
        };
        // Points the shared PaymentManager at this activity before the dialog opens; a later
        // requestPay overwrites it.
        PaymentManager.getInstance().activity = activity;
        WithdrawDialog dialog = new WithdrawDialog(activity);
        dialog.product = order;
        dialog.payCallback = paymentCallback;
        // Payment continues in the dialog, so requestPay returns immediately and the outcome
        // arrives only through paymentCallback.
        dialog.show();
    }

    /**
     * 不调用传进去的exitCallback
     */
    @Override
    public void exitGame(ExitCallback exitCallback) {
        LogUtil.d(TAG, "exitGame in modoo plugin");
    }

    @Override
    public void setTestMode(boolean state) {
        LogUtil.d(TAG, "setTestMode in modoo plugin");
    }

    @Override
    public void submitRoleInfo(RoleInfo roleInfo) {
        LogUtil.d(TAG, "submitRoleInfo in modoo plugin");
    }
}
