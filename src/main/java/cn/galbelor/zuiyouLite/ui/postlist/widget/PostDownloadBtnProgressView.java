/*
 * Shows a post card's save button, switching it to a circular percent progress while a download of
 * the post's media runs. bindPost resets the views and calls startDownload, which records the
 * media's id in taskId and passes the media to MediaDownloadManager together with one shared
 * callback object. That callback ignores every event whose id differs from taskId, and turns
 * matching events into progress, saved or failed views. A tap on the button checks canDownload,
 * shows 0% and starts the download through both startDownload and PostDownloader, while a tap on
 * the progress opens the download task list.
 */
package cn.galbelor.zuiyouLite.ui.postlist.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.analytics.track.DownloadTracker;
import cn.galbelor.zuiyouLite.data.media.ServerImageBean;
import cn.galbelor.zuiyouLite.data.media.ServerVideoBean;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.download.DownloadGuard;
import cn.galbelor.zuiyouLite.download.MediaDownloadManager;
import cn.galbelor.zuiyouLite.download.PostDownloader;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.me.download.Downloading.DownloadingTaskActivity;
import cn.galbelor.zuiyouLite.ui.me.download.Downloading.manager.DownloadQuery;
import cn.galbelor.zuiyouLite.widget.progress.CirclePercentProgress;

public class PostDownloadBtnProgressView extends RelativeLayout {
    private LinearLayout btnContainer;
    private ImageView downloadIcon;
    private AppCompatTextView downloadText;
    private RelativeLayout progressContainer;
    private CirclePercentProgress percentProgress;
    private TextView progressText;
    private PostDataBean postData;
    /**
     * Set true only by onAlreadyDownloaded and cleared by bindPost and onStatus; while true, a
     * button tap also opens the task list and skips the toast.
     */
    private boolean downloading;
    private String source = "index";
    private MediaDownloadManager.DownloadCallback observer = null;
    /**
     * Id of the media whose events this view shows: the video's thumbId or the image's id.
     */
    private long taskId = 0;

