/*
 * Loads the user's own posts page by page, using the time value from each response as the offset
 * for the next request.
 */
package cn.galbelor.zuiyouLite.ui.me.post;

import cn.galbelor.zuiyouLite.api.post.PostListHelper;
import cn.galbelor.zuiyouLite.json.post.PostListJson;

import rx.Observer;

public class MyPostListModel extends BasePostListModel {
    long lastTime;

    @Override
    void refresh(PostListCallback callback) {
        // Zero marks the first page, so refresh resets it and then reuses loadMore.
        lastTime = 0;
        loadMore(callback);
    }

    @Override
    void loadMore(PostListCallback callback) {
        PostListHelper.loadMyPosts(lastTime).subscribe(new Observer<PostListJson>() {

            @Override
            public void onNext(PostListJson json) {
                // The first-page flag must be read before lastTime is replaced with json.time;
                // more equal to 1 means another page exists.
                callback.onDataLoaded(json.postVisitableList(), json.more == 1, lastTime == 0);
                lastTime = json.time;
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }
        });
    }
}
