package com.solvevio.auth.res;

/**
 * The auth module's resources, which are built into the app's resource table.
 */
public final class R {

    public static final class string {
        public static final int share_to = cn.galbelor.zuiyouLite.R.string.share_to;
    }
}
