/*
 * Callbacks that the comment composer sends to its host: toolbar actions, idle changes, taps on
 * picked media, and the final send with the content and the reply target.
 */
package cn.galbelor.zuiyouLite.widget.publisher;

import cn.galbelor.zuiyouLite.data.media.AudioBean;

import com.zhihu.matisse.ResultItem;

import java.util.List;

/**
 * What the comment composer asks of its host.
 */
public interface OnPublisherClickListener {

    /**
     * 0 pick video, 1 pick image, 2 like, 3 collect, 4 share, 5 long-press like.
     */
    void onActionClick(int action);

    /**
     * idle is the composer's new idle state, reported when it changes.
     */
    void onIdleChanged(boolean idle);

    /**
     * An image among the picked media was tapped: open the picked images at that id.
     */
    void onImageClick(List<ResultItem> items, long currentId);

    /**
     * A picked video was tapped.
     */
    void onMediaClick(ResultItem item);

    /**
     * Send the comment; replyId 0 answers the post, any other id that comment.
     */
    void onSend(List<ResultItem> media, AudioBean audio, String text, long replyId);
}
