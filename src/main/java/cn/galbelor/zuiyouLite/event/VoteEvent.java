/*
 * Bundles a post id, a liked flag and a member id, which the constructor takes in that order.
 */
package cn.galbelor.zuiyouLite.event;

public class VoteEvent {

    public long postId;
    public boolean liked;
    public long memberId;

    public VoteEvent(long postId, boolean liked, long memberId) {
        this.liked = liked;
        this.postId = postId;
        this.memberId = memberId;
    }
}
