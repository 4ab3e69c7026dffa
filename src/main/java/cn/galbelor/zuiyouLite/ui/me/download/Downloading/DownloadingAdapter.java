/*
 * Holds the download list shown by a RecyclerView and keeps it in step with task events. Lists are
 * replaced wholesale through setItems, single tasks are dropped by removeTaskById or moved by
 * restoreTask, and each of these calls notifyDataSetChanged so every row rebinds. During binding,
 * shouldShowTitle decides whether a row starts the finished section. getItems returns the backing
 * LinkedList itself, so callers see and share its live contents.
 */
package cn.galbelor.zuiyouLite.ui.me.download.Downloading;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.me.download.Downloading.holder.DownloadingViewHolder;
import cn.galbelor.zuiyouLite.ui.me.download.Downloading.model.DownloadItem;
import cn.galbelor.zuiyouLite.util.CollectionUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DownloadingAdapter extends RecyclerView.Adapter {

    private Activity activity;

    private List<DownloadItem> items = new LinkedList<>();

    public DownloadingAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * A null or empty list returns early, which keeps the current rows and skips the refresh.
     * Otherwise the given elements are copied into the adapter's own list.
     */
    public void setItems(List<DownloadItem> itemList) {
        if (CollectionUtils.isEmpty(itemList)) {
            return;
        }
        items.clear();
        items.addAll(itemList);
        notifyDataSetChanged();
    }

    public List<DownloadItem> getItems() {
        return items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DownloadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_downloiading_item, parent, false), activity);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds DownloadingViewHolder.
        DownloadingViewHolder viewHolder = (DownloadingViewHolder)holder;
        viewHolder.bind(items.get(position));
        viewHolder.setTitleVisible(shouldShowTitle(position));
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.isEmpty(items) ?  0 : items.size();
    }

    /**
     * Removes every entry whose taskId matches, not only the first, and skips null entries. The
     * refresh runs only when something was removed.
     */
    public void removeTaskById(long id) {
        boolean find = false;
        Iterator<DownloadItem> it = items.iterator();
        while (it.hasNext()) {
            DownloadItem item = it.next();
            if (item != null && item.taskId == id) {
                find = true;
                it.remove();
            }
        }
        if (find) {
            notifyDataSetChanged();
        }
    }

    /**
     * Moves the matching task to just before the first entry whose file is ready, or to the end if
     * none is ready; for example, with [X, Y(ready), Z(ready)], restoring X gives [X, Y, Z]. The
     * find flag is needed because item still holds the last element when no entry matches.
     */
    public void restoreTask(long id) {
        boolean find = false;
        DownloadItem item = null;
        Iterator<DownloadItem> it = items.iterator();
        while (it.hasNext()) {
            item = it.next();
            if (item != null && item.taskId == id) {
                find = true;
                it.remove();
                break;
            }
        }
        if (find && item != null) {
            // Re-insert the task in front of the first finished item
            int index = -1;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isFileReady()) {
                    index = i;
                    break;
                }
            }
            // index stays -1 when no remaining entry is ready, which selects the append branch.
            if (index >= 0) {
                items.add(index, item);
            } else {
                items.add(item);
            }
            notifyDataSetChanged();
        }
    }

    // The title goes on the first downloaded item that follows an unfinished one
    public boolean shouldShowTitle(int index) {
        // Trace: with [A not downloaded, B downloaded and ready], index 1 passes the predecessor
        // check because A's post is not downloaded, and it returns true. Index 0 has no
        // predecessor, so the first row gets the title only if it is itself downloaded and ready.
        // A predecessor with a null post also hides the title.
        DownloadItem item = items.get(index);
        int previous = index - 1;
        if (previous >= 0) {
            DownloadItem previousItem = items.get(previous);
            if (previousItem.post == null || previousItem.post.isVideoDownloaded()) {
                return false;
            }
        }
        return item.post != null && item.post.isVideoDownloaded() && item.isFileReady();
    }
}
