/*
 * Event that carries the comment a row's reply action selected; rows post it on the default
 * EventBus.
 */
package cn.galbelor.zuiyouLite.ui.commentlistofpost.event;

import cn.galbelor.zuiyouLite.data.comment.CommentBean;

public class CommentSelectEvent {

    public CommentBean comment;

    public CommentSelectEvent(CommentBean comment) {
        this.comment = comment;
    }
}
