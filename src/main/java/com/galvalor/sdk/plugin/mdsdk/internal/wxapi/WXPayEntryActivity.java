/*
 * Receives WeChat payment responses delivered by intent and forwards them to the payment callback
 * stored in WxResponseHolder; responses of any other command type are ignored. Set-up matches the
 * login entry activity: the app id comes from the "iap_md_wx_app_id" string resource, and each new
 * intent is handled by the same wxApi.
 */
package com.galvalor.sdk.plugin.mdsdk.internal.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galvalor.sdk.plugin.wechat.WxResponseHolder;
import com.galvalor.sdk.plugin.payment.PayCallbackAdapter;
import com.galvalor.sdk.plugin.util2.Logger;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //获取微信AppId
        int ymWxAppId = getApplication().getResources().getIdentifier("iap_md_wx_app_id", "string", getPackageName());
        // getIdentifier yields 0 if the string resource is missing, and getString(0) then throws,
        // so this activity cannot start without that resource.
        String wxAppId = getResources().getString(ymWxAppId);
        wxApi = WXAPIFactory.createWXAPI(this, wxAppId, true);
        wxApi.registerApp(wxAppId);

        try {
            // Errors from handling the launching intent are logged and swallowed, so onCreate
            // completes.
            wxApi.handleIntent(getIntent(), this);
        } catch (Exception exception) {
            Logger.error("WXPayEntryActivity", "init wx error");
            exception.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Updating the stored intent lets later getIntent calls see this delivery.
        setIntent(intent);
        wxApi.handleIntent(intent, this);

    }

    @Override
    public void onReq(BaseReq baseReq) {
        Logger.debug("WXPayEntryActivity", "wx onReq");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 支付 回调
        Logger.debug("WXPayEntryActivity", "the type is " + baseResp.getType());
        Logger.debug("WXPayEntryActivity", "the errCode is " + baseResp.errCode);
        // Success and cancel call the PayCallbackAdapter's owner directly, so WxResponseHolder's
        // target must be that adapter. Other failures go to target.onError, and unlisted codes are
        // reported as ERR_COMM.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Status 1 is the value requestPay's callback reports as "weixinpay".
                if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                    ((PayCallbackAdapter) WxResponseHolder.getInstance().target).owner.onStatus(1);
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                    ((PayCallbackAdapter) WxResponseHolder.getInstance().target).owner.onCancel();
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                    WxResponseHolder.getInstance().target.onError(BaseResp.ErrCode.ERR_AUTH_DENIED, "ERR_AUTH_DENIED");
                }
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                    WxResponseHolder.getInstance().target.onError(BaseResp.ErrCode.ERR_UNSUPPORT, "auth denied");
                }
                break;
            default:
                if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                    WxResponseHolder.getInstance().target.onError(BaseResp.ErrCode.ERR_COMM,"ERR_UNKNOWN");
                }
                break;
        }
        // Called for every response, including non-payment ones that triggered no callback.
        finish();
    }
}
