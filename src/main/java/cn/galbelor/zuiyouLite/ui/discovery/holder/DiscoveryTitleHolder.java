/*
 * Row holder for the section heading. It always shows the fixed hot_tag string, as long as the
 * bound item is a title row.
 */
package cn.galbelor.zuiyouLite.ui.discovery.holder;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.discovery.DiscoveryItem;

public class DiscoveryTitleHolder extends DiscoveryHolder {

    public static int layoutRes = R.layout.item_discovery_title;

    @BindView(R.id.title)
    AppCompatTextView mTitle;

    public DiscoveryTitleHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(DiscoveryItem item) {
        // Other row types leave the text unchanged.
        if (item.type != DiscoveryItem.TYPE_TITLE) {
            return;
        }
        mTitle.setText(StringRes.getString(R.string.hot_tag));
    }
}
