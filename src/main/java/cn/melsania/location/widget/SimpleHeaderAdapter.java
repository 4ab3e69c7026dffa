/*
 * Fixed HeaderAdapter that returns the list and index title given at construction unchanged. The
 * caller's list is shared, not copied, so edits to it show on the next rebuild.
 */
package cn.melsania.location.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * A header of fixed rows, drawn like the index adapter's rows.
 */
public class SimpleHeaderAdapter<T> extends HeaderAdapter<T> {
    private final String indexTitle;
    private final List<T> items;

    /**
     * title is not drawn separately; indexTitle names the rows in the index bar.
     */
    public SimpleHeaderAdapter(IndexAdapter<T> indexAdapter, String title, String indexTitle, List<T> items) {
        this.indexTitle = indexTitle;
        // A null list becomes empty, so rebuild can always iterate it.
        this.items = items == null ? new ArrayList<T>() : items;
    }

    @Override
    public String getIndexTitle() {
        return indexTitle;
    }

    @Override
    public List<T> getItems() {
        return items;
    }
}
