/*
 * rebuild flattens the headers and the data into one IndexItem list and calls
 * notifyDataSetChanged, which IndexLayout observes to redraw its letter bar. setData copies the
 * caller's list, rebuilds, then passes a copy of the rows to its listener. A header added later
 * appears only after the next rebuild. View type 0 marks header rows and 1 marks index rows.
 */
package cn.melsania.location.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Rows of an IndexLayout: the header adapters' rows first, then the data sorted by its index key
 * and filed under the key's first letter ("#" for anything else). Subclasses give the key and draw
 * the rows.
 */
public abstract class IndexAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener<T> {
        void onItemClick(View view, int viewType, int position, T data);
    }

    public interface OnDataSetListener<T> {
        void onDataSet(List<IndexItem<T>> items);
    }

    private final List<IndexItem<T>> items = new ArrayList<>();
    private final List<HeaderAdapter<T>> headers = new ArrayList<>();
    private List<T> data = new ArrayList<>();
    private OnItemClickListener<T> listener;
    /**
     * Package-private so IndexLayout can change it. keyOf reads it at sort time, so a change takes
     * effect on the next rebuild.
     */
    int compareMode = 1;

    /**
     * The text the row is sorted and indexed by.
     */
    protected abstract String getName(T data);

    /**
     * Called once per data row during rebuild, in sorted order, with the key the row was filed by.
     */
    protected void onDataTaken(T data, String key) {
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.listener = listener;
    }

    public void setData(List<T> data, OnDataSetListener<T> listener) {
        // The copy means later edits to the caller's list do not change the rows until setData is
        // called again.
        this.data = new ArrayList<>(data);
        rebuild();
        if (listener != null) {
            // The listener gets its own copy, so editing it cannot change the adapter's rows.
            listener.onDataSet(new ArrayList<>(items));
        }
    }

    void addHeader(HeaderAdapter<T> header) {
        headers.add(header);
    }

    /**
     * Mode 1 sorts by the whole text, mode 2 by its first word.
     */
    String keyOf(T t) {
        String name = getName(t);
        if (name == null) {
            return "";
        }
        // Mode 2 example: "United Kingdom +44" sorts by "United". A name with no space, or one
        // that starts with a space (index 0), keeps the whole text.
        int space = name.indexOf(' ');
        return compareMode == 2 && space > 0 ? name.substring(0, space) : name;
    }

    void rebuild() {
        items.clear();
        for (HeaderAdapter<T> header : headers) {
            for (T t : header.getItems()) {
                // Header rows are filed under their header's title, which may be null;
                // IndexLayout's bar skips null titles.
                items.add(new IndexItem<>(t, header.getIndexTitle(), header));
            }
        }
        List<T> sorted = new ArrayList<>(data);
        // Comparison ignores case. Collections.sort is stable, so rows with equal keys keep their
        // order from the data list.
        Collections.sort(sorted, (a, b) -> keyOf(a).compareToIgnoreCase(keyOf(b)));
        for (T t : sorted) {
            String key = keyOf(t);
            onDataTaken(t, key);
            // An empty key, or one whose first character is not a letter, files under "#". For
            // example "+1 Canada" goes under "#" and "canada +1" under "C". Character.isLetter
            // also accepts non-Latin letters, which get their own heading.
            char first = key.isEmpty() ? '#' : Character.toUpperCase(key.charAt(0));
            items.add(new IndexItem<>(t, Character.isLetter(first) ? String.valueOf(first) : "#", null));
        }
        notifyDataSetChanged();
    }

    List<IndexItem<T>> getIndexItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).header == null ? 1 : 0;
    }

    /**
     * Binds the row and routes its clicks: header rows to their header's listener, the rest to
     * this adapter's.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final IndexItem<T> item = items.get(position);
        bind(holder, item.data);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time, so a row that moved since binding reports where
            // it is now. NO_POSITION, as for a row being removed, is ignored.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            if (item.header != null) {
                if (item.header.getListener() != null) {
                    item.header.getListener().onItemClick(v, pos, item.data);
                }
            } else if (listener != null) {
                // Index rows give their listener the view type and position; header listeners get
                // no view type.
                listener.onItemClick(v, getItemViewType(pos), pos, item.data);
            }
        });
    }

    protected abstract void bind(RecyclerView.ViewHolder holder, T data);
}
