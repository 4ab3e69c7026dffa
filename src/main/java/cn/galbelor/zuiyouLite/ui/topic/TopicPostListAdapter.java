/*
 * Fits the shared post list adapter to a topic page by laying out its rows through an
 * ItemRangeLocator that holds a single post section, keyed by 4. Every position the RecyclerView
 * passes in is turned into a post index by subtracting that section's start before it reaches
 * items.
 */
package cn.galbelor.zuiyouLite.ui.topic;

import android.app.Activity;
import android.view.ViewGroup;

import cn.galbelor.zuiyouLite.ui.me.post.PostListAdapter;
import cn.galbelor.zuiyouLite.ui.postlist.holder.BasePostViewHolder;
import cn.galbelor.zuiyouLite.ui.postlist.holder.PostViewHolderFactory;
import cn.galbelor.zuiyouLite.widget.ItemRangeLocator;

import java.util.ArrayList;
import java.util.List;

class TopicPostListAdapter extends PostListAdapter {

    int topicType;
    ItemRangeLocator sectionManager;

    TopicPostListAdapter(Activity activity, int topicType) {
        super(activity);
        this.topicType = topicType;
        // The locator asks the provider for a size per section type; only the post section reports
        // one, the current items count, or 0 while items is null.
        this.sectionManager = new ItemRangeLocator(buildSectionTypes(), new ItemRangeLocator.SizeProvider() {
            @Override
            public int getSize(int typeValue) {
                // 4 marks the post section
                if (typeValue != 4) {
                    return 0;
                }
                return items != null ? items.size() : 0;
            }
        });
    }

    private List<Integer> buildSectionTypes() {
        List<Integer> sectionTypes = new ArrayList<>();
        sectionTypes.add(4);
        return sectionTypes;
    }

    @Override
    public String getListName() {
        // Only type 1 gives the new-list name; 0 and any other value give the hot one.
        if (topicType == 1) {
            return "topicdetail_new";
        }
        return "topicdetail_hot";
    }

    /**
     * post creation
     */
    @Override
    public BasePostViewHolder createPostViewHolder(ViewGroup parent, int viewType) {
        return PostViewHolderFactory.create(activity, parent, viewType);
    }

    /**
     * post bind data
     */
    @Override
    public void bindPostViewHolder(BasePostViewHolder holder, int position) {
        // Shifts the adapter position to a post index: if the post section started at 2, position
        // 5 would bind item 3.
        super.bindPostViewHolder(holder, position - sectionManager.getItemStart(4));
    }

    @Override
    public int getItemViewType(int position) {
        int sec = sectionManager.findItemAt(position);
        if (4 == sec) {
            int index = position - sectionManager.getItemStart(4);
            // Post rows report the post's own localPostType, so the view type depends on the post
            // rather than on the section.
            return items.get(index).localPostType();
        }
        return sectionManager.findItemAt(position);
    }

    @Override
    public boolean hasHeader() {
        // True only when some row is placed before the post section.
        return sectionManager.getItemStart(4) != 0;
    }

    @Override
    public int getItemCount() {
        // The total comes from the locator, so it follows items.size() through the size provider.
        return sectionManager.getTotalSize();
    }
}
