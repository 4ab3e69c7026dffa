/*
 * Holds two groups of static helpers: an MD5 hex digest with several alias entry points, and regex
 * checks of phone, email, verification-code and password input. Each check rejects null and empty
 * input first, then requires the whole string to match.
 */
package cn.galbelor.base.util;

import android.text.TextUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/**
 * Digests for keys and passwords, and the checks of account input.
 * hash, md5 and digest are one lower-case hex MD5; encrypt and encryptPassword are the password
 * digest sent to the server; the is* / isValid* pairs are the same checks.
 */
public class CryptoUtils {

    /**
     * Allows a local part of letters, digits and ._%+-, then a domain that contains a dot and ends
     * in two or more letters.
     */
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /**
     * Digits only, with no plus sign or separators. The region code is checked separately.
     */
    private static final Pattern PHONE = Pattern.compile("^\\d{5,15}$");
    private static final Pattern VERIFY_CODE = Pattern.compile("^\\d{4,8}$");
    /** Password: 6 to 20 characters (the password field is limited to 20), no spaces. */
    private static final Pattern PASSWORD = Pattern.compile("^\\S{6,20}$");

    public static String hash(String text) {
        return md5(text);
    }

    public static String digest(String text) {
        return md5(text);
    }

    public static String md5(String text) {
        // Null is hashed like the empty string instead of throwing.
        if (text == null) {
            text = "";
        }
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Two lower-case hex digits per byte, high nibble first, so the 16-byte digest
                // always gives 32 characters.
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    public static String encrypt(String password) {
        return md5(password);
    }

    public static String encryptPassword(String password) {
        return encrypt(password);
    }

    /**
     * A positive region code (AccountApi.parseRegionCode gives -1 for none) and 5 to 15 digits.
     */
    public static boolean isPhoneNumber(int regionCode, String phone) {
        // For example, (1, "12345") passes, while (1, "1234") and (-1, "12345") fail.
        return regionCode > 0 && !TextUtils.isEmpty(phone) && PHONE.matcher(phone).matches();
    }

    public static boolean isValidPhone(int regionCode, String phone) {
        return isPhoneNumber(regionCode, phone);
    }

    public static boolean isEmail(String email) {
        return !TextUtils.isEmpty(email) && EMAIL.matcher(email).matches();
    }

    public static boolean isValidEmail(String email) {
        return isEmail(email);
    }

    public static boolean isVerifyCode(String code) {
        return !TextUtils.isEmpty(code) && VERIFY_CODE.matcher(code).matches();
    }

    public static boolean isValidVerifyCode(String code) {
        return isVerifyCode(code);
    }

    public static boolean isPassword(String password) {
        return !TextUtils.isEmpty(password) && PASSWORD.matcher(password).matches();
    }

    public static boolean isValidPassword(String password) {
        return isPassword(password);
    }
}
