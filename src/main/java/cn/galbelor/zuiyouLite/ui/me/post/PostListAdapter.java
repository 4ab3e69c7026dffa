/*
 * Base RecyclerView adapter that keeps an ordered list of PostInfo, creates each row's holder
 * through PostViewHolderFactory using the post's localPostType as the view type, and binds the
 * holder with the post plus the subclass's getListName(). Lists given to setPosts and appendPosts
 * first pass through filterValidPosts, which drops types the factory does not support, and
 * insertPost applies the same check to single posts. The remove and update methods find the first
 * post by id (or by member id) and notify that row, shifted by one when hasHeader() is true.
 * Attach and detach callbacks are forwarded to holders that implement PostExposureListener.
 */
package cn.galbelor.zuiyouLite.ui.me.post;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.jzvd.p;
import cn.jzvd.q;
import cn.galbelor.zuiyouLite.data.PostInfo;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.ui.postlist.holder.BasePostViewHolder;
import cn.galbelor.zuiyouLite.ui.postlist.holder.PostExposureListener;
import cn.galbelor.zuiyouLite.ui.postlist.holder.PostViewHolderFactory;

import com.solvevio.components.log.XlogWrapper;
import com.solvevio.json.JsonHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class PostListAdapter extends RecyclerView.Adapter {
    /**
     * Starts as an empty LinkedList in the constructor, but it is protected and non-final, so the
     * methods below recreate it or bail out when it is null.
     */
    protected List<PostInfo> items;
    protected Activity activity;

    /**
     * Passed to every holder's bind call, so each subclass only has to supply this name.
     */
    abstract public String getListName();

    /**
     * When true, the row notified by removePost and the update methods is the list index plus one.
     */
    public boolean hasHeader() {
        return false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createPostViewHolder returns BasePostViewHolder; a subclass
        // overriding creation must keep returning that type.
        bindPostViewHolder((BasePostViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPostViewHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        attachHolder((BasePostViewHolder) holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        detachHolder((BasePostViewHolder) holder);
    }

    public PostListAdapter(Activity activity) {
        this.activity = activity;
        this.items = new LinkedList<>();
    }

    public BasePostViewHolder createPostViewHolder(ViewGroup parent, int viewType) {
        return PostViewHolderFactory.create(activity, parent, viewType);
    }

    public void bindPostViewHolder(BasePostViewHolder viewHolder, int position) {
        viewHolder.bind(items.get(position), getListName());
    }

    @Override
    public int getItemViewType(int position) {
        // This value reaches createPostViewHolder as viewType, so the factory picks the holder
        // from the post's own type.
        return items.get(position).localPostType();
    }

    @Override
    public int getItemCount() {
        return null == items ? 0 : items.size();
    }

    public void setPosts(List<PostInfo> posts, boolean isNewReset) {
        // Filtering mutates the caller's list in place. When isNewReset is false the new posts go
        // in front of the existing ones, e.g. items [A, B] plus posts [C] gives [C, A, B]; no
        // duplicate check is made here, and the whole list is redrawn.
        filterValidPosts(posts);
        if (posts == null) {
            return;
        }
        if (items == null) {
            this.items = new LinkedList<>();
        }
        if (isNewReset) {
            items.clear();
        }
        items.addAll(0, posts);
        notifyDataSetChanged();
    }

    public void appendPosts(List<PostInfo> posts) {

        filterValidPosts(posts);
        // Checked after filtering, so a list holding only unsupported posts leaves the adapter
        // untouched.
        if (posts == null || posts.isEmpty()) return;

        if (items == null) {
            this.items = new LinkedList<>();
        }

        // The old size is the index of the first appended row, e.g. 10 existing posts plus 3 new
        // ones notifies positions 10 to 12.
        int oldLength = items.size();

        List<PostInfo> list = new ArrayList<>();

        List<Long> postIds = new ArrayList<>();

        List<Long> filterIds = new ArrayList<>();

        for (PostInfo post : posts) {
            // contains relies on PostInfo's equality; posts already shown are skipped and their
            // ids logged, while repeats inside the incoming batch itself are kept because only
            // items is searched.
            if (post == null || items.contains(post)) {
                filterIds.add(post.getId());
                continue;
            }
            list.add(post);
            postIds.add(post.getId());
        }

        XlogWrapper.debug("AdListSupervisory", "append:" + JsonHelper.toJson(postIds));
        if (!filterIds.isEmpty()) {
            XlogWrapper.debug("AdListSupervisory", "filter:" + JsonHelper.toJson(filterIds));
        }

        items.addAll(list);
        notifyItemRangeInserted(oldLength, list.size());
    }

    public void insertPost(PostInfo post, boolean insertHeader) {
        // Null or unsupported posts are ignored; otherwise the post goes at index 0 when
        // insertHeader is true, else at the end.
        if (null == post || !PostViewHolderFactory.isSupportedType(post)) {
            return;
        }
        if (null == items) {
            items = new LinkedList<>();
        }
        if (insertHeader) {
            items.add(0, post);
            notifyItemInserted(0);
        } else {
            items.add(post);
            notifyItemInserted(items.size() - 1);
        }
    }

    /**
     * Removes only the first post whose id equals aid and returns how many posts remain, or 0 when
     * the list is null or empty. Before removing, q.g() is called when the post is a PostDataBean
     * with exactly one video and one image whose image id equals q.d()'s videoId, or when q.f()'s
     * b equals the post's postId.
     */
    public int removePost(long aid) {
        if (items == null || items.isEmpty()) return 0;

        XlogWrapper.debug("AdListSupervisory", "delete:" + aid);

        for (int i = 0; i < items.size(); i++) {
            PostInfo post = items.get(i);
            if (post.getId() == aid) {

                // 如果删除的为视频内容, 判断当前播放的是否为该视频
                if (post instanceof PostDataBean
                        && ((PostDataBean) post).videoJsons != null
                        && ((PostDataBean) post).videoJsons.size() == 1
                        && ((PostDataBean) post).images != null
                        && ((PostDataBean) post).images.size() == 1) {
                    long id = ((PostDataBean) post).images.get(0).id;
                    p jzvd = q.d();
                    if (jzvd != null
                            && jzvd.videoId == id) {
                        q.g();
                    }
                }

                if (post instanceof PostDataBean
                        && (q.f() != null)
                        && (q.f().b == ((PostDataBean) post).postId)
                        ) {
                    q.g();
                }

                items.remove(i);
                // The notified row is the list index plus one when hasHeader() is true.
                notifyItemRemoved(i + (hasHeader() ? 1 : 0));
                break;
            }
        }
        // Returned even when nothing matched, so callers can test for an emptied list.
        return items.size();
    }

    public List<PostInfo> getPosts() {
        return items;
    }

    /**
     * Returns null instead of throwing for a null list or a position outside 0..size-1.
     */
    public PostInfo getPost(int position) {
        if (items == null
                || position >= items.size()
                || position < 0) {
            return null;
        }
        return items.get(position);
    }

    /**
     * Updates only the first post with this id and redraws its row; unknown ids do nothing.
     */
    public void updateShareCount(long postId, int shareCount) {
        if (items == null || items.isEmpty()) return;
        for (int i = 0; i < items.size(); i++) {
            PostInfo post = items.get(i);
            if (post.getId() == postId) {
                post.updateShareCount(shareCount);
                notifyItemChanged(hasHeader() ? i + 1 : i);
                break;
            }
        }
    }

    /**
     * With hasUpdatePost false the data changes without a notify, so the row shows the new values
     * only when it is bound again.
     */
    public void updateLikeStatus(long postId, int status, int likeCount, int commentCount, int shareCount, int readCount, boolean hasUpdatePost) {
        if (items == null || items.isEmpty()) return;
        for (int i = 0; i < items.size(); i++) {
            PostInfo post = items.get(i);
            if (post.getId() == postId) {
                post.updateLikeStatus(status, likeCount, commentCount, shareCount, readCount);
                if (hasUpdatePost) {
                    notifyItemChanged(hasHeader() ? i + 1 : i);
                }
                break;
            }
        }
    }

    /**
     * Updates only the first post with this id and always redraws its row.
     */
    public void updateLikeAndCounts(long postId, int status, int likeCount, int commentCount, int shareCount, int readCount, int reviewCount, int reviewStatus) {
        if (items == null || items.isEmpty()) return;
        for (int i = 0; i < items.size(); i++) {
            PostInfo post = items.get(i);
            if (post.getId() == postId) {
                post.updateLikeStatus(status, likeCount, commentCount, reviewCount, reviewStatus);
                post.updateReviewCount(shareCount);
                post.updateShareCount(readCount);
                notifyItemChanged(hasHeader() ? i + 1 : i);
                break;
            }
        }
    }

    /**
     * Matches on member id and stops at the first match, so only the first post by that member is
     * updated and redrawn.
     */
    public void updateFollowStatus(long mid, int status) {
        if (items == null || items.isEmpty()) return;
        for (int i = 0; i < items.size(); i++) {
            PostInfo post = items.get(i);
            if (post.getMemberId() == mid) {
                post.updateFollowStatus(status);
                notifyItemChanged(hasHeader() ? i + 1 : i);
                break;
            }
        }
    }

    /**
     * Collects unsupported posts first and removes them after the loop, avoiding changes to the
     * list while iterating; removeAll also drops any entries equal to a collected post.
     */
    private void filterValidPosts(List<PostInfo> list) {
        if (list == null || list.isEmpty()) return;
        List<PostInfo> temp = new LinkedList<>();
        for (PostInfo post : list) {
            if (!PostViewHolderFactory.isSupportedType(post)) {
                temp.add(post);
            }
        }
        if (temp.isEmpty()) {
            return;
        }
        list.removeAll(temp);
    }

    public void attachHolder(BasePostViewHolder holder) {
        // The superclass hook runs before the holder is told, for both attach and detach.
        super.onViewAttachedToWindow(holder);
        if (holder instanceof PostExposureListener) {
            ((PostExposureListener) holder).onHolderAttached(holder);
        }
    }

    public void detachHolder(BasePostViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof PostExposureListener) {
            ((PostExposureListener) holder).onHolderDetached(holder);
        }
    }
}
