/*
 * Finds the WebView user agent once and caches it. Concurrent first calls are serialized on the
 * class lock.
 */
package com.galvalor.sdk.plugin.util2;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 获取webView的userAgent
 */
public class WebUserAgent {

    // the default user agent
    public static String defaultUserAgent = System.getProperty("http.agent");

    public static String userAgent;

    /**
     * 获取webView的userAgent
     */
    public static String getUserAgent(Context context) {
        // Reading into a local before and after taking the lock makes the cached value get
        // computed only once per process.
        String result = userAgent;
        if (result == null) {
            synchronized (WebUserAgent.class) {
                result = userAgent;
                if (result == null) {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            result = WebSettings.getDefaultUserAgent(context);
                        } else if (Looper.myLooper() == Looper.getMainLooper()) {
                            result = new WebView(context).getSettings()
                                    .getUserAgentString();
                        } else {
                            result = defaultUserAgent;
                        }

                    } catch (Exception e) {
                        result = defaultUserAgent;
                    }

                    // Fallback results are cached as well. If the http.agent property is null,
                    // null is stored and the next call tries again.
                    userAgent = result;
                }
            }
        }
        return result;
    }
}
