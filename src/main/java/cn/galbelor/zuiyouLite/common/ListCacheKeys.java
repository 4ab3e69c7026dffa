/*
 * Stateless string helpers. keyFor and cacheKey build the same key, so the writer and the reader
 * of the refresh time always use the same entry.
 */
package cn.galbelor.zuiyouLite.common;

/**
 * Keys of the per-tab list refresh time in the common prefs, and the marker of the report reason
 * that asks for the user's own text.
 */
public final class ListCacheKeys {

    public static final String CUSTOM_REASON = "Other (in my own words)";

    private ListCacheKeys() {
    }

    /**
     * The key RecommendListModel writes the refresh time under.
     */
    public static String keyFor(String ename) {
        // Plain concatenation: an ename of "hot" gives key_list_refresh_time_hot, and null gives a
        // key ending in "null".
        return "key_list_refresh_time_" + ename;
    }

    /**
     * The key RecommendFragment reads the refresh time from; the same as keyFor.
     */
    public static String cacheKey(String ename) {
        return keyFor(ename);
    }
}
