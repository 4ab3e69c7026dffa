/*
 * Renders a notification about likes on a post: avatars from the members array, the post's first
 * image or text as a thumbnail, a message worded for one, two or more members, and a relative
 * time. The post is read by parsing notify.src as a PostDataBean, separately in bindThumb and
 * bindClick, and tapping opens that post's detail screen. bindText is protected, and the
 * description, time and avatar views are protected fields, so DownloadPostHolder reuses this
 * binding with different wording.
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

public class PostLikeHolder extends NotifyViewHolder {

    private Activity activity;
    /**
     * Protected so subclasses that override bindText can write the description and time.
     */
    protected LikeHolderAvaterView avatarsView;
    protected AppCompatTextView likeDesc;
    protected AppCompatTextView timeView;

    private WebImageView thumbCover;
    private AppCompatTextView thumbBrief;

    private ImageView videoIcon;

    public PostLikeHolder(View itemView, Activity activity) {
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
            avatarsView.setJsonArrayData(notify.members);
            bindThumb(notify);
            // Goes through virtual dispatch, so a subclass's bindText replaces this text logic
            // while the thumbnail and click stay the same.
            bindText(notify);
            bindClick(itemView, notify);
            bindLongPress(itemView, likeDesc, item);
        }
    }

    protected void bindText(Notify notify) {
        if (notify == null) {
            return;
        }

        if (notify != null && notify.members != null && notify.members.length() > 0) {
            List<MemberInfoBean> infoBeanList = JsonHelper.fromJsonList(notify.members.toString(),
                    MemberInfoBean.class);
            if (infoBeanList != null && !infoBeanList.isEmpty()) {
                MemberInfoBean member1 = infoBeanList.get(0);
                // Set only for exactly two members. For three or more it stays null and the count
                // wording is used instead.
                MemberInfoBean member2 = infoBeanList.size() == 2 ? infoBeanList.get(1) : null;

                // With one member, the liked_your_post text is built and the first nickname-length
                // characters are bolded.
                if (infoBeanList.size() == 1) {
                    if (member1 != null && !TextUtils.isEmpty(member1.nickName)) {
                        int nick1Length = member1.nickName.length();
                        SpannableString string = new SpannableString(StringRes.getString(R
                                .string.liked_your_post, member1.nickName));
                        int flag = Spannable.SPAN_INCLUSIVE_INCLUSIVE;
                        StyleSpan boldSpan1 = new StyleSpan(Typeface.BOLD);

                        string.setSpan(boldSpan1, 0, nick1Length, flag);

                        likeDesc.setText(string);
                    }
                } else if (infoBeanList.size() == 2) {
                    // Both nicknames must be non-empty, or this branch leaves the description
                    // unset.
                    if (member1 != null && !TextUtils.isEmpty(member1.nickName)
                            && member2 != null && !TextUtils.isEmpty(member2.nickName)) {
                        int nick1Length = member1.nickName.length();
                        int nick2Length = member2.nickName.length();
                        String text = StringRes.getString(R.string.two_liked_your_post, member1.nickName,
                                member2.nickName);

                        SpannableString string = new SpannableString(text);
                        int flag = Spannable.SPAN_INCLUSIVE_INCLUSIVE;
                        StyleSpan boldSpan1 = new StyleSpan(Typeface.BOLD);
                        StyleSpan boldSpan2 = new StyleSpan(Typeface.BOLD);

                        string.setSpan(boldSpan1, 0, nick1Length, flag);
                        // The second span starts at indexOf of member2's name. For a formatted
                        // text "Ann and Bob ...", it covers characters 8 to 11. A name that also
                        // appears earlier gets its span at that first match.
                        string.setSpan(boldSpan2, text.indexOf(member2.nickName), text.indexOf(member2.nickName) + nick2Length, flag);
                        likeDesc.setText(string);
                    }

                } else {
                    // Three or more members: only the first nickname appears. notify.like fills
                    // the count in the more_liked_your_post format.
                    if (member1 != null && !TextUtils.isEmpty(member1.nickName)) {
                        int nick1Length = member1.nickName.length();
                        SpannableString string = new SpannableString(StringRes
                                .getString(R.string.more_liked_your_post, member1.nickName,
                                notify
                                        .like));
                        int flag = Spannable.SPAN_INCLUSIVE_INCLUSIVE;
                        StyleSpan boldSpan1 = new StyleSpan(Typeface.BOLD);

                        string.setSpan(boldSpan1, 0, nick1Length, flag);
                        likeDesc.setText(string);
                    }
                }
            }
        }

        // notify.time is multiplied by 1000, so 90 becomes 90000 ms. A time of 0 clears the field.
        timeView.setText(notify.time == 0 ? "" : TimeUtil.formatTime(notify.time * 1000));
    }

    private void bindThumb(Notify notify) {
        if (notify == null) {
            return;
        }

        // The thumbnail comes from notify.src, and nothing changes here if it does not parse to a
        // post.
        PostDataBean post = JsonHelper.fromJson(notify.src, PostDataBean.class);

        if (post != null) {
            ServerImageBean serverImageBean = (post.images != null && !post.images.isEmpty()) ?
                    post.images.get(0) : null;
            String content = post.content;

            // An image wins over text. With neither, the cover turns INVISIBLE to keep its space
            // and the brief text is removed.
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

            // The video marker is shown whenever the post lists at least one video JSON.
            if (post.videoJsons != null && post.videoJsons.size() > 0) {
                videoIcon.setVisibility(View.VISIBLE);
            } else {
                videoIcon.setVisibility(View.GONE);
            }
        }
    }

    private void bindClick(View container, Notify notify) {
        if (notify == null || container == null) {
            return;
        }

        // The post is parsed once at bind time and captured by the listener. Clicks do nothing
        // when it is null, and otherwise open the detail for post.postId with the "notify" source.
        PostDataBean post = JsonHelper.fromJson(notify.src, PostDataBean.class);

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (post != null) {
                    ActivitySlideDetail.startDetail(itemView.getContext(), null, post.postId,
                            "notify");
                }
            }
        });
    }
}
