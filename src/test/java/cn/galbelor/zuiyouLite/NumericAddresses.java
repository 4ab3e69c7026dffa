/*
 * Robolectric shadow that counts a string of only digits and dots, or any string containing a
 * colon, as a numeric address.
 */
package cn.galbelor.zuiyouLite;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The platform takes only literals as numeric addresses; Robolectric's answers true for host names too, which sends the
 * storage SDK's requests to the stand-in's host name ("localhost") down its IP path, where it needs a Host setting
 * that the app never makes.
 */
@Implements(android.net.InetAddresses.class)
public class NumericAddresses {

    @Implementation
    protected static boolean isNumericAddress(String address) {
        return address.matches("[0-9.]+") || address.contains(":");
    }
}
