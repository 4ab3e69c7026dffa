/*
 * Carries the id of one post, set by the constructor.
 */
package cn.galbelor.zuiyouLite.event;

public class FavoriteEvent {
    public long postId;

    public FavoriteEvent(long postId){
        this.postId = postId;
    }
}
