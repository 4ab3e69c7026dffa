/*
 * Supplies post-detail fragments to a view pager in one of three modes: a single post, a single
 * post opened at a comment, or a list of posts starting at the post whose id matches initialId. In
 * list mode, pager page 0 maps to list index startIndex. Separately, position tracks the list
 * index of the visible post by stepping once per page change. Each page change reports how long
 * the previous post was viewed and clears the first-scroll time shared with PostDetailFragment. It
 * also tells the listener when the list is near its end and whether the first page is showing.
 */
package cn.galbelor.zuiyouLite.ui.slide;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.PostInfo;
import cn.galbelor.zuiyouLite.data.comment.CommentBean;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.postlist.holder.PostOperator;

import com.solvevio.components.log.LogcatWriter;
import com.solvevio.components.log.XlogWrapper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PostDetailPagerAdapter extends FragmentStatePagerAdapter {
    //当前页位置
    private int position;
    /**
     * List-mode data. getItem and getCount read it only from startIndex onward, so earlier entries
     * get no page.
     */
    private List<PostInfo> posts;
    private boolean singleMode;
    private PostDataBean firstPost;
    private long initialId;
    private String source;
    private Context context;
    /**
     * Start of the current view timing in milliseconds. Each duration report measures from it and
     * then resets it to now.
     */
    private long lastTime;
    private boolean listMode;
    private long commentId;
    private long replyId;
    private boolean hasComment;
    private CommentBean initialComment;
    private int startIndex; //开始位
    private boolean fromTag;
    private int lastPosition; //上一个位置
    private PagerListener listener;
    private boolean hasMore;

    /**
     * Starts in single-post mode with hasMore true, and the view timer runs from construction.
     */
    PostDetailPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        this.posts = new ArrayList<>();
        this.lastTime = System.currentTimeMillis();
        this.fromTag = false;
        this.lastPosition = 0;
        this.listMode = false;
        this.singleMode = true;
        this.hasMore = true; //默认都有更多
    }

    @Override
    public Fragment getItem(int position) {
        // The comment view takes precedence over every other mode. No method here resets
        // hasComment, so after showComment every page shows it.
        if (hasComment) return PostDetailFragment.newInstance(firstPost, initialId, initialComment, commentId, replyId);

        if (singleMode) return PostDetailFragment.newInstance(firstPost, source, initialId);

        // Pager position is offset by startIndex: with startIndex 4, page 2 shows posts.get(6).
        if (!(startIndex + position < posts.size()) || !(startIndex + position >= 0)) {
            // Index out of range: fall back to the first post
            PostInfo data = posts.get(0);
            PostDataBean postData = null;
            // An entry that is not a PostDataBean yields a null post, so the fragment is built
            // from the id alone.
            if (data instanceof PostDataBean) postData = (PostDataBean) data;
            return PostDetailFragment.newInstance(postData, source, data.getId());
        }

        PostInfo data = posts.get(startIndex + position);
        if (data instanceof PostDataBean) {
            PostDataBean post = (PostDataBean) data;
            return PostDetailFragment.newInstance(post, source, post.postId);
        } else {
            return PostDetailFragment.newInstance(null, source, data.getId());
        }
    }

    @Override
    public int getCount() {
        if (singleMode) {
            return 1;
        } else {
            if (null == posts || posts.isEmpty()) {
                return 0;
            } else {
                // Pages cover only the posts from startIndex on: 10 posts with startIndex 4 give 6
                // pages.
                return posts.size() - startIndex;
            }
        }
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
        try {
            // The passed class loader is replaced by the adapter's own, and any restore failure is
            // logged instead of thrown.
            super.restoreState(arg0, this.getClass().getClassLoader());
        } catch (Exception e) {
            LogcatWriter.error(e);
        }
    }

    @Override
    public Parcelable saveState() {
        // Returning null means no fragment state is saved for this adapter.
        return null;
    }

    PostInfo currentPost() {
        // Unlike getItem, this reads position as a direct list index, not offset by startIndex. An
        // out-of-range index gives null.
        if (singleMode || null == posts || posts.isEmpty()) {
            return firstPost;
        } else {
            if (position < posts.size() && position >= 0) {
                return posts.get(position);
            }
            return null;
        }
    }

    /**
     * Switches to list mode. The posts arrive later through setPosts, which looks up initialId.
     */
    void showTag(String source, long initialId) {
        fromTag = true;
        this.source = source;
        singleMode = false;
        this.initialId = initialId;
        this.notifyDataSetChanged();
    }

    void showSinglePost(PostDataBean firstPost, long initialId, String source) {
        this.firstPost = firstPost;
        fromTag = false;
        this.source = source;
        this.initialId = initialId;
        singleMode = true;
        this.notifyDataSetChanged();
    }

    void showComment(PostDataBean firstPost, long initialId, CommentBean comment, long commentId, long replyId) {
        this.firstPost = firstPost;
        this.initialId = initialId;
        this.initialComment = comment;
        this.commentId = commentId;
        this.replyId = replyId;
        hasComment = true;
        singleMode = true;
        this.notifyDataSetChanged();
    }

    void setPosts(List<PostInfo> posts) {
        // A null or empty list is ignored, so the previous posts and positions stay in place.
        if (null == posts || posts.isEmpty()) return;
        if (null == this.posts) this.posts = new LinkedList<>();
        this.posts.clear();
        this.posts.addAll(posts);

        // The first post whose id equals initialId becomes both the current and the start
        // position. If none matches, both keep their earlier values.
        for (int i = 0; i < this.posts.size(); i++) {
            if (this.posts.get(i).getId() == initialId) {
                position = i;
                startIndex = position;
                break;
            }
        }
        notifyDataSetChanged();
    }

    void setHasMore(boolean more) {
        hasMore = more;
    }

    void onPageSelected(int position) {
        // The post being left is reported first, while position still points at it, before
        // position moves.
        reportView();
        resetState();
        // Position moves by one in the direction of the change, whatever the size of the jump.
        // Moving from page 3 to 4 with startIndex 5 takes position from 8 to 9, matching getItem's
        // offset.
        if (position > lastPosition) {
            this.position++;
        }
        if (position < lastPosition) {
            this.position--;
        }
        lastPosition = position;
        if (hasMore) {
            // With 10 posts, reaching position 7 leaves 3, so the listener is asked for more. Once
            // nothing more exists, a toast shows at the last post instead.
            if (posts.size() - this.position <= 3 && listener != null) {
                listener.onNearEnd();
            }
        } else {
            if (posts.size() - this.position <= 1) {
                ToastUtil.show(StringRes.getString(R.string.slidepageradapter_1001));
            }
        }
        if (listener != null) {
            listener.onPageChanged(this.position == startIndex);
        }
    }

    boolean hasMoved() {
        // True only in list mode, when the visible post differs from the one opened first.
        return this.position != startIndex && !singleMode;
    }

    List<PostInfo> getPosts() {
        // Returns the list only when listMode is set; otherwise it returns null.
        return listMode ? posts : null;
    }

    int getPosition() {
        return position;
    }

    private void reportView() {
        if (null == posts || posts.isEmpty() ||
                position < 0 || position >= posts.size()) return;
        PostInfo data = posts.get(position);
        if (data instanceof PostDataBean) {
            PostDataBean post = (PostDataBean) data;
            // A post without a topic is reported with topic 0. The duration is in milliseconds and
            // the start time in seconds.
            long topicId = null == post.topic ? 0 : post.topic.topicID;
            PostOperator.getInstance().reportViewDuration(post.postId, topicId, source,
                    System.currentTimeMillis() - lastTime, lastTime / 1000L, fromTag);
            // Only PostDataBean entries restart the timer, so time spent on any other entry is
            // added to the next report.
            lastTime = System.currentTimeMillis();
        }
    }

    void reportCurrentView() {
        try {
            // A non-positive start time means timing has not begun, so nothing is reported.
            if (this.lastTime <= 0) {
                return;
            }
            if (!singleMode) {
                if (null == posts || posts.isEmpty() ||
                        position < 0 || position >= posts.size()) {
                    return;
                }
                PostInfo data = posts.get(position);
                if (!(data instanceof PostDataBean)) {
                    return;
                }
                PostDataBean post = (PostDataBean) data;
                PostOperator.getInstance().reportViewDuration(post.postId, null == post.topic ? 0 : post.topic.topicID, source,
                        System.currentTimeMillis() - lastTime, lastTime / 1000L, fromTag);

            } else {
                // Without a loaded post, the single view is reported by initialId with topic 0.
                if (null == firstPost) {
                    PostOperator.getInstance().reportViewDuration(initialId, 0, source,
                            System.currentTimeMillis() - lastTime, lastTime / 1000L, fromTag);
                } else {
                    PostOperator.getInstance().reportViewDuration(firstPost.postId, firstPost.topic == null ? 0 : firstPost.topic.topicID, source,
                            System.currentTimeMillis() - lastTime, lastTime / 1000L, fromTag);
                }
            }
            // Reached only after a report, so the next interval starts now.
            this.lastTime = System.currentTimeMillis();
        } catch (Exception e) {
            XlogWrapper.logException(e);
        }
    }

    private void resetState() {
        onPageHidden();
        // The static first-scroll time is shared with PostDetailFragment, so every page change
        // clears it.
        PostDetailFragment.firstScrollTime = 0;
    }

    void setListener(PagerListener listener) {
        this.listener = listener;
    }

    void markStart() {
        lastTime = System.currentTimeMillis();
    }

    void refreshStaticTime() {
        // Restarts the shared first-scroll time only when it is already running; a zero value
        // stays zero.
        if (PostDetailFragment.firstScrollTime != 0) {
            PostDetailFragment.firstScrollTime = System.currentTimeMillis();
        }
    }

    void clearStaticTime() {
        PostDetailFragment.firstScrollTime = 0;
    }

    void onPageHidden() {
    }

    /**
     * onNearEnd asks for more posts when three or fewer remain. onPageChanged reports whether
     * position is back at startIndex.
     */
    public interface PagerListener {
        void onNearEnd();

        void onPageChanged(boolean isFirstPage);
    }

}
