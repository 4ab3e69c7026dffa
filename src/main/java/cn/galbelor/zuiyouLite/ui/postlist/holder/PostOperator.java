/*
 * Post actions shared by post list holders, reached through one lazily created instance that owns
 * a single PostOperateApi. The share sheets map click ids 1–6 to ShareUtil and id 7 to copying the
 * post link. showMenu also adds download as id 8, and a non-video download can lead back to
 * showMoreMenu. Like changes update the PostDataBean counts and isLiked at once, send the request,
 * broadcast a LikeEvent2 and save the post to history. Reporting, deleting and view-time tracking
 * each run one request or analytics call with their own toast, progress and event side effects.
 */
package cn.galbelor.zuiyouLite.ui.postlist.holder;

import android.app.Activity;
import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.view.View;

import cn.galbelor.base.BaseApplication;
import cn.galbelor.base.util.ClipboardUtil;
import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.analytics.stat.ShareReporter;
import cn.galbelor.zuiyouLite.analytics.track.DownloadTracker;
import cn.galbelor.zuiyouLite.api.ApiHelper;
import cn.galbelor.zuiyouLite.api.post.PostOperateApi;
import cn.galbelor.zuiyouLite.error.ErrorReporter;
import cn.galbelor.zuiyouLite.common.action.ShareCallback;
import cn.galbelor.zuiyouLite.common.action.ShareUtil;
import cn.galbelor.zuiyouLite.common.network.custom.exception.ClientErrorException;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.database.PostHistory;
import cn.galbelor.zuiyouLite.download.PostDownloader;
import cn.galbelor.zuiyouLite.event.LikeEvent;
import cn.galbelor.zuiyouLite.event.LikeEvent2;
import cn.galbelor.zuiyouLite.event.PostIdEvent;
import cn.galbelor.zuiyouLite.json.EmptyJson;
import cn.galbelor.zuiyouLite.json.post.LikePostJson;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.login.LoginActivity;
import cn.galbelor.zuiyouLite.widget.MediaDownloadedHeader;
import cn.galbelor.zuiyouLite.widget.dialog.BottomSheet;
import cn.galbelor.zuiyouLite.widget.dialog.ContentDialog;
import cn.galbelor.zuiyouLite.widget.dialog.ProgressHub;
import cn.galbelor.zuiyouLite.widget.dialog.ShareOption;

