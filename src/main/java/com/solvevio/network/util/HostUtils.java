/*
 * Tells whether a host string is a numeric IP literal by two regular expressions; null gives
 * false.
 */
package com.solvevio.network.util;

import java.util.regex.Pattern;

public class HostUtils {
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");
    /**
     * Accepts hex digits, dots and colons with at least one colon, optional brackets and a %zone,
     * without checking group structure.
     */
    private static final Pattern IPV6 = Pattern.compile("^\\[?[0-9a-fA-F:.]*:[0-9a-fA-F:.]*(%\\w+)?]?$");

    /**
     * True for an IPv4 or IPv6 literal.
     */
    public static boolean isIpAddress(String host) {
        if (host == null) {
            return false;
        }
        return IPV4.matcher(host).matches() || IPV6.matcher(host).matches();
    }
}