    public PostDownloadBtnProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(getContext()).inflate(R.layout.post_card_download_view, this);
        initViews();
        afterInflate();
    }

    public PostDownloadBtnProgressView(Context context) {
        this(context, null);
    }

    public PostDownloadBtnProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        btnContainer = (LinearLayout) findViewById(R.id.btn_container);
        downloadIcon = (ImageView) findViewById(R.id.download_btn);
        downloadText = (AppCompatTextView) findViewById(R.id.download_text);
        downloadText.setVisibility(VISIBLE);
        progressContainer = (RelativeLayout) findViewById(R.id.progress_container);
        progressText = (TextView) findViewById(R.id.tv_progress);
        percentProgress = (CirclePercentProgress) findViewById(R.id.percent_progress);
        // Starts on the save button; the progress ring appears only after updateProgress.
        showProgressContainer(false);

        btnContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts that cannot be downloaded ignore the tap entirely.
                if (!postData.canDownload())
                    return;
                if (downloading)
                    DownloadingTaskActivity.start(getContext());

                updateProgress(0);
                startDownload(postData);

                // The context is cast to Activity, so this view must be inflated with an Activity
                // context or the tap throws ClassCastException.
                PostDownloader.startDownloadWithFallback((Activity) getContext(), postData, new PostDownloader.DownloadFinishListener() {
                    @Override
                    public void onDownloadFinish() {
                    }
                });
                if (!downloading) {
                    ToastUtil.show(StringRes.getString(R.string.downloading_task_be_added));
                }
                DownloadTracker.trackDownloadResource(postData.postId, postData.isOneVideoType() ? 2 : 1, "Quick", source);
                // For video posts, passes the watermarked URL to DownloadGuard.release after the
                // download has been started.
                if (postData.getDownloadServerVideoBean() != null)
                    DownloadGuard.release(postData.getDownloadServerVideoBean().urlWithWM);
            }
        });

        progressContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DownloadingTaskActivity.start(view.getContext());
                DownloadTracker.trackPostDownload(source.toString());
            }
        });
    }

    public void bindPost(PostDataBean postData, String source) {
        this.postData = postData;
        this.source = source;
        // Resets the per-post flag because a recycled view may keep it from the previous post.
        this.downloading = false;
        resetButton();

        clearTaskState();
        // Binding also registers with the download manager, so progress already running for this
        // post's media shows again on the new view.
        startDownload(postData);
    }

    public void resetButton() {
        showProgressContainer(false);
        downloadIcon.setImageResource(R.drawable.ic_post_download);
        downloadText.setText(StringRes.getString(R.string.save));
    }

    /**
     * Exactly one of the two containers is visible at a time: true shows the progress, false the
     * button.
     */
    public void showProgressContainer(boolean flag) {
        if (flag) {
            progressContainer.setVisibility(VISIBLE);
            btnContainer.setVisibility(GONE);
        } else {
            progressContainer.setVisibility(GONE);
            btnContainer.setVisibility(VISIBLE);
        }
    }

    public void updateProgress(int progress) {
        showProgressContainer(true);
        // Clamps to 0..100 before drawing, so 120 shows as 100% and -5 as 0%; every call also
        // switches to the progress view.
        if (progress < 0)
            progress = 0;
        if (progress > 100)
            progress = 100;
        percentProgress.setProgress(progress);
        progressText.setText(progress + "%");
    }

    public void showSaved() {
        showProgressContainer(false);
        clearTaskState();
        downloadIcon.setImageResource(R.mipmap.ic_post_download_success);
        downloadText.setText(StringRes.getString(R.string.be_saved));
    }

    public void showSaveFailed() {
        showProgressContainer(false);
        clearTaskState();
        downloadIcon.setImageResource(R.drawable.ic_post_download);
        downloadText.setText(StringRes.getString(R.string.be_saved_failed));
    }

    private void afterInflate() {

    }

    public void startDownload(PostDataBean post) {
        // Returns without touching taskId when the post cannot be downloaded or has no video or
        // image bean, so earlier events keep their filter.
        if (!post.canDownload())
            return;
        if (post.isVideoPost()) {
            ServerVideoBean video = post.getDownloadServerVideoBean();
            if (video == null)
                return;
            this.taskId = video.thumbId;
            MediaDownloadManager.queueVideoDownload(video, getObserverListener());
            // Video progress is also observed through DownloadQuery with the same callback object.
            DownloadQuery.observeProgress(video, getObserverListener());
        } else {
            ServerImageBean image = post.getDownloadServerImageBean();
            if (image == null)
                return;
            this.taskId = image.id;
            MediaDownloadManager.queueImageDownload(image, getObserverListener());
        }
    }

    /**
     * Created lazily once and reused for every registration, so all events pass through the same
     * taskId filter; every callback returns false.
     */
    public MediaDownloadManager.DownloadCallback getObserverListener() {
        if (observer == null) {
            observer = new MediaDownloadManager.DownloadCallback() {
                @Override
                public boolean onPaused(long id, long type, int error_code, long parent_id, long progress) {
                    return false;
                }

                @Override
                public boolean onError(Throwable e, long id, long type) {
                    if (taskId != id)
                        return false;
                    showSaveFailed();
                    return false;
                }

                @Override
                public boolean onProgress(long total, long sofar, int progress, long resId, long downloadTaskId) {
                    if (taskId != resId)
                        return false;
                    updateProgress(progress);
                    return false;
                }

                @Override
                public boolean onStatus(long total, long sofar, int status, long resId, long downloadTaskId) {
                    if (taskId != resId)
                        return false;
                    // A status of -1 hides the progress and shows the button; any other status is
                    // drawn as a percent, clamped by updateProgress.
                    if (-1 == status) {
                        showProgressContainer(false);
                        return false;
                    }
                    downloading = false;
                    updateProgress(status);
                    return false;
                }

                @Override
                public boolean onAlreadyDownloaded(long id, long type) {
                    if (taskId != id)
                        return false;
                    downloading = true;
                    showSaved();
                    return false;
                }
            };
        }
        return observer;
    }

    public void resetState() {

    }

    public void clearTaskState() {

    }

}
