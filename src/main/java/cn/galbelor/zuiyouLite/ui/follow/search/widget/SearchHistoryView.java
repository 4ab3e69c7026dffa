/*
 * Builds the search page's idle panel: a tag cloud of past search keywords, a fixed tag cloud of
 * three trend categories, and an add-friends row. The constructor inflates the layout, wires both
 * tag adapters and click handlers, and decides once whether the trend row shows. Each time the
 * view or an ancestor becomes visible, the keyword cloud is reloaded from SearchHistoryManager,
 * and its header and divider are hidden when it is empty. Keyword taps reach the host only after
 * setOnHistoryClickListener installs a listener.
 */
package cn.galbelor.zuiyouLite.ui.follow.search.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.common.instance.ConfigManager;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.track.contacts.ContactsTracker;
import cn.galbelor.zuiyouLite.ui.contact.SeekFriendsActivity;
import cn.galbelor.zuiyouLite.ui.discovery.TrendActivity;
import cn.galbelor.zuiyouLite.ui.follow.search.manager.SearchHistoryManager;
import cn.galbelor.zuiyouLite.widget.tag.TagAdapter;
import cn.galbelor.zuiyouLite.widget.tag.TagCloudLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryView extends LinearLayout {

    private TagCloudLayout tagsLayout;
    private TagCloudLayout resourceTagsLayout;
    private TagAdapter<String> historyAdapter;
    private LinearLayout addFriendsLayout;
    private LinearLayout resourceLayout;
    private LinearLayout lineLayout;
    private LinearLayout recordLayout;

    public SearchHistoryView(Context context) {
        this(context, null);
    }

    public SearchHistoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors land here with defStyleAttr 0. The layout is inflated into this
     * LinearLayout itself, so every findViewById below searches its children and must run after
     * the inflate.
     */
    public SearchHistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.view_search_history, this);
        tagsLayout = findViewById(R.id.tags);
        resourceTagsLayout = findViewById(R.id.resourceTags);
        lineLayout = findViewById(R.id.lineLinearLayout);
        recordLayout = findViewById(R.id.recordLinearLayout);
        addFriendsLayout = findViewById(R.id.addFriendsLinearLayout);
        resourceLayout = findViewById(R.id.resourceLinearLayout);
        // Renders each saved keyword as an item_search_history text tag; its data arrives later
        // through refreshHistory, not here.
        historyAdapter = new TagAdapter<String>() {

            @Override
            protected View onCreateView(ViewGroup parent) {
                return LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_search_history, parent, false);
            }

            @Override
            protected void onBindView(View v, String tag) {
                ((AppCompatTextView) v.findViewById(R.id.tag)).setText(tag);
            }

            @Override
            public String getViewType() {
                return "search_history";
            }
        };
        // Opens the friend-finding screen and records the click with "search" as its source, which
        // separates it from the same entry on the home tab, tracked as "index".
        addFriendsLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SeekFriendsActivity.start(getContext());
                ContactsTracker.trackClick("search", "search");
            }
        });
        tagsLayout.setAdapter(historyAdapter);

        // Uses the same item layout as the history cloud but a different view-type string, and its
        // data is a fixed list rather than stored history.
        TagAdapter<String> resourceHistoryAdapter = new TagAdapter<String>() {
            @Override
            protected View onCreateView(ViewGroup parent) {
                return LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_search_history, parent, false);
            }

            @Override
            protected void onBindView(View v, String tag) {
                ((AppCompatTextView) v.findViewById(R.id.tag)).setText(tag);
            }

            @Override
            public String getViewType() {
                return "search_history_resource";
            }
        };
        // The three labels are resolved from string resources. The click handler below compares
        // tapped text against the same resources, so a label added here does nothing unless it is
        // also matched there.
        List<String> resourceHistory = new ArrayList<>();
        resourceHistory.add(StringRes.getString3(R.string.trend_emotion));
        resourceHistory.add(StringRes.getString3(R.string.trend_music));
        resourceHistory.add(StringRes.getString3(R.string.trend_muslim));
        resourceHistoryAdapter.setData(resourceHistory);
        resourceTagsLayout.setAdapter(resourceHistoryAdapter);
        // Maps the tapped label back to a trend type. For example, tapping the trend_music text
        // starts TrendActivity with 2 and source "search"; text that matches none of the three, or
        // a tag that is not a String, is ignored.
        resourceTagsLayout.setTagClickedListener(new TagCloudLayout.OnTagClickListener() {
            @Override
            public void onTagClicked(Object tag) {
                if (tag instanceof String) {
                    String str2 = (String) tag;
                    if (str2.equals(StringRes.getString3(R.string.trend_emotion))) {
                        TrendActivity.start(getContext(), 1, "search");
                    } else if (str2.equals(StringRes.getString3(R.string.trend_music))) {
                        TrendActivity.start(getContext(), 2, "search");
                    } else if (str2.equals(StringRes.getString3(R.string.trend_muslim))) {
                        TrendActivity.start(getContext(), 3, "search");
                    }
                }
            }
        });
        // The trend row's visibility is read from ConfigManager only at construction, so a later
        // config change is not reflected until the view is built again.
        if (ConfigManager.getInstance().isTrendEntranceEnabled()) {
            resourceLayout.setVisibility(VISIBLE);
        } else {
            resourceLayout.setVisibility(GONE);
        }
    }

    /**
     * changedView may be an ancestor, so this also fires when a containing screen is shown again,
     * keeping the keyword cloud current with searches made meanwhile; becoming hidden leaves it
     * untouched.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            refreshHistory();
        }
    }

    private void refreshHistory() {
        List<String> history = SearchHistoryManager.INSTANCE.getHistory();
        historyAdapter.setData(history);
        // The count is taken from the adapter after setData. An empty history hides both the
        // record header and the divider line, so no bare title is left on screen.
        if (historyAdapter.getItemCount() == 0) {
            recordLayout.setVisibility(GONE);
            lineLayout.setVisibility(GONE);
        } else {
            recordLayout.setVisibility(VISIBLE);
            lineLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Each call replaces the tag click listener on the keyword cloud; passing null leaves a
     * listener installed that simply does nothing.
     */
    public void setOnHistoryClickListener(OnHistoryClickListener listener) {
        tagsLayout.setTagClickedListener((tag) -> dispatchHistoryClick(listener, tag));
    }

    /**
     * Drops taps whose tag is not a String, and drops every tap when no listener was given.
     */
    private static void dispatchHistoryClick(OnHistoryClickListener listener, Object tag) {
        if (tag instanceof String && listener != null) {
            listener.onHistoryClick((String) tag);
        }
    }

    public interface OnHistoryClickListener {
        void onHistoryClick(String keyword);
    }
}
