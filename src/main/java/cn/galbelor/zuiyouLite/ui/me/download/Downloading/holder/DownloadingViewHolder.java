/*
 * Binds one download entry to a RecyclerView row and keeps the row in step with that entry's media
 * download. bind stores the item, fills the thumbnail and text from its post, draws the state
 * through updateStatus, queues the video or image download and installs the long-press delete
 * menu. A single callback object per holder, built lazily, feeds progress, status, pause, error
 * and completion reports back into the shared item and redraws the row. The taskId field, reset by
 * startDownload on each bind, makes that callback ignore reports for other tasks. A tap pauses a
 * running download, opens a finished file in another app, or resumes otherwise, subject to the
 * Wi-Fi-only setting.
 */
package cn.galbelor.zuiyouLite.ui.me.download.Downloading.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.galbelor.base.BaseApplication;
import cn.galbelor.base.util.DensityUtil;
import cn.galbelor.base.util.FileUtil;
import cn.galbelor.base.util.ResourceUtil;
import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.media.ServerImageBean;
import cn.galbelor.zuiyouLite.data.media.ServerVideoBean;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.download.MediaDownloadManager;
import cn.galbelor.zuiyouLite.download.PostDownloader;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.me.download.Downloading.event.DownloadCompleteEvent;
import cn.galbelor.zuiyouLite.ui.me.download.Downloading.event.DownloadDeleteEvent;
import cn.galbelor.zuiyouLite.ui.me.download.Downloading.event.DownloadWifiEvent;
import cn.galbelor.zuiyouLite.ui.me.download.Downloading.manager.DownloadManager;
import cn.galbelor.zuiyouLite.ui.me.download.Downloading.manager.DownloadSettings;
import cn.galbelor.zuiyouLite.ui.me.download.Downloading.model.DownloadItem;
import cn.galbelor.zuiyouLite.ui.message.notifypager.menu.ItemPopupMenu;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

import com.solvevio.network.receiver.NetworkMonitor;
import com.liulishuo.filedownloader.exception.FileDownloadNetworkPolicyException;
import com.liulishuo.filedownloader.FileDownloader;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

public class DownloadingViewHolder extends RecyclerView.ViewHolder {
    private Activity activity;
    private WebImageView thumbView;
    private ImageView videoIcon;
    private TextView contentText;
    private View speedContainer;
    private View progressContainer;
    private ProgressBar progressBar;
    private TextView speedText;
    private TextView percentText;
    private TextView statusText;
    private View menuView;
    private DownloadItem item;
    /**
     * Byte value passed to the previous downloading redraw, kept so formatSpeed gets both the
     * current and the previous value.
     */
    float lastSpeed = 0;
    /**
     * Created on the first startDownload and then reused across every later bind of this holder.
     */
    private MediaDownloadManager.DownloadCallback progressListener = null;
    /**
     * Id of the media queued by the latest startDownload; callbacks whose id differs are dropped,
     * so a recycled row ignores its old task.
     */
    private long taskId = 0;
    private View downloadedTitle;

