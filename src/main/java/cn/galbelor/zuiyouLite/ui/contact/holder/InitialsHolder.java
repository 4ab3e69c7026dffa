/*
 * Section row that shows one label, a letter or "#", taken from the item's text.
 */
package cn.galbelor.zuiyouLite.ui.contact.holder;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.contact.ContactItem;

public class InitialsHolder extends BaseContactHolder {
    @BindView(R.id.text)
    AppCompatTextView mText;

    public InitialsHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Shows the text as given. The adapter has already masked letters to upper case.
     */
    @Override public void bind(ContactItem item) {
        mText.setText(item.text);
    }
}
