/*
 * Extends PostListAdapter for one recommend tab: each post is bound with the tab's NavigatorTag
 * and a list name derived from its ename, and each post's localPostType serves as its view type.
 * It can also remove posts by topic and gather the first godReviews comment of visible posts not
 * yet marked hasReport.
 */
package cn.galbelor.zuiyouLite.ui.recommend;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import cn.galbelor.zuiyouLite.data.PostInfo;
import cn.galbelor.zuiyouLite.data.comment.CommentBean;
import cn.galbelor.zuiyouLite.data.navtag.NavigatorTag;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.ui.me.post.PostListAdapter;
import cn.galbelor.zuiyouLite.ui.postlist.holder.BasePostViewHolder;

import java.util.LinkedList;
import java.util.List;

public class RecommendPostAdapter extends PostListAdapter {

    protected NavigatorTag navigatorTag;

    public RecommendPostAdapter(Activity activity, NavigatorTag navigatorTag) {
        super(activity);
        this.navigatorTag = navigatorTag;
    }

    @Override
    public void bindPostViewHolder(BasePostViewHolder holder, int position) {
        holder.bind(items.get(position), navigatorTag, getListName());
    }

    @Override
    public String getListName() {
        String name;
        // navigatorTag and its ename must be non-null, since a switch on a null String throws
        // NullPointerException. emotion, music and muslim get their own index- names; any other
        // ename, such as all, maps to index.
        String ename = navigatorTag.ename;
        switch (ename) {
            case "emotion":
                name = "index-emotion";
                break;
            case "music":
                name = "index-music";
                break;
            case "muslim":
                name = "index-muslim";
                break;
            default:
                name = "index";
                break;
        }
        return name;
    }

    public void removeTopic(long topicId) {
        if (items == null || items.isEmpty()) return;

        // Only the first post whose topic id matches is removed, and only that slot is notified.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getTopicId() == topicId) {
                items.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
    }

    List<CommentBean> collectGodReviews(int firstVisible, int lastVisibleItem) {
        // Returns null for an empty list or an inverted range; otherwise it returns a list that
        // may be empty. The range is clamped to the items, so firstVisible -2 and lastVisible 10
        // with 6 items scans 0 through 5.
        if (items == null || items.isEmpty() || firstVisible > lastVisibleItem) return null;

        List<CommentBean> godReviews = new LinkedList<>();
        if (firstVisible < 0) {
            firstVisible = 0;
        }
        if (lastVisibleItem >= items.size()) {
            lastVisibleItem = items.size() - 1;
        }
        for (int i = firstVisible; i <= lastVisibleItem; i++) {
            PostInfo posInfo = items.get(i);
            if (posInfo != null && posInfo instanceof PostDataBean) {
                PostDataBean pi = ((PostDataBean) posInfo);

                if (!pi.hasReport && pi.godReviews != null && !pi.godReviews.isEmpty()) {
                    //标记已上报
                    pi.hasReport = true;

                    // Each post contributes at most once, because hasReport is set before its
                    // comment is added; the comment carries the post's commentCount as
                    // postReviewCount.
                    CommentBean commentBean = pi.godReviews.get(0);
                    commentBean.postReviewCount = pi.commentCount;
                    godReviews.add(commentBean);
                }
            }
        }
        return godReviews;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).localPostType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder reaching this point must be a BasePostViewHolder, or the cast throws
        // ClassCastException.
        bindPostViewHolder((BasePostViewHolder) holder, position);
    }

    public void removeTopicItem(long topicId) {
        if (items == null || items.isEmpty()) return;

        removePost(topicId);
    }

    @Override
    public void setPosts(List<PostInfo> posts, boolean finished) {
        super.setPosts(posts, finished);
    }
}
