/*
 * Post id with int status, assigned straight to public fields.
 */
package cn.galbelor.zuiyouLite.event;

public class PostStatusEvent {

    public long postId;
    public int status;
}