import com.solvevio.analytics.Analytics;
import com.solvevio.auth.media.ShareActions;
import com.solvevio.components.log.LogcatWriter;
import com.solvevio.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Nonnull;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PostOperator extends ViewModel {

    /**
     * The JVM creates INSTANCE once, on the first getInstance call, with no explicit locking. The
     * instance is built here directly rather than through a ViewModelProvider, and the static
     * reference keeps it alive for the whole process.
     */
    private static class SingletonHolder {
        private static PostOperator INSTANCE = new PostOperator();
    }

    public static PostOperator getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private PostOperator() {
    }

    /**
     * One API object is reused by every request in this class. All requests subscribe on
     * Schedulers.io and observe on the Android main thread, so their callbacks run on the main
     * thread.
     */
    private PostOperateApi postApi = new PostOperateApi();

    /**
     * Builds and shows a bottom sheet for one post, and returns silently when the activity or the
     * post is null. refer and referer_platform_id are only passed on to sharing, download tracking
     * and share reporting. shareCallback.onComplete runs when the sheet's hide listener fires.
     */
    public void showMenu(Activity activity, PostDataBean postDataBean, String refer, String referer_platform_id, ShareCallback shareCallback) {
        if (activity == null || postDataBean == null) {
            return;
        }
        // The first argument to buildShareOptions is true only for a post with exactly one image;
        // a null image list counts as not single.
        BottomSheet bottomSheet = new BottomSheet(activity);
        // 分享菜单
        bottomSheet.addOptions(ShareOption.buildShareOptions(postDataBean.images != null && postDataBean.images.size() == 1, true));
        // 下载菜单
        if (postDataBean.canDownload()) {
            // The third argument, 8, is the id that case 8 of the click switch handles. This entry
            // is added only when canDownload() returns true.
            ShareOption shareOption = new ShareOption(R.mipmap.ic_share_download, StringRes.getString(R.string.post_operation_download), 8);
            List<ShareOption> shareOptions = new ArrayList<>();
            shareOptions.add(shareOption);
            bottomSheet.addOptions(shareOptions);
        }

        // position is the option id, not a list index: ids 1–6 share to a channel, 7 copies the
        // link and 8 downloads. Any other id matches no case, so nothing happens, but it is still
        // reported below.
        bottomSheet.setOnItemClickListener((position) -> {
            switch (position) {
                // 分享
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    ShareUtil.sharePost(position, activity, postDataBean, refer);
                    break;
                case 7:
                    ClipboardUtil.copy(ApiHelper.buildPostUrl(postDataBean));
                    ToastUtil.show(StringRes.getString(R.string.common_str_1066));
                    break;
                case 8:
                    // Non-video posts go through startDownload with a callback that, when
                    // PostDownloader runs it, opens a sheet through continueDownload. That sheet
                    // is showMoreMenu, which has no download entry. Video posts use
                    // startDownloadWithFallback with no callback and get a toast straight away.
                    if (!postDataBean.isVideoPost()) {
                        PostDownloader.startDownload(activity, postDataBean,
                                () -> continueDownload(activity, postDataBean, refer, referer_platform_id, shareCallback));
                        // Both branches track the download as type 2 when isOneVideoType() is true
                        // and as type 1 otherwise, with the fixed label "Arrows".
                        DownloadTracker.trackDownloadResource(postDataBean.postId,  postDataBean.isOneVideoType()?2:1,  "Arrows", refer);
                    } else {
                        PostDownloader.startDownloadWithFallback(activity, postDataBean, null);
                        ToastUtil.show(StringRes.getString(R.string.downloading_task_be_added));
                        DownloadTracker.trackDownloadResource(postDataBean.postId,  postDataBean.isOneVideoType()?2:1,  "Arrows", refer);
                    }
                    break;
            }
            // Runs after every click whatever the id, so copy-link and download clicks are
            // reported too. The channel name comes from the id through ShareReporter.channelName.
            ShareReporter.getInstance().reportShare("post",  postDataBean.postId,  0,  refer, ShareReporter.channelName(position),  referer_platform_id);
        });
        bottomSheet.setOnHideClickListener(() -> {
            if (shareCallback != null) {
                shareCallback.onComplete();
            }
        });
        bottomSheet.show();

    }

    /**
     * Passes every argument unchanged to showMoreMenu. This is the method the download callback in
     * showMenu calls.
     */
    private void continueDownload(Activity activity, PostDataBean postDataBean, String refer, String referer_platform_id, ShareCallback shareCallback) {
        showMoreMenu(activity, postDataBean, refer, referer_platform_id, shareCallback);
    }

    /**
     * Same share ids 1–6 and copy-link id 7 as showMenu, but there is no download
     * entry. The downloaded header is shown only if PostDownloader already has this post.
     */
    public void showMoreMenu(Activity activity, PostDataBean postDataBean, String refer, String referer_platform_id, ShareCallback shareCallback) {
        if (activity == null || postDataBean == null) {
            return;
        }

        BottomSheet bottomSheet = new BottomSheet(activity);
        bottomSheet.addOptions(ShareOption.buildShareOptions(postDataBean.images != null && postDataBean.images.size() == 1, true));
        // Any id other than 1–7 does nothing here but is still reported through reportShare.
        bottomSheet.setOnItemClickListener((action) -> {
            switch (action) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    ShareUtil.sharePost(action, activity, postDataBean, refer);
                    break;
                case 7:
                    ClipboardUtil.copy(ApiHelper.buildPostUrl(postDataBean));
                    ToastUtil.show(StringRes.getString(R.string.common_str_1066));
                    break;
            }
            ShareReporter.getInstance().reportShare("post",  postDataBean.postId,  0,  refer, ShareReporter.channelName(action),  referer_platform_id);
        });
        bottomSheet.setOnHideClickListener(() -> {
            if (shareCallback != null) {
                shareCallback.onComplete();
            }
        });
        if (PostDownloader.isDownloaded(postDataBean)) {
            bottomSheet.setTopView(new MediaDownloadedHeader(activity));
        }
        bottomSheet.show();
    }

    /**
     * Shows a two-button dialog whose cancel button has a null listener. No delete request is sent
     * until confirm is pressed, which calls deletePost through onDeleteConfirmed.
     */
    public void showDeleteConfirm(Activity activity, long postId) {
        new ContentDialog.Builder(activity, StringRes.getString(R.string.common_str_1002),
                StringRes.getString(R.string.postoperator_1001))
                .setCancelButton(StringRes.getString(R.string.common_str_1089), null)
                .setConfirmButton(StringRes.getString(R.string.common_str_1065), (v) -> onDeleteConfirmed(activity, postId, v))
                .show();
    }

    private void onDeleteConfirmed(Activity activity, long postId, View v) {
        deletePost(activity, postId);
    }

    /**
     * The result channel for like requests: onComplete on success, onResult on failure.
     */
    public interface ActionCallback {
        void onComplete();

        // 错误码为-201时传true，其他错误传false
        void onResult(boolean isLimit);
    }

    /**
     * Returns at once, without calling callback, when the post is null or its postId is 0.
     * likeState 0 means cancel. The stored isLiked value picks the branch: -1, 0 or 1–4. Any other
     * stored value runs no branch but still posts the event and saves history.
     */
    public void updateLikeState(PostDataBean postDataBean, String likeSource, int likeState,
                                @Nonnull ActionCallback callback, Context context) {

        if (postDataBean == null || postDataBean.postId == 0) {
            return;
        }

        // expressType is the post's express reaction type, or 0 when the post has none. delta is
        // the change the event reports for that type's count: +1 when the new state becomes that
        // type, -1 when the old state leaves it.
        boolean hasExpress = postDataBean.postExpressBean != null;
        int expressType = hasExpress ? postDataBean.postExpressBean.type : 0;

        boolean isCancel = likeState == 0;

        int delta = 0;

        switch (postDataBean.isLiked) {
            // 取消踩，添加顶 - 顶数+1，踩数-1
            case -1:
                // The like is sent only from this inner callback, after the cancel-dislike request
                // succeeds. The caller's callback is reached only through that requestLike: the
                // inner onResult is empty, and the error path of requestCancelDislike calls no
                // callback.
                requestCancelDislike(postDataBean.postId, likeSource, context, new ActionCallback() {
                    @Override
                    public void onComplete() {
                        requestLike(postDataBean.postId, likeSource, likeState, callback);
                    }

                    @Override
                    public void onResult(boolean isLimit) {

                    }
                });

                // Counts change here, before either request has finished. Example: downCount 5 and
                // upCount 10 with likeState 1 become 4 and 11, and isLiked becomes 1.
                postDataBean.downCount--;
                postDataBean.upCount++;

                postDataBean.isLiked = likeState;

                if (hasExpress && likeState == expressType) {
                    delta = 1;
                }
                break;

            // 添加顶 - 顶数+1
            case 0:
                requestLike(postDataBean.postId, likeSource, likeState, callback);
                postDataBean.upCount++;
                postDataBean.isLiked = likeState;

                // Example: expressType 2, isLiked 0 and likeState 2 raise upCount by one, set
                // isLiked to 2 and make delta 1.
                if (hasExpress && likeState == expressType) {
                    delta = 1;
                }
                break;

            // 已经顶
            case 1:
            case 2:
            case 3:
            case 4:
                // 取消
                if (isCancel) {

                    // delta is -1 only when isExpressState accepts the old state and that state
                    // equals expressType. Example: old state 2 with type 2 gives -1; old state 1
                    // leaves delta at 0.
                    if (hasExpress && PostDataBean.isExpressState(postDataBean.isLiked)) {
                        if (postDataBean.isLiked == expressType) {
                            delta = -1;
                        }
                    }

                    requestCancelLike(postDataBean.postId, likeSource, context, callback);
                    postDataBean.upCount--;
                    postDataBean.isLiked = likeState;
                }
                // 不用取消
                else {
                    // When switching between liked states, the first check subtracts when leaving
                    // the express type and the second adds when entering it; the second overwrites
                    // the first. Example with expressType 2: going from 1 to 2 gives +1, going
                    // from 2 to 3 gives -1 if isExpressState(2) is true, and sending 2 again gives
                    // 0. upCount is unchanged because the post stays liked.
                    if (hasExpress && PostDataBean.isExpressState(postDataBean.isLiked)) {
                        if (postDataBean.isLiked == expressType) {
                            if (postDataBean.isLiked != likeState) {
                                delta = -1;
                            }
                        }
                    }

                    if (hasExpress && expressType != 0) {
                        if (expressType == likeState) {
                            if (postDataBean.isLiked != likeState) {
                                delta = 1;
                            }
                        }
                    }

                    requestLike(postDataBean.postId, likeSource, likeState, callback);
                    postDataBean.isLiked = likeState;
                }
                break;
        }

        // Broadcasts on "event_like_function" with the counts and isLiked already updated. It is
        // posted even when no switch branch ran.
        LiveEventBus
                .get()
                .with("event_like_function")
                .post(new LikeEvent2(postDataBean.postId,
                        postDataBean.upCount, postDataBean.downCount,
                        postDataBean.isLiked,
                        0,
                        delta
                        )
                );

        // Saves the changed bean to history asynchronously after every call that passes the first
        // check.
        PostHistory.asyncSavePost(postDataBean);
    }

    public void onPostChanged(long id, long upCount, String likeSource, long downCount, long reactionId, boolean hasExpress) {
    }

    /**
     * Tracks the time spent reading one post in the detail pager, in the format of the post detail
     * "view" events: stay in ms, post and topic ids, start second, and whether the pager was opened
     * on a tag's list (true) or on a single post.
     */
    public void reportViewDuration(long postId, long topicId, String source, long durationMs, long startSec, boolean fromTag) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("remain_time_ms", durationMs);
        params.put("pid", postId);
        params.put("tid", topicId);
        params.put("st", startSec);
        params.put("list", fromTag ? 1 : 0);
        // Sends with the application context, so the call does not need a live Activity.
        Analytics.track(BaseApplication.getAppContext(), "view", "post", source, params);
    }


    /**
     * Success calls onComplete. A ClientErrorException with code -201 calls onResult(true) without
     * reporting. Any other error goes to ErrorReporter and then onResult(false).
     */
    private void requestLike(long postId, String likeSource, int likeState,
                             @Nonnull ActionCallback callback) {
        postApi.likePost(postId, likeSource, likeState)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LikePostJson>() {
                    @Override
                    public void call(LikePostJson likePostJson) {
                        callback.onComplete();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (throwable instanceof ClientErrorException) {
                            ClientErrorException clientErrorException = (ClientErrorException) throwable;
                            if (clientErrorException.errCode() == -201) {
                                callback.onResult(true);
                                return;
                            }
                        }

                        ErrorReporter.report(throwable);
                        callback.onResult(false);
                    }
                });
    }

    /**
     * Uses the same mapping as requestLike, but a -201 also opens LoginActivity, and only when
     * context is non-null. With a null context, a -201 is reported and gets onResult(false).
     */
    private void requestCancelLike(long postId, String likeSource, Context context, ActionCallback callback) {
        postApi.cancelLike(postId, likeSource)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EmptyJson>() {
                    @Override
                    public void call(EmptyJson emptyJson) {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (throwable instanceof ClientErrorException) {
                            ClientErrorException clientErrorException = (ClientErrorException) throwable;
                            if (clientErrorException.errCode() == -201 && context != null) {
                                callback.onResult(true);
                                LoginActivity.start(context);
                                return;
                            }
                        }

                        ErrorReporter.report(throwable);
                        callback.onResult(false);
                    }
                });
    }

    /**
     * Used only as the first step of turning a dislike into a like. Success calls onComplete. A
     * -201 with a non-null context opens LoginActivity, and other errors are reported. No error
     * path calls callback.
     */
    private void requestCancelDislike(long postId, String likeSource, Context context, ActionCallback callback) {
        postApi.cancelDislike(postId, likeSource)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EmptyJson>() {
                    @Override
                    public void call(EmptyJson emptyJson) {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (throwable instanceof ClientErrorException) {
                            ClientErrorException clientErrorException = (ClientErrorException) throwable;
                            if (clientErrorException.errCode() == -201 && context != null) {
                                LoginActivity.start(context);
                                return;
                            }
                        }
                        ErrorReporter.report(throwable);
                    }
                });
    }

    /**
     * The "event_report_operation" event and the success toast go out before the request is sent,
     * so listeners and the user see the report whatever the server answers. Success does nothing
     * more, and a failure is only written to logcat.
     */
    public void reportPost(@Nonnull String reason, long id, long topicId, int status, String desc) {
        LiveEventBus.get().with("event_report_operation").post(new PostIdEvent(id));
        ToastUtil.show(StringRes.getString(R.string.postoperator_1006));

        postApi.reportPost(reason, id, topicId, status, desc)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EmptyJson>() {
                    @Override
                    public void call(EmptyJson emptyJson) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogcatWriter.error(throwable.getMessage());
                    }
                });
    }

    /**
     * A static share entry that skips null posts and any action that ShareActions.isValid rejects.
     * Unlike the sheets, it does not call ShareReporter.
     */
    public static void dispatchShare(Activity activity, PostDataBean data, int action, String refer) {
        if (data == null) {
            return;
        }
        if (ShareActions.isValid(action)) {
            ShareUtil.sharePost(action, activity, data, refer);
        }
    }

    /**
     * The progress hub shown here is dismissed on both the success and the error path, so each
     * call pairs one show with one dismiss. The second argument to deletePost is fixed at 0.
     */
    private void deletePost(Activity activity, long id) {
        ProgressHub.show(activity);

        postApi.deletePost(id, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(emptyJson -> {
                    onDeleteSuccess(id, activity, emptyJson);
                }, throwable -> {
                    onDeleteError(activity, throwable);
                });
    }

    private static void onDeleteSuccess(long postId, Activity activity, EmptyJson emptyJson) {
        // Posts a LikeEvent carrying the deleted post id on the greenrobot EventBus, not on
        // LiveEventBus like the other events in this class.
        EventBus.getDefault().post(new LikeEvent(postId));
        ToastUtil.showSuccess(StringRes.getString(R.string.postoperator_1007));

        ProgressHub.dismiss(activity);
    }

    private static void onDeleteError(Activity activity, Throwable throwable) {
        ErrorReporter.report(throwable);
        ProgressHub.dismiss(activity);

    }
}
