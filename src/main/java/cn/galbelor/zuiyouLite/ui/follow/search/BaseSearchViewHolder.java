/*
 * Row holder whose subclasses draw one search result of type D when the adapter calls bind.
 */
package cn.galbelor.zuiyouLite.ui.follow.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseSearchViewHolder<D> extends RecyclerView.ViewHolder {

    public BaseSearchViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(D d);
}
