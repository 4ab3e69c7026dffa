/*
 * Binds a row about activity on the user's post: avatars, a sentence naming the first member in
 * bold, a time, and a thumbnail showing either the post's first image or its text. Tapping the row
 * opens the post detail at the reply given by the notification's pid and rid. Each helper checks
 * the notification for null and parses notification.src or notification.members on its own.
 * Nothing is shared between helpers beyond the view fields.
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
import cn.galbelor.zuiyouLite.data.media.ServerImageBean;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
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

public class LikeThumbHolder extends NotifyViewHolder {
    private LikeHolderAvaterView avatars;
    private AppCompatTextView likeDes;
    private AppCompatTextView time;
    private WebImageView thumbCover;
    private AppCompatTextView thumbBrief;
    private ImageView iconVideo;
    private Activity activity;

    public LikeThumbHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        avatars = itemView.findViewById(R.id.avatars_view);
        likeDes = itemView.findViewById(R.id.like_des);
        time = itemView.findViewById(R.id.time);
        thumbCover = itemView.findViewById(R.id.thumb_cover);
        thumbBrief = itemView.findViewById(R.id.thumb_brief);
        iconVideo = itemView.findViewById(R.id.icon_video);

    }

    @Override
    public void bind(NotifyItem notifyItem) {
        Notify notification = notifyItem.getNotification();
        if (notification != null) {
            avatars.setJsonOneData(notification.members);
            bindThumb(notification);
            bindText(notification);
            bindClick(itemView, notification);
            bindLongPress(itemView, likeDes, notifyItem);
        }
    }


    /**
     * When the member list is missing, empty or the first nickname is blank, the description keeps
     * its old text; only the time is always rewritten.
     */
    private void bindText(Notify notification) {
        if (notification == null) {
            return;
        }
        if (notification != null && notification.members != null
                && notification.members.length() > 0) {
            // members is converted to a string and parsed again as a list of member beans; only
            // the first entry is used.
            List<MemberInfoBean> members = JsonHelper.fromJsonList(
                    notification.members.toString(), MemberInfoBean.class);
            if (members != null && !members.isEmpty()) {
                MemberInfoBean member = members.get(0);
                if (member != null && !TextUtils.isEmpty(member.nickName)) {
                    int length = member.nickName.length();
                    SpannableString spannableString = new SpannableString(StringRes.formatString(R.string.post_be_comment
                            , member.nickName, notification.content));
                    // Bolds the first length characters, which cover the nickname only when the
                    // format string puts the nickname first, e.g. "Ann" bolds characters 0 to 3.
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, length
                            , Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    likeDes.setText(spannableString);
                }
            }
        }
        time.setText(notification.time == 0 ? "" : TimeUtil.formatTime(notification.time * 1000));
    }

    /**
     * Picks one of three layouts: the first image as cover, otherwise the post text, otherwise an
     * invisible cover. The video icon is set separately from the post's video list. If the post
     * fails to parse, all four views keep their previous state.
     */
    private void bindThumb(Notify notification) {
        if (notification == null) {
            return;
        }
        PostDataBean postDataBean = JsonHelper.fromJson(notification.src, PostDataBean.class);
        if (postDataBean != null) {
            ServerImageBean image = null;
            if (postDataBean.images == null || postDataBean.images.isEmpty()) {
                image = null;
            } else {
                image = postDataBean.images.get(0);
            }
            String content = postDataBean.content;
            if (image != null) {
                thumbCover.setVisibility(View.VISIBLE);
                thumbBrief.setVisibility(View.GONE);
                thumbCover.setWebImage(ImageUrls.getUrl(image.id, image, 0));
            } else if (!TextUtils.isEmpty(content)) {
                thumbCover.setVisibility(View.GONE);
                thumbBrief.setVisibility(View.VISIBLE);
                thumbBrief.setText(content);
            } else {
                // INVISIBLE rather than GONE keeps the cover's space, so the row layout stays the
                // same when the post has neither image nor text.
                thumbCover.setVisibility(View.INVISIBLE);
                thumbBrief.setVisibility(View.GONE);
            }
            if (postDataBean.videoJsons != null && postDataBean.videoJsons.size() > 0) {
                iconVideo.setVisibility(View.VISIBLE);
            } else {
                iconVideo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The parsed post only guards the click; the detail is opened with the notification's own pid
     * and rid, and the stored activity is used as the context.
     */
    private void bindClick(View itemView, Notify notification) {
        if (notification != null && itemView != null) {
            PostDataBean post = JsonHelper.fromJson(notification.src, PostDataBean.class);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (post != null) {
                        ActivitySlideDetail.startFromComment(activity,null, notification.pid, null, notification.rid);
                    }
                }
            });
        } else {
            return;
        }

    }
}
