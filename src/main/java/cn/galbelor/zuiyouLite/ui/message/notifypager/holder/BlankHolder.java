/*
 * A notification row holder that binds nothing: the constructor only passes the view up, and bind
 * leaves the row untouched.
 */
package cn.galbelor.zuiyouLite.ui.message.notifypager.holder;

import android.view.View;

import cn.galbelor.zuiyouLite.ui.message.notifypager.NotifyItem;

public class BlankHolder extends NotifyViewHolder {

    public BlankHolder(View itemView) {
        super(itemView);

    }

    @Override
    public void bind(NotifyItem item) {

    }
}
