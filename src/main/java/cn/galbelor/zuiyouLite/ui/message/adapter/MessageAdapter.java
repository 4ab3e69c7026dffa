/*
 * refresh reads the sessions of one type from the store on the io scheduler and, on the main
 * thread, wraps each in a NotifyItem that replaces the list; clear empties it. Every change goes
 * through onItemsChanged, which redraws all rows and reports the new count, so a screen can show
 * its empty state at zero. Holders come from NotifyViewHolderFactory, chosen by each item's type.
 */
package cn.galbelor.zuiyouLite.ui.message.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.galbelor.base.util.ActivityUtil;
import cn.galbelor.zuiyouLite.push.data.XSession;
import cn.galbelor.zuiyouLite.push.store.ChatSessionStore;
import cn.galbelor.zuiyouLite.ui.message.notifypager.NotifyItem;
import cn.galbelor.zuiyouLite.ui.message.notifypager.NotifyViewHolderFactory;
import cn.galbelor.zuiyouLite.ui.message.notifypager.holder.NotifyViewHolder;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The chat sessions of one type, as the session rows of the notification list.
 */
public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnEmptyStateListener {
        void onCountChanged(int counts);
    }

    private final List<NotifyItem> items = new ArrayList<>();
    /**
     * May be null, in which case counts are simply not reported.
     */
    private OnEmptyStateListener emptyStateListener;

    public void setOnEmptyStateListener(OnEmptyStateListener listener) {
        this.emptyStateListener = listener;
    }

    /**
     * Reloads the sessions of this type from the session store.
     */
    public void refresh(int sessionType) {
        Observable.just(sessionType)
                .map(ChatSessionStore::getSessions)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(sessions -> {
                    // A successful load replaces all rows; a failed one is swallowed, keeps the
                    // old rows and reports no count.
                    items.clear();
                    for (XSession session : sessions) {
                        items.add(new NotifyItem(session));
                    }
                    onItemsChanged();
                }, throwable -> {
                });
    }

    public void clear() {
        items.clear();
        onItemsChanged();
    }

    private void onItemsChanged() {
        notifyDataSetChanged();
        if (emptyStateListener != null) emptyStateListener.onCountChanged(items.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The factory receives the activity behind the parent's context rather than the context
        // itself.
        return NotifyViewHolderFactory.createViewHolder(ActivityUtil.getActivity(parent.getContext()), parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NotifyViewHolder notifyViewHolder = (NotifyViewHolder) holder;
        notifyViewHolder.bind(items.get(position));
        // A deleted session leaves the list.
        notifyViewHolder.setActionListener(item -> {
            // remove matches with equals, and only an actual removal redraws the list and reports
            // the count, so a repeated delete for the same item changes nothing.
            if (items.remove(item)) onItemsChanged();
        });
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type selects the holder in the factory.
        return items.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
