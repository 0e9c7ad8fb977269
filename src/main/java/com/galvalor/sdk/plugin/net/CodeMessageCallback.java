/*
 * Callback that receives a numeric code and a text message as separate calls.
 */
package com.galvalor.sdk.plugin.net;

public interface CodeMessageCallback {
    void onCode(int code);

    void onMessage(String message);
}
