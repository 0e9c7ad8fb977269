/*
 * Generic callback that reports either a typed result or an error code and message.
 */
package com.galvalor.sdk.plugin.net;

public interface ResultCallback<T> {
    void onSuccess(T ret);

    void onError(int code, String message);
}
