package com.galvalor.sdk.framework.listener;

/**
 * Activity生命周期回调接口
 */
public interface IActivityListener {
}
