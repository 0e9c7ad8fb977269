/*
 * Turns a WeChat login's outcome into a backend bind. onSuccess takes the user parser, the
 * manager's context and WeChat app id, and builds a SnsBindTask of type "wechat" around the auth
 * code and the same ResultCallback. It then queues the task on the shared TaskExecutor pool, so
 * the request runs on a pool thread rather than the caller's.
 */
package com.galvalor.sdk.plugin.core;

import android.content.Context;

import com.galvalor.sdk.plugin.wechat.LoginCallback2;
import com.galvalor.sdk.plugin.net.ResultCallback;
import com.galvalor.sdk.plugin.net.TaskExecutor;
import com.galvalor.sdk.plugin.realname.RealNameManager;
import com.galvalor.sdk.plugin.user.SnsBindTask;
import com.galvalor.sdk.plugin.user.UserParser;
import com.galvalor.sdk.plugin.util2.Logger;

/**
 * After a WeChat login returns an auth code, this binds it as a "wechat" account. Login failure and
 * bind results both reach the same ResultCallback.
 */
public class WechatBindCallback implements LoginCallback2 {
    public final RealNameManager manager;
    public final ResultCallback callback;

    public WechatBindCallback(RealNameManager manager, ResultCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onFailure(String msg) {
        // Any WeChat login failure is reported as -1002, with the SDK message passed through
        // unchanged.
        callback.onError(-1002, msg);
    }

    @Override
    public void onSuccess(String code) {
        UserParser userParser = UserParser.getInstance();
        Context context = manager.context;
        // getWxAppId throws if the manager has no context or the resource is missing, so the task
        // is never queued.
        String wxAppId = manager.getWxAppId();
        Logger.debug("f", "loginWithWechat");
        TaskExecutor taskExecutor = TaskExecutor.getInstance();
        // The context and app id are read now and captured by the task, so a later change to the
        // manager's context does not affect this bind.
        SnsBindTask task = new SnsBindTask(userParser, context, wxAppId, "wechat", code, callback);
        taskExecutor.executor.execute(task);
    }
}
