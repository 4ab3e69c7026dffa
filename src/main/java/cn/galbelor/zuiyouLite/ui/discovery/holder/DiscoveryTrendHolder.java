/*
 * Row holder for the trend entry. It shows nothing from the item and only starts TrendActivity
 * when one of its three views is tapped.
 */
package cn.galbelor.zuiyouLite.ui.discovery.holder;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.discovery.DiscoveryItem;
import cn.galbelor.zuiyouLite.ui.discovery.TrendActivity;

public class DiscoveryTrendHolder extends DiscoveryHolder {

    public static int layoutRes = R.layout.item_discovery_trend;

    public DiscoveryTrendHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Nothing to bind; the row's content comes only from its layout.
     */
    @Override
    public void bind(DiscoveryItem item) {
    }

    @OnClick({R.id.emotion, R.id.music, R.id.muslim})
    public void onClick(View view) {
        // The emotion, music and muslim views pass 1, 2 and 3, each with the fixed source label
        // discovery.
        switch (view.getId()) {
            case R.id.emotion:
                TrendActivity.start(view.getContext(), 1, "discovery");
                break;
            case R.id.music:
                TrendActivity.start(view.getContext(), 2, "discovery");
                break;
            case R.id.muslim:
                TrendActivity.start(view.getContext(), 3, "discovery");
                break;
        }
    }
}
