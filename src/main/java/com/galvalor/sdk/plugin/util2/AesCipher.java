/*
 * AES in CBC mode without padding. decryptStream reads a whole stream into memory and returns the
 * decrypted bytes as a new stream. encrypt zero-fills its input to a block multiple first. Both
 * log failures and return null instead of throwing.
 */
package com.galvalor.sdk.plugin.util2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private static final String TAG = "a";

    public static InputStream decryptStream(InputStream is, String key, String iv) {
        try {
            // With NoPadding, the input must be a multiple of the 16-byte block. Otherwise doFinal
            // throws and the method returns null. Nothing is stripped, so zero fill added by
            // encrypt remains in the output.
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            // Key bytes use the platform default charset and must come to 16, 24 or 32 bytes. The
            // IV must come to 16 bytes. encrypt reads the key as UTF-8.
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int read;
            byte[] data = new byte[1024];
            // The whole input is buffered before decrypting; the stream is not closed here and
            // stays with the caller.
            while ((read = is.read(data)) != -1)
                bos.write(data, 0, read);

            byte[] decrypt = cipher.doFinal(bos.toByteArray());
            return new ByteArrayInputStream(decrypt);
        } catch (Exception e) {
            Logger.error(TAG, "the des error is: " + e.toString());
        }
        return null;
    }

    public static byte[] encrypt(byte[] src, String key, String iv) {
        byte[] result = null;

        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");

            int blockSize = cipher.getBlockSize();

            int plaintextLength = src.length;
            // 补齐到块大小的整数倍
            if (plaintextLength % blockSize != 0) {
                // Example: 20 bytes with a 16-byte block gives 20 % 16 = 4, so 12 zero bytes are
                // added for a 32-byte plaintext.
                plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
            }

            byte[] plaintext = new byte[plaintextLength];
            System.arraycopy(src, 0, plaintext, 0, src.length);

            SecretKeySpec keyspec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            IvParameterSpec ivspec = new IvParameterSpec(iv.getBytes());

            cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
            result = cipher.doFinal(plaintext);
        } catch (Exception | Error e) {
            Logger.error(TAG, "encrypt error : " + e);
        }

        return result;
    }
}
