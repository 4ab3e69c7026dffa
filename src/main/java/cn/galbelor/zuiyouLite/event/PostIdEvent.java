/*
 * Carries a single post id passed to the constructor.
 */
package cn.galbelor.zuiyouLite.event;

public class PostIdEvent {

    public long postId;

    public PostIdEvent(long postId) {
        this.postId = postId;
    }
}
