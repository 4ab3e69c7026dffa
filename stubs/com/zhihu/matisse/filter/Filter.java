/*
 * Stand-in for the matisse fork's filter.Filter: a rule the picker checks before an item can be
 * selected.
 */
package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.internal.entity.Item;

public abstract class Filter {

    /** Returns why the item cannot be picked, or null when it can. */
    public abstract String filter(Context context, Item item);
}
