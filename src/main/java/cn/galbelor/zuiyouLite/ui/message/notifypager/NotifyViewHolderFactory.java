/*
 * Creates the RecyclerView holder for each row type code that NotifyItem assigns. It inflates the
 * layout that holder expects into the parent without attaching it.
 */
package cn.galbelor.zuiyouLite.ui.message.notifypager;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.message.notifypager.holder.BlankHolder;
import cn.galbelor.zuiyouLite.ui.message.notifypager.holder.CommentLikeHolder;
import cn.galbelor.zuiyouLite.ui.message.notifypager.holder.DownloadPostHolder;
import cn.galbelor.zuiyouLite.ui.message.notifypager.holder.EmptyHolder;
import cn.galbelor.zuiyouLite.ui.message.notifypager.holder.FeedbackHolder;
import cn.galbelor.zuiyouLite.ui.message.notifypager.holder.FollowHolder;
import cn.galbelor.zuiyouLite.ui.message.notifypager.holder.LikeCommentViewHolder;
import cn.galbelor.zuiyouLite.ui.message.notifypager.holder.LikeImagesHolder;
import cn.galbelor.zuiyouLite.ui.message.notifypager.holder.LikeThumbHolder;
import cn.galbelor.zuiyouLite.ui.message.notifypager.holder.LikeThumbViewHolder;
import cn.galbelor.zuiyouLite.ui.message.notifypager.holder.NotifyViewHolder;
import cn.galbelor.zuiyouLite.ui.message.notifypager.holder.PostLikeHolder;
import cn.galbelor.zuiyouLite.ui.message.notifypager.holder.SessionViewHolder;
import cn.galbelor.zuiyouLite.ui.message.notifypager.holder.ShareHolder;
import cn.galbelor.zuiyouLite.ui.message.notifypager.holder.TitleHolder;

public class NotifyViewHolderFactory {
    /**
     * Each branch tests one exact code, so their order does not matter. Several holders share a
     * layout: 1001, 1002, 1004, 1005, 3001 and 3003 use the post-like layout, 1003 and 3002 use
     * the post-recommend layout, and the session and header rows both use the chat item layout.
     */
    public static NotifyViewHolder createViewHolder(Activity activity, ViewGroup parent, int viewType) {

        if (viewType == 4001) {
            return new SessionViewHolder(LayoutInflater.from(activity).inflate(R.layout.layout_notify_chat_item, parent, false), activity);
        } else if (viewType == 10000001) {
            return new FeedbackHolder(LayoutInflater.from(activity).inflate(R.layout.layout_notify_chat_item, parent, false), activity);
        } else if (viewType == 1003) {
            return new LikeImagesHolder(LayoutInflater.from(activity).inflate(R.layout.layout_notify_postrecommend_item, parent, false), activity);
        } else if (viewType == 1001) {
            return new PostLikeHolder(LayoutInflater.from(activity).inflate(R.layout.layout_notify_postlike_item, parent, false), activity);
        } else if (viewType == 1002) {
            return new LikeThumbHolder(LayoutInflater.from(activity).inflate(R.layout.layout_notify_postlike_item, parent, false), activity);
        } else if (viewType == 1004) {
            return new ShareHolder(LayoutInflater.from(activity).inflate(R.layout.layout_notify_postlike_item, parent, false), activity);
        } else if (viewType == 1005) {
            return new DownloadPostHolder(LayoutInflater.from(activity).inflate(R.layout.layout_notify_postlike_item, parent, false), activity);
        } else if (viewType == 2001) {
            return new FollowHolder(LayoutInflater.from(activity).inflate(R.layout.layout_notify_fansadd_item, parent, false), activity);
        } else if (viewType == 3001) {
            return new LikeThumbViewHolder(LayoutInflater.from(activity).inflate(R.layout.layout_notify_postlike_item, parent, false), activity);
        } else if (viewType == 3003) {
            return new CommentLikeHolder(LayoutInflater.from(activity).inflate(R.layout.layout_notify_postlike_item, parent, false), activity);
        } else if (viewType == 3002) {
            return new LikeCommentViewHolder(LayoutInflater.from(activity).inflate(R.layout.layout_notify_postrecommend_item, parent, false), activity);
        }  else if (viewType == 1) {
            return new TitleHolder(LayoutInflater.from(activity).inflate(R.layout.layout_notify_title_item, parent, false));
        } else if (viewType == 2) {
            return new EmptyHolder(LayoutInflater.from(activity).inflate(R.layout.layout_notify_unread_line_item, parent, false));
        } else {
            return new BlankHolder(LayoutInflater.from(activity).inflate(R.layout.layout_notify_none_item, parent, false));
        }
    }
}
