/*
 * Holds a list of search results for a RecyclerView and passes the item at each position to a
 * BaseSearchViewHolder to bind. Callers can replace the whole list, append a page, or swap one
 * matching element. Each path fires the matching RecyclerView notification, so the view redraws
 * only what changed.
 */
package cn.galbelor.zuiyouLite.ui.follow.search;

import android.support.v7.widget.RecyclerView;

import cn.galbelor.zuiyouLite.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSearchAdapter<D> extends RecyclerView.Adapter {

    private List<D> items = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((BaseSearchViewHolder) viewHolder, i);
    }

    public void bindItem(BaseSearchViewHolder baseSearchViewHolder, int i) {
        // A holder bound at a position past the end of the list keeps whatever content it had
        // before.
        if (i < items.size()) {
            baseSearchViewHolder.bind(items.get(i));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    void replaceItems(List<D> list) {
        items.clear();
        if (!CollectionUtils.isEmpty(list)) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    void appendItems(List<D> list) {
        if (!CollectionUtils.isEmpty(list)) {
            int startIndex = items.size();
            items.addAll(list);
            notifyItemRangeInserted(startIndex, list.size());
        }
    }

    void refreshItem(D d) {
        int index = items.indexOf(d);
        if (index < 0) {
            return;
        }
        // Puts the given instance where equals found a match, so the new object's fields are what
        // gets bound; for example, a match at index 3 is removed and re-added at 3 and only row 3
        // is notified.
        items.remove(index);
        items.add(index, d);
        notifyItemChanged(index);
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }
}
