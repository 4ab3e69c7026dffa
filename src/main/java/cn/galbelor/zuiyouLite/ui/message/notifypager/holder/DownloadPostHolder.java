/*
 * Shows a "downloaded your post" notification. It inherits everything from PostLikeHolder,
 * including avatars, thumbnail from notify.src, row click to the post and long press, and replaces
 * only bindText. That method picks a message for exactly one, exactly two, or more members, bolds
 * the names it can locate, and then sets the time.
 */
package cn.galbelor.zuiyouLite.ui.message.notifypager.holder;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.push.data.Notify;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.util.TimeUtil;
import com.solvevio.json.JsonHelper;

import java.util.List;

public class DownloadPostHolder extends PostLikeHolder {

    public DownloadPostHolder(View itemView, Activity activity) {
        super(itemView, activity);
    }

    /**
     * Called from PostLikeHolder.bind through virtual dispatch, after the thumbnail is bound, so
     * only the wording differs from a like notification.
     */
    @Override
    protected void bindText(Notify notify) {
        if (notify == null) {
            return;
        }

        if (notify != null && notify.members != null && notify.members.length() > 0) {
            List<MemberInfoBean> infoBeanList = JsonHelper.fromJsonList(notify.members.toString(),
                    MemberInfoBean.class);
            if (infoBeanList != null && !infoBeanList.isEmpty()) {
                MemberInfoBean member1 = infoBeanList.get(0);
                // A second member is read only when the list has exactly two entries. Lists of
                // three or more leave it null and use the count message.
                MemberInfoBean member2 = infoBeanList.size() == 2 ? infoBeanList.get(1) : null;

                // With one member, the download_your_post text is built from that nickname, and
                // its first nickname-length characters are bolded.
                if (infoBeanList.size() == 1) {
                    if (member1 != null && !TextUtils.isEmpty(member1.nickName)) {
                        int nick1Length = member1.nickName.length();
                        SpannableString string = new SpannableString(StringRes.getString(R
                                .string.download_your_post, member1.nickName));
                        int flag = Spannable.SPAN_INCLUSIVE_INCLUSIVE;
                        StyleSpan boldSpan1 = new StyleSpan(Typeface.BOLD);

                        string.setSpan(boldSpan1, 0, nick1Length, flag);

                        likeDesc.setText(string);
                    }
                } else if (infoBeanList.size() == 2) {
                    // Both nicknames must be present. If either is null or empty, the description
                    // is not set by this branch.
                    if (member1 != null && !TextUtils.isEmpty(member1.nickName)
                            && member2 != null && !TextUtils.isEmpty(member2.nickName)) {
                        int nick1Length = member1.nickName.length();
                        int nick2Length = member2.nickName.length();
                        String text = StringRes.getString(R.string.two_download_your_post, member1.nickName,
                                member2.nickName);

                        SpannableString string = new SpannableString(text);
                        int flag = Spannable.SPAN_INCLUSIVE_INCLUSIVE;
                        StyleSpan boldSpan1 = new StyleSpan(Typeface.BOLD);
                        StyleSpan boldSpan2 = new StyleSpan(Typeface.BOLD);

                        string.setSpan(boldSpan1, 0, nick1Length, flag);
                        // The second bold span starts at the first occurrence of member2's name in
                        // the formatted text. If that name also appears earlier, for example
                        // inside member1's name, the span starts at that earlier spot.
                        string.setSpan(boldSpan2, text.indexOf(member2.nickName), text.indexOf(member2.nickName) + nick2Length, flag);
                        likeDesc.setText(string);
                    }

                } else {
                    // Three or more members: only the first nickname is named. notify.like is
                    // passed to the more_download_your_post format as the remaining count.
                    if (member1 != null && !TextUtils.isEmpty(member1.nickName)) {
                        int nick1Length = member1.nickName.length();
                        SpannableString string = new SpannableString(StringRes
                                .getString(R.string.more_download_your_post, member1.nickName,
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

        // The timestamp is converted from seconds to milliseconds, and 0 shows as empty.
        timeView.setText(notify.time == 0 ? "" : TimeUtil.formatTime(notify.time * 1000));
    }
}
