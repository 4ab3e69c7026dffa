/*
 * Base for the data behind a CommonNavigator. Subclasses give the count, one TitleView per index
 * and one indicator, and call notifyDataSetChanged to have every registered navigator rebuild.
 */
package cn.galbelor.zuiyouLite.widget.indicator;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * Supplies a CommonNavigator with its titles and its indicator. notifyDataSetChanged makes the
 * navigator build them again.
 */
public abstract class NavigatorAdapter {

    private final DataSetObservable observable = new DataSetObservable();

    public abstract int getCount();

    public abstract TitleView getTitleView(Context context, int index);

    public abstract IndicatorView getIndicator(Context context);

    /**
     * Share of the width a title takes in adjust mode.
     */
    public float getTitleWeight(int index) {
        // Equal weights by default split the row evenly.
        return 1f;
    }

    public final void registerDataSetObserver(DataSetObserver observer) {
        // DataSetObservable throws on a null observer or one that is already registered.
        observable.registerObserver(observer);
    }

    public final void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    public final void notifyDataSetChanged() {
        observable.notifyChanged();
    }
}
