/*
 * Receives the result code of the plugin's exitGame.
 */
package com.galvalor.sdk.framework.listener;

/**
 * 退出游戏回调接口
 */
public interface ExitCallback {
    void exit(int code);
}
