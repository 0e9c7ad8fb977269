/*
 * Handles the anti-addiction SDK's real-name result for one verification attempt. On success it
 * saves age, status and player id to the same preferences file and fields that RealNameManager
 * reads, then tells the result listener. On failure it tells the listener and, after one second on
 * the main thread, starts a new verification with a fresh instance of itself. So failures keep
 * retrying until one succeeds.
 */
package com.galvalor.sdk.plugin.realname;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvalor.sdk.framework.listener.RealNameResult;
import com.galvalor.sdk.plugin.util2.SharedPrefsHelper;
import com.tgcenter.unified.antiaddiction.api.AntiAddiction;
import com.tgcenter.unified.antiaddiction.api.realname.RealNameCallback;
import com.tgcenter.unified.antiaddiction.api.user.User;

public class RealNameVerifyCallback implements RealNameCallback {
    public final RealNameResult resultListener;
    /**
     * Stored only so it can be passed to the retry callback; the preferences writes use the
     * manager's context.
     */
    public final Context context;
    public final RealNameManager manager;

    public RealNameVerifyCallback(RealNameManager manager, RealNameResult resultListener, Context context) {
        this.manager = manager;
        this.resultListener = resultListener;
        this.context = context;
    }

    @Override
    public void onFinish(User user) {
        if (user.getRealNameResult().isSuccess()) {
            int status;
            int age = user.getAge();
            // 1 = adult, 2 = minor
            if (user.isAdult()) {
                status = 1;
            } else {
                status = 2;
            }
            // Preferences are written before the manager fields, so both sources agree by the time
            // the listener runs. A failed write leaves only the in-memory values set.
            try {
                SharedPreferences.Editor editor = manager.context.getApplicationContext()
                        .getSharedPreferences("saturn_sp_real_name", Context.MODE_PRIVATE).edit();
                editor.putInt("age", age);
                editor.commit();
            } catch (Exception e) {
                // persisting is best effort
            }
            manager.age = age;
            try {
                SharedPreferences.Editor editor = manager.context.getApplicationContext()
                        .getSharedPreferences("saturn_sp_real_name", Context.MODE_PRIVATE).edit();
                editor.putInt("status", status);
                editor.commit();
            } catch (Exception e) {
                // persisting is best effort
            }
            manager.status = status;
            String playerId = user.getPlayerId();
            SharedPrefsHelper.getInstance().putString(manager.context, "saturn_sp_real_name", "id", playerId);
            manager.playerId = playerId;
            if (resultListener != null) {
                // Runs last, so the listener sees the manager's getters already returning the new
                // age, status and id.
                resultListener.onSuccess(status, age);
            }
        } else {
            if (resultListener != null) {
                resultListener.onFailed(user.getRealNameResult().getResultCode(), user.getRealNameResult().getResultMsg());
            }
            // Every failure schedules another realName call carrying the same listener and
            // context, so the listener can be told of several failures in a row.
            manager.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AntiAddiction.getInstance().realName(new RealNameVerifyCallback(manager, resultListener, context));
                    if (manager.timeLimitListener == null) {
                        // no time limit listener is registered, so let the SDK show its time limit page
                        AntiAddiction.getInstance().setAutoShowTimeLimitPage(true);
                    }
                }
            }, 1000L);
        }
    }
}
