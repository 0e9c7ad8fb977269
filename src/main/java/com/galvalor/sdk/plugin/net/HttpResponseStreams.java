/*
 * Chooses how to decode an HTTP response body based on its headers, wrapping the raw connection
 * stream before callers read it. The custom X-Ssp-Ce header is checked first and wins over the
 * standard Content-Encoding header. When that header is absent or has another value, the code
 * falls back to ordinary gzip handling.
 */
package com.galvalor.sdk.plugin.net;

import android.text.TextUtils;

import com.galvalor.sdk.plugin.util2.AesCipher;
import com.galvalor.sdk.plugin.util2.EventConfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;

public class HttpResponseStreams {
    public static InputStream readResponseStream(HttpURLConnection connection)
            throws IOException {
        InputStream inputStream = connection.getInputStream();
        if (inputStream != null) {
            // Both spellings of the header are tried; the body is taken only when at least one is
            // non-empty.
            if (!TextUtils.isEmpty(connection.getHeaderField("X-Ssp-Ce"))
                    || !TextUtils.isEmpty(connection.getHeaderField("x-ssp-ce"))) {
                if (connection.getHeaderField("X-Ssp-Ce").equalsIgnoreCase("aesgzip") ||
                        connection.getHeaderField("x-ssp-ce").equalsIgnoreCase("aesgzip")) {
                    // For "aesgzip" the body is decrypted first, using two values read from
                    // EventConfig, and the decrypted bytes are then gunzipped.
                    return new GZIPInputStream(AesCipher.decryptStream(inputStream, EventConfig.getEventValue(EventConfig.appContext, "rich_ox_event_name"), EventConfig.getEventValue(EventConfig.appContext, "rich_ox_event_id")));
                } else if (connection.getHeaderField("X-Ssp-Ce").equalsIgnoreCase("gzip") ||
                        connection.getHeaderField("x-ssp-ce").equalsIgnoreCase("gzip")) {
                    return new GZIPInputStream(inputStream);
                }
            }
            // Only the exact lowercase value "gzip" is unwrapped here; any other encoding returns
            // the raw stream unchanged.
            String contentEncoding = connection.getContentEncoding();
            if (contentEncoding != null && TextUtils.equals(contentEncoding, "gzip")) {
                inputStream = new GZIPInputStream(inputStream);
            }
        }
        return inputStream;
    }
}
