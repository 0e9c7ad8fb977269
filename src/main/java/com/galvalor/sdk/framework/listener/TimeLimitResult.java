/*
 * Game callback that SaturnPluginTimeLimitListener carries for time-limit notices.
 */
package com.galvalor.sdk.framework.listener;

/**
 * 游戏时间限制回调接口
 */
public interface TimeLimitResult {
    void onLimit(long timeToLimit, int reason);
}
