/*
 * Pairs a post id with a page number, both set on construction.
 */
package cn.galbelor.zuiyouLite.event;

public class PageEvent {

    public long postId;
    public int page;

    public PageEvent(long postId, int page) {
        this.postId = postId;
        this.page = page;
    }
}
