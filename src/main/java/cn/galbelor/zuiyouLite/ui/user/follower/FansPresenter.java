/*
 * Pages through a user's fans from MemberApi.loadUserFans2, keeping an offset cursor between
 * calls. refresh resets the cursor to zero and loads; loadPage loads from the stored cursor. Each
 * response is passed to the view and the server's offset becomes the next cursor; errors go to
 * onLoadFailed.
 */
package cn.galbelor.zuiyouLite.ui.user.follower;

import cn.galbelor.zuiyouLite.api.member.MemberApi;
import cn.galbelor.zuiyouLite.json.member.MemberListJson;

import rx.Observer;

public class FansPresenter extends UserListPresenter {

    private long userId;
    private long offset;

    public FansPresenter(long userId) {
        this.userId = userId;
    }

    @Override
    public void refresh(UserListView view) {
        offset = 0;
        loadPage(view);
    }

    @Override
    public void loadPage(UserListView view) {
        MemberApi.loadUserFans2(userId, offset)
                .subscribe(new Observer() {

                    @Override
                    public void onNext(Object response) {
                        handleResponse((MemberListJson) response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onLoadFailed(e);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    public void handleResponse(MemberListJson response) {
                        // offset is read before the next line updates it, so the page fetched
                        // right after refresh is flagged isRefresh; more == 1 becomes hasMore.
                        view.onMembersLoaded(response.memberList, response.more == 1, offset == 0);
                        offset = response.offset;
                    }
                });
    }
}
