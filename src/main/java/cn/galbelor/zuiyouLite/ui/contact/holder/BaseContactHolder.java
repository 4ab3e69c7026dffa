/*
 * Common base for all contacts-list row holders. The adapter casts each holder to it and calls
 * bind with that row's ContactItem.
 */
package cn.galbelor.zuiyouLite.ui.contact.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.galbelor.zuiyouLite.ui.contact.ContactItem;

public abstract class BaseContactHolder extends RecyclerView.ViewHolder {

    public BaseContactHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(ContactItem item);
}
