/*
 * Loads the current member's liked posts page by page, following a cursor returned with each
 * response.
 */
package cn.galbelor.zuiyouLite.ui.me.post;

import android.text.TextUtils;

import cn.galbelor.zuiyouLite.api.post.PostListHelper;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.json.member.MemberLikedJson;

import rx.Observer;

public class MyLikedPostsModel extends BasePostListModel {
    String nextCursor;
    /**
     * Read once when the model is built, so every request uses the member id current at that
     * moment.
     */
    long memberId = AppStore.getAccountManager().getMemberId();

    @Override
    void refresh(PostListCallback callback) {
        // An empty cursor marks the first page; refresh resets it and then reuses loadMore.
        nextCursor = "";
        loadMore(callback);
    }

    @Override
    void loadMore(PostListCallback callback) {
        PostListHelper.loadMemberLikedPosts(memberId, nextCursor)
                .subscribe(new Observer<MemberLikedJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable error) {
                        callback.onError(error);
                    }

                    @Override
                    public void onNext(MemberLikedJson memberLikedJson) {
                        // isFirstPage is computed before the cursor moves on, so it is true for
                        // the first response after a refresh. nextCb then becomes the cursor for
                        // the following request. more equal to 1 means another page exists; any
                        // other value means none.
                        callback.onDataLoaded(memberLikedJson.postVisitableList(), memberLikedJson.more == 1, TextUtils.isEmpty(nextCursor));
                        nextCursor = memberLikedJson.nextCb;
                    }
                });
    }
}
