/*
 * Post id and int state, set directly on public fields.
 */
package cn.galbelor.zuiyouLite.event;

public class PostStateEvent {
    public long postId;
    public int state;
}
