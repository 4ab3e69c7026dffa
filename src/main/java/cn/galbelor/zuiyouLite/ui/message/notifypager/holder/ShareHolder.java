/*
 * Replaces the description of the inherited post-like row with share wording chosen by how many
 * members the notification lists. One member gets a single bold name, two members get two bold
 * names, and three or more get the first name plus notification.like. The time is rewritten on
 * every call, while the description stays unchanged when the needed nicknames are blank. Views,
 * layout and the rest of binding come from PostLikeHolder.
 */
package cn.galbelor.zuiyouLite.ui.message.notifypager.holder;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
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

public class ShareHolder extends PostLikeHolder {
    public ShareHolder(View itemView, Activity activity) {
        super(itemView, activity);
    }


    @Override
    protected void bindText(Notify notification) {
        if (notification == null) {
            return;
        }
        if (notification != null && notification.members != null
                && notification.members.length() > 0) {
            List<MemberInfoBean> members = JsonHelper.fromJsonList(
                    notification.members.toString(), MemberInfoBean.class);
            if (members != null && !members.isEmpty()) {
                MemberInfoBean member = members.get(0);
                // member2 is only read when the list has exactly two entries; the size checks
                // below choose the wording.
                MemberInfoBean member2 = null;
                if (members.size() == 2) {
                    member2 = members.get(1);
                }

                if (members.size() == 1) {
                    if (member != null && !TextUtils.isEmpty(member.nickName)) {
                        int length = member.nickName.length();
                        SpannableString spannableString = new SpannableString(StringRes.formatString(R.string.share_your_post,
                                member.nickName));
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, length
                                , Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        likeDesc.setText(spannableString);
                    }
                } else if (members.size() == 2) {
                    if (member != null && !TextUtils.isEmpty(member.nickName) && member2 != null && !TextUtils.isEmpty(member2.nickName)) {
                        int length = member.nickName.length();
                        int length2 = member2.nickName.length();
                        String bibi = StringRes.formatString(R.string.two_share_your_post,
                                member.nickName , member2.nickName);
                        SpannableString spannableString = new SpannableString(bibi);

                        StyleSpan byteSpan_member = new StyleSpan(Typeface.BOLD);
                        StyleSpan byteSpan_member2 = new StyleSpan(Typeface.BOLD);
                        spannableString.setSpan(byteSpan_member, 0, length
                                , Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        // indexOf finds the first occurrence of the second name. When that name
                        // also appears earlier, e.g. both nicknames are "Ann", the second bold
                        // lands on the first name's position.
                        spannableString.setSpan(byteSpan_member2, bibi.indexOf(member2.nickName), bibi.indexOf(member2.nickName) + length2
                                ,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        likeDesc.setText(spannableString);
                    }
                } else {
                    // Three or more members name only the first and pass notification.like as the
                    // second format argument.
                    if (member != null && !TextUtils.isEmpty(member.nickName)) {
                        int length = member.nickName.length();
                        SpannableString spannableString = new SpannableString(StringRes.formatString(R.string.more_share_your_post,
                                member.nickName, notification.like));
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, length
                                , Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        likeDesc.setText(spannableString);
                    }
                }
            }
        }
        // Zero time shows as empty; other values are multiplied by 1000 before formatting.
        timeView.setText(notification.time == 0 ? "" : TimeUtil.formatTime(notification.time * 1000));
    }
}
