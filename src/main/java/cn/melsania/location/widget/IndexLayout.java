/*
 * Stacks a RecyclerView under a vertical letter bar on its end edge. setAdapter attaches the
 * adapter and observes its whole-data changes, so each rebuild redraws the bar. Each letter stores
 * the position of the first row filed under it and scrolls the layout manager there. setAdapter
 * must come before addHeaderAdapter and refresh, which use the adapter directly; taps do nothing
 * until setLayoutManager is called.
 */
package cn.melsania.location.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A list filed by letter, with a bar of the letters along the right edge; tapping a letter
 * scrolls to its first row.
 */
public class IndexLayout extends FrameLayout {

    private final RecyclerView list;
    private final LinearLayout bar;
    private LinearLayoutManager layoutManager;
    private IndexAdapter adapter;

    public IndexLayout(Context context) {
        this(context, null);
    }

    public IndexLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new RecyclerView(context);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.VERTICAL);
        bar.setGravity(Gravity.CENTER);
        addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        list.setLayoutManager(layoutManager);
    }

    public void setAdapter(IndexAdapter adapter) {
        this.adapter = adapter;
        list.setAdapter(adapter);
        // Only onChanged is overridden, which matches the notifyDataSetChanged call in rebuild;
        // other notifications do not redraw the bar.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                buildBar();
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void addHeaderAdapter(HeaderAdapter headerAdapter) {
        adapter.addHeader(headerAdapter);
    }

    /**
     * See IndexAdapter.keyOf: 1 the whole text, 2 its first word.
     */
    public void setCompareMode(int mode) {
        // The mode applies at once if an adapter exists and is also stored, because refresh writes
        // pendingMode back before rebuilding. A mode set before setAdapter takes effect at the
        // first refresh.
        if (adapter != null) {
            adapter.compareMode = mode;
        }
        pendingMode = mode;
    }

    private int pendingMode = 1;

    public void refresh() {
        adapter.compareMode = pendingMode;
        adapter.rebuild();
    }

    private void buildBar() {
        bar.removeAllViews();
        List<IndexItem> items = adapter.getIndexItems();
        String last = null;
        // Example: rows indexed ★, ★, A, A, B give the letters ★ at 0, A at 2 and B at 4. Only
        // consecutive repeats are merged, so a title that appears again further down gets a second
        // entry.
        for (int i = 0; i < items.size(); i++) {
            String index = items.get(i).index;
            if (index == null || index.equals(last)) {
                continue;
            }
            last = index;
            final int position = i;
            TextView letter = new TextView(getContext());
            letter.setText(index);
            // Padding values are in pixels.
            letter.setPadding(12, 2, 12, 2);
            letter.setOnClickListener(v -> {
                if (layoutManager != null) {
                    // Offset 0 puts the letter's first row at the top of the list.
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            });
            bar.addView(letter);
        }
    }
}
