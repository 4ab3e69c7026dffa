/*
 * Turns a list of comment beans into the flat row list that the comment adapter shows, one
 * CommentItem per row. Each row carries a numeric type code plus a comment, a post or nothing.
 * buildItems expands each top-level comment's reply data into extra rows, and addEndItem appends
 * the closing row. The adapter reports getType as the RecyclerView view type.
 */
package cn.galbelor.zuiyouLite.ui.commentlistofpost;

import cn.galbelor.zuiyouLite.data.comment.CommentBean;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.util.CollectionUtils;

import java.util.LinkedList;
import java.util.List;

public class CommentItem {
    /**
     * Each comment always gives the same row order: the comment (2001), a fold row (2003) when
     * previousReviewsCount is positive, each subReviews entry and then each myNowReplyComments
     * entry (both 2002), and a see-more row (2004) when moreReviewsCount is positive. For example,
     * previousReviewsCount 3, two subReviews, one myNowReplyComments entry and moreReviewsCount 5
     * yield 2001, 2003, 2002, 2002, 2002, 2004. A null or empty input returns an empty list with
     * no end row, even when endAdded is true.
     */
    public static List<CommentItem> buildItems(List<CommentBean> comments, boolean endAdded) {
        LinkedList<CommentItem> items = new LinkedList<>();
        if (comments != null && !comments.isEmpty()) {
            // 评论项
            for (CommentBean comment : comments) {
                items.add(new CommentItem(2001, comment));

                // 两种情况：
                // 1. 高亮回复；2. 最新回复
                if (CollectionUtils.isNotEmpty(comment.subReviews) ||
                        CollectionUtils.isNotEmpty(comment.myNowReplyComments) ||
                        comment.previousReviewsCount > 0 ||
                        comment.moreReviewsCount > 0) {


                    // 折叠栏
                    if (comment.previousReviewsCount > 0) {
                        items.add(new CommentItem(2003, comment));
                    }

                    // 高亮回复项
                    if (CollectionUtils.isNotEmpty(comment.subReviews)) {
                        for (CommentBean subComment : comment.subReviews) {
                            items.add(new CommentItem(2002, subComment));
                        }
                    }

                    // 最新回复项
                    if (CollectionUtils.isNotEmpty(comment.myNowReplyComments)) {
                        for (CommentBean subComment : comment.myNowReplyComments) {
                            items.add(new CommentItem(2002, subComment));
                        }
                    }

                    // 查看最新回复栏
                    if (comment.moreReviewsCount > 0) {
                        items.add(new CommentItem(2004, comment));
                    }

                }
            }

            // 尾部brick
            if (endAdded) {
                addEndItem(items);
            }
        }
        return items;
    }

    public static void addEndItem(List<CommentItem> items) {
        // 尾部brick
        if (CollectionUtils.isNotEmpty(items)) {
            // The end row has type 1 and no payload, and it is added only to a non-empty list.
            items.add(new CommentItem(1));
        }
    }

    private int type = 0;
    /**
     * Which of comment and post is set depends on the constructor used; the end row has neither.
     */
    private CommentBean comment;
    private PostDataBean post;

    public CommentItem(int type) {
        this.type = type;
    }

    public CommentItem(int type, CommentBean comment) {
        this.type = type;
        this.comment = comment;
    }

    public CommentItem(int type, PostDataBean post) {
        this.type = type;
        this.post = post;
    }

    public int getType() {
        return type;
    }

    public CommentBean getComment() {
        return comment;
    }

    public PostDataBean getPost() {
        return post;
    }
}
