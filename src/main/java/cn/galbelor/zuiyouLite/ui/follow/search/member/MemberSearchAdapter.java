/*
 * Lists member search results and ends the list with one extra footer row that opens the
 * friend-finding screen. The item count is one more than the base adapter's count, and the last
 * position is always the footer type, so even an empty result shows the footer. Member rows show
 * avatar, nickname, fan count and a follow toggle that is hidden on the signed-in account's own
 * entry. Tapping a row opens the profile and posts a SearchClickEvent. Tapping follow passes the
 * login guard, calls the member API and then updates the bean and the button from the reply.
 */
package cn.galbelor.zuiyouLite.ui.follow.search.member;

import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.api.member.MemberApi;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.json.member.FollowStatusJson;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.track.contacts.ContactsTracker;
import cn.galbelor.zuiyouLite.ui.contact.SeekFriendsActivity;
import cn.galbelor.zuiyouLite.ui.follow.search.BaseSearchAdapter;
import cn.galbelor.zuiyouLite.ui.follow.search.BaseSearchViewHolder;
import cn.galbelor.zuiyouLite.ui.follow.search.event.SearchClickEvent;
import cn.galbelor.zuiyouLite.ui.guard.LoginGuard;
import cn.galbelor.zuiyouLite.ui.user.member.MemberProfileActivity;
import cn.galbelor.zuiyouLite.widget.AvatarView;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

/**
 * 描述：搜索用户
 */

public class MemberSearchAdapter extends BaseSearchAdapter {

    /**
     * Package-private; MemberSearchFragment creates it.
     */
    MemberSearchAdapter() {
    }

    // the last item is the "add friends" footer (type 1), the rest are members (type 0)
    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1) return 1;

        return 0;
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer, so base items occupy positions 0 to count-2; e.g. 5
        // results give 6 items, and position 5 is the footer.
        return super.getItemCount() + 1;
    }

    @Override
    public BaseSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            // Footer holder for view type 1; its bind does nothing, so the layout stays static.
            return new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_addfriends_footeritem, parent, false));
        }
        return new MemberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_user, parent, false));
    }

    class FooterViewHolder extends BaseSearchViewHolder {
        FooterViewHolder(View footerView) {
            super(footerView);
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens friend finding and records the click with the contacts tracker, using
                    // "search" for both arguments.
                    SeekFriendsActivity.start(footerView.getContext());
                    ContactsTracker.trackClick("search", "search");
                }
            });
        }

        @Override
        public void bind(Object model) {

        }
    }

    class MemberViewHolder extends BaseSearchViewHolder<MemberInfoBean> {

        private AvatarView avatarView;
        private AppCompatTextView nickView;
        private AppCompatTextView fansCountView;
        private AppCompatTextView followView;

        MemberViewHolder(View itemView) {
            super(itemView);
            avatarView = (AvatarView) itemView.findViewById(R.id.avatar);
            nickView = (AppCompatTextView) itemView.findViewById(R.id.nick);
            fansCountView = (AppCompatTextView) itemView.findViewById(R.id.fans_count);
            followView = (AppCompatTextView) itemView.findViewById(R.id.follow);
        }

        @Override
        public void bind(MemberInfoBean bean) {
            // Compares the signed-in member ID with the row's ID so nobody is offered a follow
            // button for their own account.
            if (AppStore.getAccount().getMemberId() == bean.id) {
                followView.setVisibility(View.GONE);
            } else {
                followView.setVisibility(View.VISIBLE);
            }


            avatarView.setAvatarById(bean.avatarId);
            nickView.setText(bean.nickName);
            fansCountView.setText(StringRes.getString2(R.string.search_member_fans_count, bean.fansCount));

            // Selected state and label both follow isFollowed, so the button looks the same as
            // after a successful toggle.
            followView.setSelected(bean.isFollowed());
            followView.setText(bean.isFollowed() ? StringRes.getString3(R.string.member_following) : StringRes.getString3(R.string.member_follow));

            // Listeners are set again on every bind, so a recycled holder acts on the bean it
            // shows now and not on an earlier one.
            itemView.setOnClickListener(view -> onProfileClick(bean, view));
            followView.setOnClickListener(view -> onFollowClick(bean, view));
        }

        private void onProfileClick(MemberInfoBean bean, View view) {
            MemberProfileActivity.open(itemView.getContext(), bean.id);
            // Lets subscribers know a result was opened.
            EventBus.getDefault().post(new SearchClickEvent());
        }

        private void onFollowClick(MemberInfoBean member, View view) {
            // Does nothing unless the login guard accepts the current context.
            if (LoginGuard.checkLoginContext(itemView.getContext())) {
                // Asks for the opposite of the current state: follow when not followed, cancel
                // when followed.
                MemberApi.followOrCancel(member.id, member.isFollowed() ? false : true).subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }


                    // Failures are swallowed, so the button keeps its previous look.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // Each emitted item is cast to FollowStatusJson before it is applied.
                        onFollowResult((FollowStatusJson) o);
                    }

                    public void onFollowResult(FollowStatusJson json) {
                        // Writing the server's status back into the bean makes the next bind or
                        // tap start from the new state.
                        member.followStatus = json.followStatus;
                        followView.setSelected(json.isFollowed());
                        followView.setText(json.isFollowed() ? StringRes.getString3(R.string.member_following) : StringRes.getString3(R.string.member_follow));
                    }
                });
            }
        }
    }
}
