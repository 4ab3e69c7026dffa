/*
 * Part of the matisse fork stand-in: whether one more item may join a selection under the current
 * SelectionSpec (count limit, mixing images and videos, filters). Returns the reason when not.
 */
package com.zhihu.matisse.internal.ui;

import android.content.Context;

import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.util.List;

public final class SelectionRules {

    private SelectionRules() {
    }

    public static String refuse(Context context, List<Item> selected, Item item) {
        SelectionSpec spec = SelectionSpec.getInstance();
        if (selected.size() >= Math.max(1, spec.maxSelectable)) {
            return "You can select up to " + Math.max(1, spec.maxSelectable) + " items";
        }
        if (spec.mediaTypeExclusive) {
            for (Item s : selected) {
                if (s.isVideo() != item.isVideo()) {
                    return "Images and videos cannot be selected together";
                }
            }
        }
        if (spec.filters != null) {
            for (Filter filter : spec.filters) {
                String reason = filter.filter(context, item);
                if (reason != null) {
                    return reason;
                }
            }
        }
        return null;
    }
}
