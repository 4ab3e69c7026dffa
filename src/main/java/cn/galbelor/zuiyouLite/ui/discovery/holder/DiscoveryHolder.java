/*
 * Base for every discovery row holder: the adapter creates one subclass per view type and calls
 * bind with the row at that position.
 */
package cn.galbelor.zuiyouLite.ui.discovery.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.galbelor.zuiyouLite.ui.discovery.DiscoveryItem;

public abstract class DiscoveryHolder extends RecyclerView.ViewHolder {

    public DiscoveryHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(DiscoveryItem item);

}
