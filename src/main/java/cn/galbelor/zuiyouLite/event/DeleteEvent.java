/*
 * Holds one post id, set directly since no constructor exists.
 */
package cn.galbelor.zuiyouLite.event;

public class DeleteEvent {

    public long postId;
}
