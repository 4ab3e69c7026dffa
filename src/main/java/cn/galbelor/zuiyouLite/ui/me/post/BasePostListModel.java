/*
 * Contract for paged post sources: refresh restarts from the first page, loadMore fetches the next
 * one, and each reports its result or failure through PostListCallback.
 */
package cn.galbelor.zuiyouLite.ui.me.post;

import android.arch.lifecycle.ViewModel;

import cn.galbelor.zuiyouLite.data.PostInfo;

import java.util.List;

public abstract class BasePostListModel extends ViewModel {
    public interface PostListCallback {
        void onError(Throwable error);

        void onDataLoaded(List<PostInfo> posts, boolean hasMore, boolean isFirstPage);
    }

    abstract void refresh(PostListCallback callback);

    abstract void loadMore(PostListCallback callback);
}
