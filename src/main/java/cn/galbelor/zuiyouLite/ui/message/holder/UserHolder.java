/*
 * Adds nothing to PostHolder: parent and layout id pass straight through, so the card behaves
 * exactly like PostHolder's row.
 */
package cn.galbelor.zuiyouLite.ui.message.holder;

import android.view.ViewGroup;

/**
 * The card row (view_item_chat_user) for a shared post or subject: PostHolder's row, bound by
 * UserHolder_ViewBinding to the same seven views.
 */
public class UserHolder extends PostHolder {

    public UserHolder(ViewGroup parent, int layout) {
        super(parent, layout);
    }
}
