/*
 * Renders a notification about a comment, with the first member's name in bold, the comment's
 * source name and content, a thumbnail and a relative time. bind runs its steps only when the item
 * carries a Notify. bindThumb, bindText and bindClick each parse notify.newer as a CommentBean on
 * their own, and bindText parses notify.members as a JSON list of members. Clicking the row opens
 * the slide detail screen with the notification's pid and the comment's id and parent id, and long
 * press is wired through the base class on the row and the description view.
 */
package cn.galbelor.zuiyouLite.ui.message.notifypager.holder;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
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
import cn.galbelor.zuiyouLite.util.CollectionUtils;
import cn.galbelor.zuiyouLite.util.TimeUtil;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;
import com.solvevio.json.JsonHelper;

import java.util.List;

public class CommentLikeHolder extends NotifyViewHolder {

    /**
     * Kept from the constructor so the click listener can launch the detail screen.
     */
    private Activity activity;
    private LikeHolderAvaterView avatarsView;
    private AppCompatTextView likeDesc;
    private AppCompatTextView timeView;

    private WebImageView thumbCover;
    private AppCompatTextView thumbBrief;

    private ImageView videoIcon;

    public CommentLikeHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        avatarsView = (LikeHolderAvaterView) itemView.findViewById(R.id.avatars_view);
        likeDesc = (AppCompatTextView) itemView.findViewById(R.id.like_des);
        timeView = (AppCompatTextView) itemView.findViewById(R.id.time);

        thumbCover = (WebImageView) itemView.findViewById(R.id.thumb_cover);
        thumbBrief = (AppCompatTextView) itemView.findViewById(R.id.thumb_brief);

        videoIcon = (ImageView) itemView.findViewById(R.id.icon_video);

    }

    @Override
    public void bind(NotifyItem item) {
        Notify notify = item.getNotification();
        if (notify != null) {
            avatarsView.setJsonOneData(notify.members);
            bindThumb(notify);
            bindText(notify);
            bindClick(itemView, notify);
            // Long press is attached to the whole row and to the description text view.
            bindLongPress(itemView, likeDesc, item);
        }
    }

    private void bindText(Notify notify) {
        if (notify == null) {
            return;
        }

        // The members JSON must be non-null and non-empty before it is parsed. Otherwise the
        // description is not set here, and only the time is updated.
        if (notify != null && notify.members != null && notify.members.length() > 0) {
            List<MemberInfoBean> infoBeanList = JsonHelper.fromJsonList(notify.members.toString(),
                    MemberInfoBean.class);
            if (infoBeanList != null && !infoBeanList.isEmpty()) {
                MemberInfoBean member1 = infoBeanList.get(0);

                if (member1 != null && !TextUtils.isEmpty(member1.nickName)) {
                    int nick1Length = member1.nickName.length();
                    // When newer parses to a comment, its source name is prefixed as a mention.
                    // For example, sourceName "Ann" and content "nice" give "@Ann nice". When it
                    // does not parse, the prefix is empty.
                    CommentBean comment = JsonHelper.fromJson(notify.newer, CommentBean.class);
                    String lesserName = "";
                    if (comment != null) {
                        lesserName = "@" + comment.sourceName + " ";
                    }

                    SpannableString string = new SpannableString(StringRes.getString(R
                            .string.post_be_comment, member1.nickName, lesserName + notify.content));
                    int flag = Spannable.SPAN_INCLUSIVE_INCLUSIVE;
                    StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

                    // Bolds the first nick1Length characters. These are the nickname only when the
                    // post_be_comment format places it first: nickName "Bo" bolds characters 0 to
                    // 2.
                    string.setSpan(boldSpan, 0, nick1Length, flag);
                    likeDesc.setText(string);
                }
            }

        }

        // notify.time is multiplied by 1000 before formatting, so 90 becomes 90000. A time of 0
        // shows an empty string.
        timeView.setText(notify.time == 0 ? "" : TimeUtil.formatTime(notify.time * 1000));
    }

    private void bindThumb(Notify notify) {
        if (notify == null) {
            return;
        }

        CommentBean comment = JsonHelper.fromJson(notify.newer, CommentBean.class);

        if (comment != null) {
            // Only the first server image is used for the thumbnail.
            ServerImageBean serverImageBean = CollectionUtils.isEmpty(comment.serverImages) ? null
                    : comment.serverImages.get(0);
            String content = comment.sReviewContent;

            // An image takes priority over text. With neither, the cover is INVISIBLE rather than
            // GONE, so it keeps its layout space while the brief text is removed.
            if (serverImageBean != null) {
                thumbCover.setVisibility(View.VISIBLE);
                thumbBrief.setVisibility(View.GONE);
                thumbCover.setWebImage(ImageUrls.buildUrl(serverImageBean.id, serverImageBean, 0));
            } else if (!TextUtils.isEmpty(content)) {
                thumbCover.setVisibility(View.GONE);
                thumbBrief.setVisibility(View.VISIBLE);
                thumbBrief.setText(content);
            } else {
                thumbCover.setVisibility(View.INVISIBLE);
                thumbBrief.setVisibility(View.GONE);
            }

            // The video icon is hidden for every comment notification that parses.
            videoIcon.setVisibility(View.GONE);
        }
    }

    private void bindClick(View container, Notify notify) {
        if (notify == null || container == null) {
            return;
        }

        // The comment is parsed once at bind time and captured by the listener. If it is null,
        // clicks do nothing.
        CommentBean comment = JsonHelper.fromJson(notify.newer, CommentBean.class);

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (comment != null) {
                    ActivitySlideDetail.startFromCommentWithParent(activity, null, notify.pid, null,
                            comment.commentId, comment.parentCommentId);
                }
            }
        });
    }
}
