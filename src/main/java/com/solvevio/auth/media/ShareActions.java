/*
 * Non-instantiable holder whose isValid accepts exactly the codes 1 to 6 inclusive; e.g. 0 and 7
 * are rejected.
 */
package com.solvevio.auth.media;

/**
 * The share actions ShareUtil knows: 1 whatsapp, 2 line, 3 ins_link, 4 ins_media, 5 messenger,
 * 6 facebook.
 */
public final class ShareActions {

    private ShareActions() {
    }

    public static boolean isValid(int action) {
        return action >= 1 && action <= 6;
    }
}