    public DownloadingViewHolder(View view, Activity activity) {
        super(view);
        this.activity = activity;
        thumbView = view.findViewById(R.id.thumb_cover);
        videoIcon = view.findViewById(R.id.icon_video);
        contentText = view.findViewById(R.id.post_content);
        speedContainer = view.findViewById(R.id.speed_container);
        progressContainer = view.findViewById(R.id.progress_container);
        progressBar = view.findViewById(R.id.download_progressbar);
        speedText = view.findViewById(R.id.speed);
        percentText = view.findViewById(R.id.percent);
        statusText = view.findViewById(R.id.status_des);
        menuView = view.findViewById(R.id.menu_attch);
        downloadedTitle = view.findViewById(R.id.downloaded_title);
        // Consumes taps on the header so they do not run the row's pause/open/resume handler.
        downloadedTitle.setOnClickListener(new View.OnClickListener() {  //防止穿透
            @Override
            public void onClick(View v) {

            }
        });
        view.setClickable(true);
        // Chooses one of three actions from the bound item's state at tap time; taps before the
        // first bind do nothing.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item == null)
                    return;
                // A running task is paused by its item.taskId and the row is redrawn at once,
                // without waiting for a pause callback.
                if (item.isDownloading()) {
                    FileDownloader.getImpl().pause(item.taskId);
                    item.status = -2;
                    updateStatus(item.status, item.totalBytes, item.downloadedBytes, item.progress); //刷新状态
                } else if (item.isFileReady()) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        if (Build.VERSION.SDK_INT >= 24) {
                            intent.setDataAndType(FileProvider.getUriForFile(BaseApplication.getAppContext(),
                                    "com.cocofun.in.fileprovider",
                                    new File(item.filePath)), getMimeType(FileUtil.getFileExtension(item.filePath)));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setDataAndType(Uri.fromFile(new File(item.filePath)), "video/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        // Failures to build the Uri or find an app for it are caught, leaving the
                        // tap with no effect.
                        view.getContext().startActivity(intent);
                    } catch (Exception e) {

                    }

                } else {
                    // When the Wi-Fi-only setting is on and the device is not on Wi-Fi, the task
                    // is paused and shown as status 1 instead of resuming, and other screens are
                    // told through DownloadWifiEvent.
                    if (DownloadSettings.isWifiOnly() && !NetworkMonitor.isWifi()) {
                        ToastUtil.show(StringRes.getString3(R.string.downloading_should_inwifi));
                        EventBus.getDefault().post(new DownloadWifiEvent());
                        FileDownloader.getImpl().pause(item.taskId);
                        item.status = 1;
                        updateStatus(item.status, item.totalBytes, item.downloadedBytes, item.progress); //刷新状态
                        return;
                    }

                    // Resumes through the post downloader; its finish listener does nothing, so
                    // later row updates come only from the progress callback.
                    PostDownloader.startDownloadWithFallback((Context) DownloadingViewHolder.this.activity, item.post, new PostDownloader.DownloadFinishListener() {
                        @Override
                        public void onDownloadFinish() {
                        }
                    });
                }
            }
        });
    }

    private String getMimeType(String extension){
        if ("mp4".equalsIgnoreCase(extension)) {
            return "video/mp4";
        } else if ("jpeg".equalsIgnoreCase(extension) || "jpg".equalsIgnoreCase(extension)) {
            return "image/jpeg";
        } else if ("gif".equalsIgnoreCase(extension)){
            return "image/gif";
        } else {
            return "*/*";
        }
    }

    public void bind(DownloadItem item) {
        if (item == null) {
            return;
        }
        // item must be set before updateStatus, which reads it; a null item leaves the previous
        // binding in place.
        this.item = item;
        bindPost(item.post);
        updateStatus(item.status, item.totalBytes, item.downloadedBytes, item.progress);
        // Runs on every bind, so scrolling a row back into view queues its download again through
        // MediaDownloadManager.
        startDownload(item);
        bindLongClick(this.itemView, menuView);  //长按弹窗
    }

    public void setTitleVisible(boolean visibility) {
        if (visibility) {
            downloadedTitle.setVisibility(View.VISIBLE);
        } else {
            downloadedTitle.setVisibility(View.GONE);
        }
    }

    public void bindPost(PostDataBean post) {
        if (post == null) {
            return;
        }
        // Only the first image of the post is used as the thumbnail.
        ServerImageBean image = (post.images != null && !post.images.isEmpty())
                ? post.images.get(0)
                : null;

        // With a topic named "cats" and content "hi", the text becomes "hi  #cats"; contentTxt is
        // empty only when content is "" and there is no topic.
        String topicText = post.topic == null ? "" : "  #" + post.topic.topicName;
        String contentTxt = post.content + topicText;

        // The thumbnail and video icon are set only when an image exists.
        if (image != null) {
            thumbView.setWebImage(ImageUrls.forImage(image.id, image, 0));
            videoIcon.setVisibility(post.isVideoPost() ? View.VISIBLE : View.GONE);
        }

        if (!TextUtils.isEmpty(contentTxt)) {
            contentText.setText(contentTxt);
            contentText.setVisibility(View.VISIBLE);
        } else {
            contentText.setVisibility(View.GONE);
        }
    }

    /**
     * The branch is chosen by the item's own state checks, in the order ready, pending,
     * downloading, else waiting; the status argument itself is not read, and item must already be
     * bound.
     */
    public void updateStatus(int status, float totalBytes, float downloadedBytes, int progress) {
        if (item.isFileReady()) {
            progressContainer.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(StringRes.getString3(R.string.common_str_1068) + " : " + item.filePath);
            // The finished state uses 5dp top padding, every other state 10dp.
            speedContainer.setPadding(0, DensityUtil.dp2px(5.0F), 0, 0);
        } else if (item.isPending()) {
            progressContainer.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.GONE);
            // The pending state draws the paused look, so the empty speed string is never shown.
            showProgress("", totalBytes, downloadedBytes, progress, true);
            speedContainer.setPadding(0, DensityUtil.dp2px(10.0F), 0, 0);
        } else if (item.isDownloading()) {
            progressContainer.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.GONE);
            // lastSpeed is updated right after use, so each downloading redraw compares against
            // the one before it.
            showProgress(item.formatSpeed(totalBytes, lastSpeed), totalBytes, downloadedBytes, progress, false);
            lastSpeed = totalBytes;
            speedContainer.setPadding(0, DensityUtil.dp2px(10.0F), 0, 0);
        } else {
            progressContainer.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(StringRes.getString3(R.string.downloading_waiting));
            speedContainer.setPadding(0, DensityUtil.dp2px(10.0F), 0, 0);
        }
    }

    /**
     * percentText shows the two byte values, formatted, in the order passed; isPause swaps the bar
     * drawable and replaces the speed with a "click to continue" prompt.
     */
    public void showProgress(String speed, float totalBytes, float downloadedBytes, int progress, boolean isPause) {
        progressBar.setProgress(progress);
        percentText.setText(item.formatSize(totalBytes) + "/" + item.formatSize(downloadedBytes));
        if (isPause) {
            progressBar.setProgressDrawable(ResourceUtil.getDrawable2(R.drawable.ad_landpage_downloadapp_pause_progress));
            speedText.setText(StringRes.getString3(R.string.downloading_click_continue));
        } else {
            progressBar.setProgressDrawable(ResourceUtil.getDrawable2(R.drawable.ad_landpage_downloadapp_progress));
            speedText.setText(speed);
        }
    }

    /**
     * downloadItem is captured from the first call only; on later binds onStatus still reads that
     * first item for its zero-progress redraw, while every other branch uses the current item
     * field.
     */
    public MediaDownloadManager.DownloadCallback getProgressListener(final DownloadItem downloadItem) {
        if (progressListener == null) {
            progressListener = new MediaDownloadManager.DownloadCallback() {
                @Override
                public boolean onProgress(long totalCount, long downloadedCount, int progress, long extraId, long tid) {
                    // Reports for a task other than the one last queued, or arriving after the
                    // activity started finishing, are ignored.
                    if (taskId != extraId || activity.isFinishing()) {
                        return false;
                    }
                    item.status = -2;
                    updateStatus(item.status, downloadedCount, totalCount, progress);
                    return false;
                }

                @Override
                public boolean onStatus(long totalCount, long downloadedCount, int progress, long extraId, long tid) {
                    if (taskId != extraId || activity.isFinishing()) {
                        return false;
                    }
                    // A status report with no progress redraws from the stored values without
                    // changing them.
                    if (progress <= 0) {
                        updateStatus(downloadItem.status, downloadItem.totalBytes, downloadItem.downloadedBytes, downloadItem.progress);
                        return false;
                    }
                    if (item.status != 3) {
                        item.status = 3;
                    }
                    // Stores the reported counts and progress in the item, where later redraws and
                    // onError read them back.
                    item.totalBytes = downloadedCount;
                    item.downloadedBytes = totalCount;
                    item.progress = progress;
                    updateStatus(item.status, item.totalBytes, item.downloadedBytes, item.progress);
                    return false;
                }

                @Override
                public boolean onPaused(long totalCount, long downloadedCount, int progress, long extraId, long tid) {
                    if (taskId != extraId || activity.isFinishing()) {
                        return false;
                    }
                    item.status = 1;
                    updateStatus(item.status, downloadedCount, totalCount, progress);
                    return false;
                }

                @Override
                public boolean onError(Throwable error, long downloadId, long itemId) {
                    // This check compares against item.taskId rather than the taskId field used by
                    // the other callbacks.
                    if (activity.isFinishing() || itemId != item.taskId) {
                        return false;
                    }
                    // A network-policy refusal is shown as a pause and any other error as a
                    // progress update, both drawn from the item's stored byte counts; taskId is
                    // passed as the id so the forwarded call passes its own filter.
                    if (error != null && error instanceof FileDownloadNetworkPolicyException) {
                        progressListener.onPaused((long) item.downloadedBytes, (long) item.totalBytes, item.progress, taskId, itemId);
                    } else {
                        progressListener.onProgress((long) item.downloadedBytes, (long) item.totalBytes, item.progress, taskId, itemId);
                    }
                    return false;
                }

                @Override
                public boolean onAlreadyDownloaded(long downloadId, long itemId) {
                    // A task that is already on disk is reported as complete to other screens
                    // rather than redrawn here.
                    if (taskId != downloadId || activity.isFinishing()) {
                        return false;
                    }
                    EventBus.getDefault().post(new DownloadCompleteEvent(item.taskId, item.filePath));
                    return false;
                }
            };
        }
        return progressListener;
    }

    /**
     * Sets taskId and queues the media only when the post can be downloaded and its file is not
     * ready; the listener is shared across binds.
     */
    public void startDownload(final DownloadItem item) {
        PostDataBean post = item.post;
        if (post == null || !post.canDownload()) {
            return;
        }
        // Both the video and the image branch below need a non-empty videoJsons list.
        if (post.videoJsons == null || post.videoJsons.isEmpty()) {
            return;
        }
        if (item.isFileReady()) {
            return;
        }
        if (post.isVideoPost()) {
            ServerVideoBean video = post.getDownloadServerVideoBean();
            if (video == null) {
                return;
            }
            // The video branch keys callbacks by the video's thumbId, the image branch by the
            // image id.
            taskId = video.thumbId;
            MediaDownloadManager.DownloadCallback progressListener = getProgressListener(item);
            MediaDownloadManager.queueVideoDownload(video, progressListener);
        } else {
            ServerImageBean image = post.getDownloadServerImageBean();
            if (image == null) {
                return;
            }
            taskId = image.id;
            MediaDownloadManager.DownloadCallback progressListener = getProgressListener(item);
            MediaDownloadManager.queueImageDownload(image, progressListener);
        }
    }

    /**
     * The clicked view's context is cast to Activity, so the row must be inflated with an Activity
     * context.
     */
    protected void bindLongClick(final View clickView, final View anchorView) {
        clickView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new ItemPopupMenu((Activity) clickView.getContext(), new ItemPopupMenu.DeleteListener() {
                    @Override
                    public void onDelete() {
                        // item is read when delete is chosen, so the entry bound at that moment is
                        // deleted; on success other screens are told with its id, path and title,
                        // otherwise a toast reports the failure.
                        if (true == DownloadManager.deleteDownload(item.taskId, item.filePath)) {
                            EventBus.getDefault().post(new DownloadDeleteEvent(item.taskId, item.filePath,item.title));
                        } else {
                            ToastUtil.show("delete failed !");
                        }
                    }
                }).show(anchorView);
                // Returning true consumes the long press, so the row's click handler does not also
                // fire.
                return true;
            }
        });
    }

}
