/*
 * Carries the id of one post, assigned in the constructor.
 */
package cn.galbelor.zuiyouLite.event;

public class LikeEvent {

    public long postId;

    public LikeEvent(long postId) {
        this.postId = postId;
    }
}
