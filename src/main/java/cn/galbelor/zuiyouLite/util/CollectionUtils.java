/*
 * The isEmpty and isNotEmpty pairs let callers skip separate null checks. normalize changes the
 * given list rather than returning a new one.
 */
package cn.galbelor.zuiyouLite.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import cn.galbelor.zuiyouLite.data.comment.CommentBean;

/**
 * Null-safe emptiness checks (null counts as empty), and the clean-up of a server comment list.
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

    /**
     * Drops the null entries (a JSON array with nulls parses into them) in place.
     */
    public static void normalize(List<CommentBean> comments) {
        if (comments == null) {
            return;
        }
        // Removing through the iterator avoids the ConcurrentModificationException a for-each loop
        // would throw. The list must support remove.
        for (Iterator<CommentBean> it = comments.iterator(); it.hasNext(); ) {
            if (it.next() == null) {
                it.remove();
            }
        }
    }
}
