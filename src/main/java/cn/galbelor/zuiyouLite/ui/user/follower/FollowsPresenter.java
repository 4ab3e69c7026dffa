/*
 * Pages through the users a member follows from MemberApi.loadUserFollow2, keeping an offset
 * cursor between calls. refresh sets the cursor to zero and loads, loadPage continues from it, and
 * the offset returned by the server becomes the next cursor; failures go to onLoadFailed.
 */
package cn.galbelor.zuiyouLite.ui.user.follower;

import cn.galbelor.zuiyouLite.api.member.MemberApi;
import cn.galbelor.zuiyouLite.json.member.MemberListJson;

import rx.Observer;

public class FollowsPresenter extends UserListPresenter {

    private long userId;
    private long offset;

    public FollowsPresenter(long userId) {
        this.userId = userId;
    }

    @Override
    public void refresh(UserListView view) {
        offset = 0;
        loadPage(view);
    }

    @Override
    public void loadPage(UserListView view) {
        MemberApi.loadUserFollow2(userId, offset)
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onLoadFailed(e);
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResponse((MemberListJson) o);
                    }

                    public void handleResponse(MemberListJson response) {
                        // The zero check runs before offset is replaced, so only the first page
                        // after refresh replaces the list; more == 1 maps to hasMore.
                        view.onMembersLoaded(response.memberList, response.more == 1, offset == 0);
                        offset = response.offset;
                    }
                });
    }
}
