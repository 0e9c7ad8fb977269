/*
 * Reads a whole asset into a string and closes streams without raising errors.
 */
package com.galvalor.sdk.plugin.util2;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;

public class AssetReader {
    public static String readAsset(Context context, String fileName) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        InputStream is = null;
        try {
            is = new BufferedInputStream(context.getAssets().open(fileName));
            byte[] buf = new byte[4096];
            int len;
            // Bytes read before a failure are kept, so the result may be partial or "" but never
            // null.
            while ((len = is.read(buf)) > 0) {
                bos.write(buf, 0, len);
            }
        } catch (Exception | Error e) {
            Logger.error("b", "IOException :" + e.getMessage());
        } finally {
            closeQuietly(is);
        }

        // Decodes with the platform default charset.
        return bos.toString();
    }

    /**
     * Accepts null and swallows any close failure.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception | Error e) {
        }
    }
}
