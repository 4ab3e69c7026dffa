/*
 * Wraps one comment bean, stored exactly as passed to the constructor.
 */
package cn.galbelor.zuiyouLite.event;

import cn.galbelor.zuiyouLite.data.comment.CommentBean;

public class CommentAddEvent {
    public CommentBean comment;

    public CommentAddEvent(CommentBean bean) {
        this.comment = bean;
    }
}
