/*
 * Feeds one RecyclerView that shows either search-history keywords or search-result posts, chosen
 * by the keyMode flag. setHistoryKeys fills key mode with a clear-history row followed by one row
 * per keyword. setPosts and appendPosts fill post mode, and hasMore decides whether a bottom info
 * row follows the posts. getItemCount and getItemViewType both read items, keyMode and hasMore, so
 * each setter updates that state before calling notifyDataSetChanged. Row taps go to a single
 * ItemClickListener, which may be unset.
 */
package cn.galbelor.zuiyouLite.ui.follow.search.post;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.PostInfo;
import cn.galbelor.zuiyouLite.ui.postlist.holder.BasePostViewHolder;
import cn.galbelor.zuiyouLite.ui.postlist.holder.BottomHolder;
import cn.galbelor.zuiyouLite.ui.postlist.holder.PostViewHolderFactory;
import cn.galbelor.zuiyouLite.ui.postlist.widget.PostContentView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SearchPostAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private List<ListItem> items;
    /**
     * True while items hold history keys; every row's type then comes from its ListItem, and no
     * bottom row is added.
     */
    private boolean keyMode;
    /**
     * When false in post mode, one extra row after the last item shows bottom info.
     */
    private boolean hasMore;
    private ItemClickListener itemClickListener;

    SearchPostAdapter(Activity activity) {
        this.activity = activity;
        this.items = new LinkedList<>();
        this.hasMore = true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The negative types are this adapter's own rows: -2 for a history keyword, -1 for the
        // bottom info and -100 for the clear-history row. Any other value is a post type from
        // localPostType and goes to PostViewHolderFactory.
        switch (viewType) {
            case -2:
                return new KeyViewHolder(LayoutInflater.from(activity)
                        .inflate(R.layout.layout_search_key_item, parent, false));
            case -1:
                return new BottomHolder(LayoutInflater.from(activity)
                        .inflate(R.layout.layout_list_bottom_info, parent, false));
            case -100:
                return new ClearViewHolder(LayoutInflater.from(activity)
                        .inflate(R.layout.layout_search_key_clear_item, parent, false));
            default:
                return PostViewHolderFactory.create(activity, parent, viewType);
        }
    }

    private class KeyViewHolder extends RecyclerView.ViewHolder {
        private TextView keyText;

        KeyViewHolder(View itemView) {
            super(itemView);
            this.keyText = itemView.findViewById(R.id.text_key);
        }

        public void bindKey(String key) {
            keyText.setText(key);
        }
    }

    private class ClearViewHolder extends RecyclerView.ViewHolder {

        ClearViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int type = getItemViewType(position);
        switch (type) {
            case -2:
                // key is final so the click listener below reports the keyword this row was bound
                // with.
                final String key = items.get(position).keyword;
                ((KeyViewHolder) holder).bindKey(key);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(itemClickListener != null) {
                            itemClickListener.onKeyClick(key);
                        }
                    }
                });
                break;
            case -1:
                BottomHolder bottomHolder = (BottomHolder) holder;
                // The background color is read through the skin library's resources, so it follows
                // the current skin.
                bottomHolder.setBackgroundColor(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.CB));
                break;
            case -100:
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(itemClickListener != null) {
                            itemClickListener.onClearHistoryClick();
                        }
                    }
                });
                break;
            default:
                final ListItem item = items.get(position);
                final PostInfo post = item.post;
                BasePostViewHolder viewHolder = (BasePostViewHolder) holder;
                // Post rows get both a content-text listener and a whole-row listener, and both
                // report the same position, post and keyword. For post rows the keyword stays at
                // its default, since ListItem(PostInfo) never sets it.
                viewHolder.bind(post, "search");
                if(holder instanceof BasePostViewHolder && viewHolder.contentView != null) {
                    viewHolder.contentView.setcOnContentTextClickListener(new PostContentView.ContentClickListener() {
                        @Override
                        public void onContentClick() {
                            if(itemClickListener != null) {
                                itemClickListener.onPostClick(position, post, item.keyword);
                            }
                        }

                        @Override
                        public void onContentLongPress() {
                        }
                    });
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(itemClickListener != null) {
                            itemClickListener.onPostClick(position, post, item.keyword);
                        }
                    }
                });
        }
    }

    @Override
    public int getItemCount() {
        if(items == null) {
            return 0;
        }
        // Key mode never adds a bottom row. In post mode, 5 posts with hasMore false give 6 rows,
        // the last one at position 5.
        if(keyMode) {
            return items.size();
        }
        // Without more data a bottom info item is appended
        return hasMore ? items.size() : items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if(keyMode) {
            // In key mode the type is -100 for the first row and -2 for each keyword, as
            // setHistoryKeys builds them.
            return items.get(position).type;
        } else {
            if(hasMore) {
                return items.get(position).post.localPostType();
            } else {
                // A position equal to items.size() is the extra row counted by getItemCount; for
                // example, position 5 of 6 rows maps to -1 and a BottomHolder.
                return position == items.size() ? -1 : items.get(position).post.localPostType();
            }
        }
    }

    /**
     * Returns null for indexes outside items, including the bottom row position, and for key-mode
     * rows, whose post is never set.
     */
    PostInfo getPostAt(int index) {
        if(index >= 0 && index < items.size()) {
            return items.get(index).post;
        }
        return null;
    }

    void setPosts(List<PostInfo> posts, boolean isKeyMode, boolean hasMore) {
        // A null or empty list returns without touching items or the mode flags, so the previous
        // rows stay on screen.
        if(posts == null || posts.isEmpty()) {
            return;
        }
        if(items == null) {
            items = new LinkedList<>();
        }
        keyMode = isKeyMode;
        this.hasMore = hasMore;
        // Replaces rather than appends, so a new result set drops the earlier rows.
        items.clear();
        List<ListItem> list = new ArrayList<>();
        for(PostInfo post : posts) {
            list.add(new ListItem(post));
        }
        items.addAll(list);
        notifyDataSetChanged();
    }

    void setHistoryKeys(List<String> keys) {
        // Null or empty keys change nothing, and whatever rows were shown before remain.
        if(keys == null || keys.isEmpty()) {
            return;
        }
        if(items == null) {
            items = new LinkedList<>();
        }
        keyMode = true;
        // hasMore is set false, but getItemCount ignores it while keyMode is true.
        hasMore = false;
        items.clear();
        List<ListItem> list = new ArrayList<>();
        for(String key : keys) {
            list.add(new ListItem(key));
        }
        // The clear row goes first: keys [a, b] become the rows clear, a, b, for a count of 3.
        list.add(0, new ListItem(-100));
        items.addAll(list);
        notifyDataSetChanged();
    }

    void appendPosts(List<PostInfo> data, boolean hasMore) {
        // An empty page still stores hasMore and refreshes, so a final empty page with hasMore
        // false adds the bottom row.
        if(data == null || data.isEmpty()) {
            this.hasMore = hasMore;
            notifyDataSetChanged();
            return;
        }
        if(items == null) {
            items = new LinkedList<>();
        }
        List<ListItem> list = new ArrayList<>();
        for(PostInfo post : data) {
            list.add(new ListItem(post));
        }
        // New posts follow the existing ones, and keyMode keeps the value set by the last setPosts
        // or setHistoryKeys.
        items.addAll(list);
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    void clearItems() {
        // Only the rows are dropped. keyMode and hasMore keep their values, so in post mode with
        // hasMore false the bottom row is still counted.
        if(items == null || items.isEmpty()) {
            return;
        }
        items.clear();
        notifyDataSetChanged();
    }

    void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    interface ItemClickListener {
        void onPostClick(int position, PostInfo post, String keyword);

        void onKeyClick(String key);

        void onClearHistoryClick();
    }

    /**
     * One row of the list. type selects the view holder, and only the field that matches that
     * type, post or keyword, is filled.
     */
    class ListItem {
        public int type;
        public PostInfo post;
        public String keyword = "";

        public ListItem(int type) {
            this.type = type;
        }

        public ListItem(String key) {
            this.type = -2;
            this.keyword = key;
        }

        public ListItem(PostInfo post) {
            // A post row's type is fixed when the row is created, from localPostType.
            this.type = post.localPostType();
            this.post = post;
        }
    }
}
