/*
 * Holder for the single empty-list row. It binds the empty view through ButterKnife, and on each
 * bind it ignores the item, sets the tip text and switches the view to show content.
 */
package cn.galbelor.zuiyouLite.ui.contact.holder;

import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.contact.ContactItem;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;

public class ContactEmptyHolder extends BaseContactHolder {

    @BindView(R.id.empty)
    CustomEmptyView mEmpty;

    public ContactEmptyHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override public void bind(ContactItem item) {
        mEmpty.setDesc(StringRes.getString(R.string.contact_empty_tip));
        mEmpty.showContent();
    }
}
