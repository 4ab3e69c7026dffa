/*
 * Payload of a post's like change whose constructor stores each argument in the field at the same
 * position; liked is also copied into likeCount.
 */
package cn.galbelor.zuiyouLite.event;

/**
 * Sent on "event_like_function" after a post's like state changes locally. The five values after
 * postId follow the order of PostInfo.updateLikeStatus, so receivers pass them on in order:
 * reviewId is the up count, likeState the down count, likeCount the like state (also in liked),
 * dislikeCount the express type and source the express count flag (1, -1 or 0).
 */
public class LikeEvent2 {
    public long postId;
    public int reviewId;
    public int likeState;
    public int likeCount;
    public int dislikeCount;
    public int source;
    public int liked;

    public LikeEvent2(long postId, int upCount, int downCount, int liked, int expressType, int expressFlag) {
        this.postId = postId;
        this.reviewId = upCount;
        this.likeState = downCount;
        // After construction, likeCount and liked always hold the same value.
        this.likeCount = liked;
        this.dislikeCount = expressType;
        this.source = expressFlag;
        this.liked = liked;
    }
}
