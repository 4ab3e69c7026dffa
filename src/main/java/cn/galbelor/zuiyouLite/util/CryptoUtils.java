/*
 * encrypt is its own inverse at the byte level: XOR-ing the Base64-decoded text with the same key
 * gives the input back.
 */
package cn.galbelor.zuiyouLite.util;

import android.util.Base64;

/**
 * Symmetric scrambling of short values (phone numbers) with a shared key: the bytes XOR-ed with
 * the key repeated, as Base64 without line breaks. The same input and key always give the same
 * text, so the result can serve as a lookup key.
 */
public class CryptoUtils {

    public static String encrypt(byte[] data, byte[] key) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // The key repeats by index, so with a 3-byte key, byte 4 uses key[1]. An empty key
            // throws ArithmeticException from the modulo.
            out[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }
}
