/*
 * Contract between the member-list screen and its sources: refresh restarts paging, loadPage
 * fetches the next page, and results or errors return through UserListView.
 */
package cn.galbelor.zuiyouLite.ui.user.follower;

import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;

import java.util.List;

public abstract class UserListPresenter {

    public abstract void refresh(UserListView view);

    public abstract void loadPage(UserListView view);

    public interface UserListView {

        /**
         * isRefresh tells the view to replace its list rather than append.
         */
        void onMembersLoaded(List<MemberInfoBean> members, boolean hasMore, boolean isRefresh);

        void onLoadFailed(Throwable err);
    }
}
