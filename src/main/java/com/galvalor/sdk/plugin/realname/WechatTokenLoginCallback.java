/*
 * Bridges a WeChat login result into the user registration flow. Success passes the returned code,
 * the manager's context and the WeChat app id to a WechatRegisterTask. That task runs on the
 * shared TaskExecutor's executor, off the calling thread.
 */
package com.galvalor.sdk.plugin.realname;

import android.content.Context;

import com.galvalor.sdk.plugin.wechat.LoginCallback2;
import com.galvalor.sdk.plugin.net.ResultCallback;
import com.galvalor.sdk.plugin.net.TaskExecutor;
import com.galvalor.sdk.plugin.user.UserParser;
import com.galvalor.sdk.plugin.user.WechatRegisterTask;
import com.galvalor.sdk.plugin.util2.Logger;

/**
 * After a WeChat login returns an auth code, this runs a register task. Login failure and task
 * results both reach the same ResultCallback.
 */
public class WechatTokenLoginCallback implements LoginCallback2 {
    public final RealNameManager manager;
    public final ResultCallback callback;

    public WechatTokenLoginCallback(RealNameManager manager, ResultCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onFailure(String msg) {
        // -1002 is the error code this class uses for a failed WeChat login step.
        callback.onError(-1002, msg);
    }

    @Override
    public void onSuccess(String code) {
        UserParser userParser = UserParser.getInstance();
        Context context = manager.context;
        // Throws AndroidRuntimeException on the calling thread before any task is queued. This
        // happens if the manager has no context or the iap_md_wx_app_id resource is missing.
        String wxAppId = manager.getWxAppId();
        Logger.debug("f", "loginWithWechat");
        TaskExecutor taskExecutor = TaskExecutor.getInstance();
        WechatRegisterTask task = new WechatRegisterTask(userParser, context, wxAppId, code, callback);
        taskExecutor.executor.execute(task);
    }
}
