/*
 * Static helpers that sign request URLs with the MD5 hex digest of the body, and that encrypt and
 * decrypt bodies with AES under a key derived from the protocol key. The protocol key is held in a
 * volatile field, so a value set on one thread is seen by cipher calls on other threads. Each
 * cipher call derives the key again, so a new protocol key applies from the next call on.
 */
package com.solvevio.network;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request signing and the AES body protocol (X-Xc-Proto-Req / X-Xc-Proto-Res).
 */
public class NetCrypto {
    private static volatile String protocolKey = "";

    /**
     * The URL to post to: the given URL with the body's digest as "sign" parameter.
     */
    public static String sign(String url, byte[] body) {
        // Adds the parameter with & when the URL already has a query and with ? otherwise; e.g.
        // "/p?a=1" becomes "/p?a=1&sign=" followed by 32 hex characters.
        return url + (url.contains("?") ? "&" : "?") + "sign=" + md5Hex(body);
    }

    public static String signEncrypted(String url, byte[] encBody) {
        // The signature covers the encrypted bytes, so encrypt the body first and then sign the
        // result.
        return sign(url, encBody);
    }

    public static byte[] encodeAES(byte[] content) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key());
            return cipher.doFinal(content);
        } catch (Exception e) {
            // Cipher errors are rethrown unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /**
     * binary: the content is raw cipher bytes (application/xcp); otherwise it is their Base64 text.
     */
    public static byte[] decodeAES(byte[] content, boolean binary) {
        try {
            // A text response is Base64-decoded before it is decrypted.
            byte[] data = binary ? content : Base64.decode(content, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key());
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getProtocolKey() {
        return protocolKey;
    }

    public static void setProtocolKey(String key) {
        // null is stored as an empty string, so key() never gets null.
        protocolKey = key == null ? "" : key;
    }

    private static SecretKeySpec key() throws Exception {
        // MD5 always gives 16 bytes, so the AES key is 128 bits long whatever the length of the
        // protocol key.
        return new SecretKeySpec(MessageDigest.getInstance("MD5").digest(protocolKey.getBytes("UTF-8")), "AES");
    }

    private static String md5Hex(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes positive, and %02x pads to two digits,
                // e.g. byte 0x0a gives "0a". The result is therefore always 32 characters long.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
