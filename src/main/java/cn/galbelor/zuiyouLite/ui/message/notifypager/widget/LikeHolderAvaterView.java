/*
 * Shows one, two or three member avatars, picking a group of avatar views by how many members it
 * is given. setJsonArrayData turns a JSON array into a MemberInfoBean list, and setJsonOneData
 * does the same but keeps only the first member. Both pass the result to setMemberInfoDatas, which
 * switches the groups' visibility and loads each avatar image by id. Only the single-avatar group
 * gets a click listener, which opens that member's profile.
 */
package cn.galbelor.zuiyouLite.ui.message.notifypager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.ui.user.member.MemberProfileActivity;
import cn.galbelor.zuiyouLite.widget.AvatarView;

import com.solvevio.json.JsonHelper;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;

public class LikeHolderAvaterView extends RelativeLayout {

    private AvatarView oneAvatar;

    private View twoAvatarView;
    private AvatarView avatar1;
    private AvatarView avatar2;

    private View threeAvatarView;
    private AvatarView avatar31;
    private AvatarView avatar32;
    private AvatarView avatar33;


    public LikeHolderAvaterView(Context context) {
        this(context, null);
    }


    public LikeHolderAvaterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public LikeHolderAvaterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated with this view as its attached parent before initViews runs,
        // because initViews looks up the child ids in that inflated content.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_notify_postlike_avater_view,this);
        initViews();
    }

    private void initViews() {
        oneAvatar = this.findViewById(R.id.one_avater);

        twoAvatarView = this.findViewById(R.id.two_avater_view);
        avatar1 = this.findViewById(R.id.avater1);
        avatar2 = this.findViewById(R.id.avater2);

        threeAvatarView = this.findViewById(R.id.three_avater_view);
        avatar31 = this.findViewById(R.id.avater_3_1);
        avatar32 = this.findViewById(R.id.avater_3_2);
        avatar33 = this.findViewById(R.id.avater_3_3);

    }


    /**
     * A null or empty array hides the two- and three-avatar groups. Any other array is turned back
     * into a string and parsed as a whole list. A five-member array therefore ends up showing only
     * its first three members.
     */
    public void setJsonArrayData(JSONArray jsonArray) {
        if (null == jsonArray || jsonArray.length() <= 0) {
            setMemberInfoDatas(null);
            return;
        }
        List<MemberInfoBean> list = JsonHelper.fromJsonList(jsonArray.toString(),MemberInfoBean.class);
        setMemberInfoDatas(list);
    }

    /**
     * Parses the whole array but passes on a one-element list holding just its first member, so
     * the single-avatar group is chosen. If parsing returns null, the views are left as they were.
     */
    public void setJsonOneData(JSONArray jsonArray) {
        if (null == jsonArray || jsonArray.length() <= 0) {
            setMemberInfoDatas(null);
            return;
        }
        //one avatar only need the first one
        List<MemberInfoBean> list = JsonHelper.fromJsonList(jsonArray.toString(),MemberInfoBean.class);
        if (null != list) {
            List<MemberInfoBean> onelist = new LinkedList<>();
            onelist.add(list.get(0));
            setMemberInfoDatas(onelist);
        }
    }

    /**
     * The group is chosen by list size: one member shows oneAvatar, two show the pair, and three
     * or more show the trio with the first three members. Each branch hides the other groups, but
     * an empty list hides only the two- and three-avatar groups.
     */
    public void setMemberInfoDatas(final List<MemberInfoBean> members) {
        if (null == members || members.isEmpty()) {
            twoAvatarView.setVisibility(GONE);
            threeAvatarView.setVisibility(GONE);
            return;
        }

        if (members.size() == 1) {
            twoAvatarView.setVisibility(GONE);
            threeAvatarView.setVisibility(GONE);
            oneAvatar.setVisibility(VISIBLE);
            oneAvatar.setAvatarById(members.get(0).avatarId);

            // The listener captures this call's members list, so a tap opens the profile of the
            // member passed in the most recent single-member call.
            oneAvatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MemberProfileActivity.open(getContext(), members.get(0).id);
                }
            });
        } else if (members.size() == 2) {
            oneAvatar.setVisibility(GONE);
            threeAvatarView.setVisibility(GONE);
            twoAvatarView.setVisibility(VISIBLE);
            avatar1.setAvatarById(members.get(0).avatarId);
            avatar2.setAvatarById(members.get(1).avatarId);
        } else if (members.size() >= 3) {
            oneAvatar.setVisibility(GONE);
            twoAvatarView.setVisibility(GONE);
            threeAvatarView.setVisibility(VISIBLE);
            avatar31.setAvatarById(members.get(0).avatarId);
            avatar32.setAvatarById(members.get(1).avatarId);
            avatar33.setAvatarById(members.get(2).avatarId);
        }

    }
}
