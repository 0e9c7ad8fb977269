/*
 * Receives WeChat SDK responses delivered by intent and routes them first by error code, then by
 * command type. Login authorization results go to WechatLogin.onResult, and payment results go to
 * the callback held in WxResponseHolder. Payment success and cancel reach the PaymentCallback
 * through the PayCallbackAdapter's owner, while payment failures go to the holder's
 * target.onError. The activity finishes after every response, whatever its type.
 */
package com.galvalor.sdk.plugin.mdsdk.internal.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galvalor.sdk.plugin.wechat.WechatLogin;
import com.galvalor.sdk.plugin.wechat.WxResponseHolder;
import com.galvalor.sdk.plugin.payment.PayCallbackAdapter;
import com.galvalor.sdk.plugin.util2.Logger;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //获取微信AppId
        int ymWxAppId = getApplication().getResources().getIdentifier("iap_md_wx_app_id", "string", getPackageName());
        // The app id is looked up by resource name at run time. getIdentifier returns 0 when
        // "iap_md_wx_app_id" is not defined, and getString(0) then throws, so the host app must
        // supply that string.
        String wxAppId = getResources().getString(ymWxAppId);
        wxApi = WXAPIFactory.createWXAPI(this, wxAppId, true);
        wxApi.registerApp(wxAppId);

        try {
            // Errors while handling the launching intent are logged and not rethrown, so onCreate
            // still completes.
            wxApi.handleIntent(getIntent(), this);
        } catch (Exception exception) {
            Logger.error("WXEntryActivity", "init wx error");
            exception.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery, and the wxApi built in
        // onCreate is reused to handle it.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Logger.debug("WXEntryActivity", "wx onReq");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 登录和支付 回调
        Logger.debug("WXEntryActivity", "the type is " + baseResp.getType());
        Logger.debug("WXEntryActivity", "the errCode is " + baseResp.errCode);
        // Response types other than login and payment match no inner case, so no callback runs,
        // but finish is still reached.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                switch (baseResp.getType()) {
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        // On success the authorization code from SendAuth.Resp goes to
                        // WechatLogin; on the failure paths the same argument carries an error
                        // label instead.
                        WechatLogin.getInstance().onResult(true, ((SendAuth.Resp) baseResp).code);
                        break;
                    // Success and cancel call the owner directly, so WxResponseHolder's target
                    // must be a PayCallbackAdapter. Status 1 here is what requestPay's callback
                    // reports as "weixinpay".
                    case ConstantsAPI.COMMAND_PAY_BY_WX:
                        ((PayCallbackAdapter) WxResponseHolder.getInstance().target).owner.onStatus(1);
                        break;
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                switch (baseResp.getType()) {
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        WechatLogin.getInstance().onResult(false, "ERR_USER_CANCEL");
                        break;
                    case ConstantsAPI.COMMAND_PAY_BY_WX:
                        ((PayCallbackAdapter) WxResponseHolder.getInstance().target).owner.onCancel();
                        break;
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                switch (baseResp.getType()) {
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        WechatLogin.getInstance().onResult(false, "ERR_AUTH_DENIED");
                        break;
                    case ConstantsAPI.COMMAND_PAY_BY_WX:
                        WxResponseHolder.getInstance().target.onError(BaseResp.ErrCode.ERR_AUTH_DENIED, "ERR_AUTH_DENIED");
                        break;
                }
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                switch (baseResp.getType()) {
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        WechatLogin.getInstance().onResult(false, "ERR_UNSUPPORT");
                        break;
                    case ConstantsAPI.COMMAND_PAY_BY_WX:
                        WxResponseHolder.getInstance().target.onError(BaseResp.ErrCode.ERR_UNSUPPORT, "auth denied");
                        break;
                }
                break;
            default:
                switch (baseResp.getType()) {
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        WechatLogin.getInstance().onResult(false, "ERR_UNKNOWN");
                        break;
                    case ConstantsAPI.COMMAND_PAY_BY_WX:
                        // Unlisted error codes reach payment as ERR_COMM and login as
                        // "ERR_UNKNOWN", so the original code appears only in the debug log above.
                        WxResponseHolder.getInstance().target.onError(BaseResp.ErrCode.ERR_COMM,"ERR_UNKNOWN");
                        break;
                }
                break;
        }
        // Runs for every response, so the activity never stays open after onResp returns.
        finish();
    }
}
