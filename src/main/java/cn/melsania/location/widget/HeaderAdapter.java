/*
 * Abstract source of the rows placed before the indexed data. IndexAdapter.rebuild reads getItems
 * and getIndexTitle on every rebuild, so changes show only after the next one. The click listener
 * is stored here and read by IndexAdapter when one of these rows is tapped.
 */
package cn.melsania.location.widget;

import android.view.View;

import java.util.List;

/**
 * Rows shown above the index (e.g. frequent choices), under their own index title.
 */
public abstract class HeaderAdapter<T> {

    public interface OnItemClickListener<T> {
        void onItemClick(View view, int pos, T data);
    }

    private OnItemClickListener<T> listener;

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.listener = listener;
    }

    OnItemClickListener<T> getListener() {
        return listener;
    }

    /**
     * The index letter of the header rows (e.g. "★"), or null for none.
     */
    public abstract String getIndexTitle();

    public abstract List<T> getItems();
}
