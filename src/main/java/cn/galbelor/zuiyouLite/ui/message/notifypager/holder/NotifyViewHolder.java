/*
 * Base class for the notify list's holders. Subclasses fill bind. bindLongPress opens an
 * ItemPopupMenu on long press, and its delete choice goes through notifyAction to the listener
 * that the adapter sets on each bind.
 */
package cn.galbelor.zuiyouLite.ui.message.notifypager.holder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.galbelor.zuiyouLite.ui.message.notifypager.NotifyItem;
import cn.galbelor.zuiyouLite.ui.message.notifypager.menu.ItemPopupMenu;

public abstract class NotifyViewHolder extends RecyclerView.ViewHolder {

    public NotifyViewHolder(View view) {
        super(view);
    }

    public abstract void bind(NotifyItem item);

    private ItemActionListener listener;

    /**
     * target receives the long press and anchor positions the menu; target's context is cast to
     * Activity, so the row must sit in an Activity.
     */
    protected void bindLongPress(final View target, final View anchor, final NotifyItem item) {
        target.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Activity activity = (Activity) target.getContext();
                ItemPopupMenu menu = new ItemPopupMenu(activity, new ItemPopupMenu.DeleteListener() {
                    @Override
                    public void onDelete() {
                        notifyAction(item);
                    }
                });
                menu.show(anchor);
                // Returning true consumes the long press so the row's click listener does not fire
                // as well.
                return true;
            }
        });
    }

    public void setActionListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Without a listener set, a delete choice is ignored.
     */
    public void notifyAction(NotifyItem item) {
        if (this.listener != null) {
            listener.onAction(item);
        }
    }

    public interface ItemActionListener {
        void onAction(NotifyItem item);
    }
}
