/*
 * Binds a like notification: stacked avatars, a sentence naming who liked the comment with the
 * nicknames in bold, a time, and a thumbnail of the liked comment parsed from notify.src. The
 * thumbnail shows the comment's first server image, else its review text, else a blank
 * placeholder, and a video icon when the comment has videos. A click opens the comment detail by
 * notify.pid and notify.rid, and a long press offers the delete menu.
 */
package cn.galbelor.zuiyouLite.ui.message.notifypager.holder;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.comment.CommentBean;
import cn.galbelor.zuiyouLite.data.media.ServerImageBean;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.push.data.Notify;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.message.notifypager.NotifyItem;
import cn.galbelor.zuiyouLite.ui.message.notifypager.widget.LikeHolderAvaterView;
import cn.galbelor.zuiyouLite.ui.slide.ActivitySlideDetail;
import cn.galbelor.zuiyouLite.util.TimeUtil;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

import com.solvevio.json.JsonHelper;

import java.util.List;

public class LikeThumbViewHolder extends NotifyViewHolder {

    private LikeHolderAvaterView avatarsView;
    private AppCompatTextView likeDesc, timeView;
    private WebImageView thumbCover;
    private AppCompatTextView thumbBrief;
    private ImageView videoIcon;

    private Activity activity;

    public LikeThumbViewHolder(View view, Activity activity) {
        super(view);

        this.activity = activity;

        avatarsView = (LikeHolderAvaterView) view.findViewById(R.id.avatars_view);
        likeDesc = (AppCompatTextView) view.findViewById(R.id.like_des);
        timeView = (AppCompatTextView) view.findViewById(R.id.time);
        thumbCover = (WebImageView) view.findViewById(R.id.thumb_cover);
        thumbBrief = (AppCompatTextView) view.findViewById(R.id.thumb_brief);
        videoIcon = (ImageView) view.findViewById(R.id.icon_video);
    }

    @Override
    public void bind(NotifyItem item) {
        Notify notify = item.getNotification();
        if (notify != null) {
            avatarsView.setJsonArrayData(notify.members);
            bindThumb(notify);
            bindLikeText(notify);
            bindClick(itemView, notify);
            bindLongPress(itemView, likeDesc, item);
        }
    }

    private void bindLikeText(Notify notify) {
        if (notify == null) {
            return;
        }

        // 点赞
        if (notify != null && notify.members != null && notify.members.length() > 0) {
            // The members JSON array is parsed again into MemberInfoBean objects; if it is empty
            // or fails to parse, likeDesc is not set here.
            List<MemberInfoBean> members = JsonHelper.fromJsonList(notify.members.toString(), MemberInfoBean.class);

            if (members != null && !members.isEmpty()) {
                MemberInfoBean m1 = members.get(0);
                MemberInfoBean m2 = null;
                if (members.size() == 2) {
                    m2 = members.get(1);
                }

                // One member, two members, or more: the last branch covers three or more and takes
                // the count from notify.like, not from the list size.
                if (members.size() == 1) {
                    // 张三
                    if (m1 != null && !TextUtils.isEmpty(m1.nickName)) {
                        int n1 = m1.nickName.length();
                        SpannableString sp = new SpannableString(
                                StringRes.getString2(R.string.liked_your_comment, m1.nickName));
                        // Bolding characters 0 to n1 marks the nickname only because the formatted
                        // string begins with the first nickname.
                        sp.setSpan(new StyleSpan(Typeface.BOLD), 0, n1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        likeDesc.setText(sp);
                    }
                } else if (members.size() == 2) {
                    // 李四&张三
                    if (m1 != null && !TextUtils.isEmpty(m1.nickName)
                            && m2 != null && !TextUtils.isEmpty(m2.nickName)) {
                        int n1 = m1.nickName.length();
                        int n2 = m2.nickName.length();
                        String full = StringRes.getString2(R.string.two_liked_your_comment, m1.nickName, m2.nickName);
                        SpannableString sp = new SpannableString(full);
                        StyleSpan styleSpan1 = new StyleSpan(Typeface.BOLD);
                        StyleSpan styleSpan2 = new StyleSpan(Typeface.BOLD);
                        sp.setSpan(styleSpan1, 0, n1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        // The second nickname's span starts at its first occurrence in the full
                        // text. Example: "Ann" and "Bo" bold Ann at 0–3 and Bo at indexOf("Bo")
                        // for two characters.
                        sp.setSpan(styleSpan2, full.indexOf(m2.nickName), full.indexOf(m2.nickName) + n2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        likeDesc.setText(sp);
                    }
                } else {
                    // 那谁等xx人
                    if (m1 != null && !TextUtils.isEmpty(m1.nickName)) {
                        int n1 = m1.nickName.length();
                        SpannableString sp = new SpannableString(
                                StringRes.getString2(R.string.more_liked_your_comment, m1.nickName, Integer.valueOf(notify.like)));
                        sp.setSpan(new StyleSpan(Typeface.BOLD), 0, n1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        likeDesc.setText(sp);
                    }
                }
            }
        }

        // The time is set even when no member text could be built; a value of 0 shows an empty
        // time.
        timeView.setText(notify.time == 0 ? "" : TimeUtil.formatTime(notify.time * 1000));
    }

    private void bindThumb(Notify notify) {
        if (notify == null) {
            return;
        }

        // notify.src holds the liked comment's JSON; if it does not parse, the thumbnail and video
        // icon are left as they were.
        CommentBean commentBean = JsonHelper.fromJson(notify.src, CommentBean.class);
        if (commentBean != null) {
            ServerImageBean imageBean = null;
            if (commentBean.serverImages != null && !commentBean.serverImages.isEmpty()) {
                imageBean = commentBean.serverImages.get(0);
            }
            String brief = commentBean.reviewContent;

            // Order of preference: first server image, then non-empty review text, then neither.
            if (imageBean != null) {
                thumbCover.setVisibility(View.VISIBLE);
                thumbBrief.setVisibility(View.GONE);
                thumbCover.setWebImage(ImageUrls.fromServerImage(imageBean.id, imageBean, 0));
            } else if (!TextUtils.isEmpty(brief)) {
                thumbCover.setVisibility(View.GONE);
                thumbBrief.setVisibility(View.VISIBLE);
                thumbBrief.setText(brief);
            } else {
                // INVISIBLE rather than GONE keeps the cover's space in the layout when there is
                // nothing to show.
                thumbCover.setVisibility(View.INVISIBLE);
                thumbBrief.setVisibility(View.GONE);
            }

            if (commentBean.commentVideos != null && commentBean.commentVideos.size() > 0) {
                videoIcon.setVisibility(View.VISIBLE);
            } else {
                videoIcon.setVisibility(View.GONE);
            }
        }
    }

    private void bindClick(View view, final Notify notify) {
        if (notify == null || view == null) {
            return;
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the comment-recommendation row, the post and comment ids come straight
                // from notify fields, with no JSON parsing.
                ActivitySlideDetail.startFromComment(activity, null, notify.pid, null, notify.rid);
            }
        });
    }


}
