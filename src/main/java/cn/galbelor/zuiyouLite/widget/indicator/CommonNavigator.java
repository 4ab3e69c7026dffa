/*
 * Builds a tab strip from a NavigatorAdapter and keeps it in step with a pager. setAdapter and the
 * adapter's change notices both rebuild the whole view tree through init, so adjustMode,
 * needMargin and space take effect only if set before one of those. After every layout, onLayout
 * measures each title, hands the bounds to the indicator and replays the selected position. Pager
 * callbacks then flow into the tracker, the indicator and the row's scroll, and the tracker calls
 * back into this class to reach single titles.
 */
package cn.galbelor.zuiyouLite.widget.indicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of titles with an indicator over them, built from a NavigatorAdapter. In adjust mode the
 * titles share the width by weight; otherwise the row scrolls to keep the current title centred.
 * space is the gap between neighbouring titles, and with isNeedMargin half of it also goes before
 * the first and after the last title.
 */
public class CommonNavigator extends FrameLayout implements IndicatorStateTracker.OnIndicatorChangeListener {

    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private IndicatorView indicator;
    private NavigatorAdapter adapter;
    private boolean adjustMode;
    private boolean needMargin;
    private int space;
    /**
     * Has this navigator as its listener, so its per-title callbacks arrive through onSelected,
     * onDeselected, onEnter and onLeave below.
     */
    private final IndicatorStateTracker tracker = new IndicatorStateTracker();
    /**
     * Holds one entry per adapter index, even for titles that are not Views, so the tracker's
     * indices reach the right title.
     */
    private final List<TitleView> titleViews = new ArrayList<>();
    /**
     * Both lists are refilled in place at each layout and handed to the indicator by reference, so
     * an indicator that keeps them sees later layouts too.
     */
    private final List<Rect> titleBounds = new ArrayList<>();
    private final List<Rect> contentBounds = new ArrayList<>();

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            tracker.setCount(adapter.getCount());
            init();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
        tracker.setListener(this);
    }

    public void setAdapter(NavigatorAdapter adapter) {
        // Returning early for the same adapter avoids a second registration of the observer, which
        // DataSetObservable rejects with an exception, and skips a rebuild.
        if (this.adapter == adapter) {
            return;
        }
        if (this.adapter != null) {
            // Unregistering the old adapter stops its later notifications from rebuilding this
            // view.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            tracker.setCount(adapter.getCount());
        } else {
            tracker.setCount(0);
        }
        init();
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setIsNeedMargin(boolean needMargin) {
        this.needMargin = needMargin;
    }

    public void setSpace(int space) {
        this.space = space;
    }

    private void init() {
        removeAllViews();
        titleViews.clear();
        indicator = null;
        scrollView = new HorizontalScrollView(getContext());
        scrollView.setHorizontalScrollBarEnabled(false);
        // fillViewport stretches the content frame to at least the visible width when the titles
        // are narrower.
        scrollView.setFillViewport(true);
        FrameLayout content = new FrameLayout(getContext());
        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout indicatorContainer = new FrameLayout(getContext());
        int width = adjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
        content.addView(titleContainer, new LayoutParams(width, LayoutParams.MATCH_PARENT));
        // The indicator container is a sibling stacked over the titles from the same origin, so
        // bounds in titleContainer's coordinates line up with the indicator's own.
        content.addView(indicatorContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scrollView.addView(content, new LayoutParams(width, LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            TitleView titleView = adapter.getTitleView(getContext(), i);
            titleViews.add(titleView);
            // A title that is not a View stays in titleViews but gets no slot in the row.
            if (!(titleView instanceof View)) {
                continue;
            }
            // In adjust mode, a zero width plus the adapter's weight splits the row by weight;
            // otherwise each title keeps its natural width.
            LinearLayout.LayoutParams lp = adjustMode
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, adapter.getTitleWeight(i))
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Half the space on each inner side makes a full gap between neighbours. For example,
            // space 20 with 3 titles gives margins 0/10, 10/10 and 10/0, or 10 on every side with
            // needMargin.
            lp.leftMargin = (i > 0 || needMargin) ? space / 2 : 0;
            lp.rightMargin = (i < count - 1 || needMargin) ? space / 2 : 0;
            titleContainer.addView((View) titleView, lp);
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            indicatorContainer.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (titleContainer == null) {
            return;
        }
        titleBounds.clear();
        contentBounds.clear();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View child = titleContainer.getChildAt(i);
            Rect bounds = new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            titleBounds.add(bounds);
            // A TitleItem reports its content bounds; other titles reuse their full bounds, so
            // wrap-content indicators fall back to the title's width.
            if (child instanceof TitleItem) {
                TitleItem item = (TitleItem) child;
                contentBounds.add(new Rect(item.getContentLeft(), item.getContentTop(), item.getContentRight(), item.getContentBottom()));
            } else {
                contentBounds.add(bounds);
            }
        }
        if (indicator != null) {
            indicator.onPositionDataProvide(titleBounds, contentBounds);
        }
        // Places the indicator and the title states on the current selection.
        onPageScrolled(tracker.getSelectedPosition(), 0f, 0);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (adapter == null) {
            return;
        }
        tracker.onPageScrolled(position, positionOffset, positionOffsetPixels);
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        // Only the non-adjust row scrolls; in adjust mode the titles already share the visible
        // width.
        if (!adjustMode && scrollView != null && !titleBounds.isEmpty()) {
            int last = titleBounds.size() - 1;
            // Clamping to the last title keeps the final page centred when there is no next title.
            float from = titleBounds.get(Math.min(position, last)).exactCenterX();
            float to = titleBounds.get(Math.min(position + 1, last)).exactCenterX();
            // The centre moves between the two titles with the offset and is placed mid-view. For
            // example, centres 100 and 300 with offset 0.5 and width 400 give 200 - 200 = 0.
            // HorizontalScrollView clamps out-of-range values, so the first titles rest at the
            // left edge.
            scrollView.scrollTo((int) (from + (to - from) * positionOffset - getWidth() / 2f), 0);
        }
    }

    public void onPageSelected(int position) {
        if (adapter == null) {
            return;
        }
        tracker.setSelectedPosition(position);
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (adapter == null) {
            return;
        }
        tracker.setMode(state);
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {
        // The index check drops callbacks for positions that have no entry in titleViews.
        if (index >= 0 && index < titleViews.size()) {
            titleViews.get(index).onSelected(index, totalCount);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (index >= 0 && index < titleViews.size()) {
            titleViews.get(index).onDeselected(index, totalCount);
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (index >= 0 && index < titleViews.size()) {
            titleViews.get(index).onEnter(index, totalCount, enterPercent, leftToRight);
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (index >= 0 && index < titleViews.size()) {
            titleViews.get(index).onLeave(index, totalCount, leavePercent, leftToRight);
        }
    }
}
