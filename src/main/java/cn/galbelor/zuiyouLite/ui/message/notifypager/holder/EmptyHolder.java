/*
 * Holds a notification row that displays nothing: bind ignores the item it receives and leaves the
 * inflated view exactly as created.
 */
package cn.galbelor.zuiyouLite.ui.message.notifypager.holder;

import android.view.View;

import cn.galbelor.zuiyouLite.ui.message.notifypager.NotifyItem;

public class EmptyHolder extends NotifyViewHolder {

    public EmptyHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(NotifyItem notifyItem) {
    }
}
