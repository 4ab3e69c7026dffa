/*
 * Plain payload of a comment's like change, filled in constructor order with the two ids, both
 * counts and the like state.
 */
package cn.galbelor.zuiyouLite.event;

/**
 * Sent on "event_comment_like" after a comment's like state changes locally; the counts and the
 * state are the values after the change.
 */
public class CommentLikeEvent {
    public long commentId;
    public long postId;
    public int upCount;
    public int downCount;
    public int liked;

    public CommentLikeEvent(long commentId, long postId, int upCount, int downCount, int liked) {
        this.commentId = commentId;
        this.postId = postId;
        this.upCount = upCount;
        this.downCount = downCount;
        this.liked = liked;
    }
}
