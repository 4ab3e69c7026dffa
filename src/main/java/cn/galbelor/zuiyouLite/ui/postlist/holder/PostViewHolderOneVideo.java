/*
 * Shows a single-video post in a list and drives its inline player. onCommentAction checks that
 * the post's first image is a video, sizes the container and prepares the player; bindItem then
 * decides whether to start playback on its own, sometimes first asking about cellular data in a
 * one-time dialog, and schedules the share animation. The holder keeps the bound post, video bean,
 * play URL map and default URL between calls, and the callbacks a() and a(int) work from that
 * stored post, so they do nothing until onCommentAction has stored one.
 */
package cn.galbelor.zuiyouLite.ui.postlist.holder;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import butterknife.BindView;

import cn.jzvd.JZVideoPlayerStandard;
import cn.jzvd.j;
import cn.jzvd.p;
import cn.jzvd.q;
import cn.galbelor.base.util.ActivityUtil;
import cn.galbelor.base.util.ClipboardUtil;
import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.api.ApiHelper;
import cn.galbelor.zuiyouLite.api.abtest.ShareAbTest;
import cn.galbelor.zuiyouLite.common.AppSettings;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.common.instance.ConfigManager;
import cn.galbelor.zuiyouLite.data.media.ServerImageBean;
import cn.galbelor.zuiyouLite.data.media.ServerVideoBean;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.database.PostHistory;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.playback.PlayTrackerManager;
import cn.galbelor.zuiyouLite.playback.stats.UserActionLogger;
import cn.galbelor.zuiyouLite.ui.dialog.CustomDialog.CustomDialogBuilder;
import cn.galbelor.zuiyouLite.ui.slide.ActivitySlideDetail;
import cn.galbelor.zuiyouLite.util.CollectionUtils;
import cn.galbelor.zuiyouLite.widget.AspectRatioFrameLayout;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;

import com.solvevio.components.log.XlogWrapper;
import com.solvevio.network.receiver.NetworkMonitor;

import java.util.LinkedHashMap;

/**
 * Holder for a post whose single image is a video. It plays the video inline in an aspect-clamped
 * container and receives the p.a callbacks a(), b() and a(int).
 */
public class PostViewHolderOneVideo extends BasePostViewHolder implements p.a {

    /**
     * Static and tied to the main looper, so every holder shares it and the delayed share
     * animations run on the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    @BindView(R.id.post_holder_video_container)
    AspectRatioFrameLayout videoContainer;

    @BindView(R.id.post_holder_video_player)
    JZVideoPlayerStandard playerView;

    /**
     * Set in setupVideo and cleared once the share animation has run, so the over-90 progress
     * callback plays it at most once per setup; the delayed runnables in bindItem play it
     * regardless and also clear it.
     */
    private boolean autoHidePending;
    private PostDataBean postData;
    /**
     * Cached across binds: it is only assigned while empty, either from the URL map in setupPlayer
     * or from originUrl in restorePlayer.
     */
    private String defaultUrl;
    private LinkedHashMap<String, String> playUrlMap;
    private ServerVideoBean videoBean;

    PostViewHolderOneVideo(View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void onCommentAction(final PostDataBean bean) {
        // Hides the video area when the post has no images or no video map; postData is only
        // assigned after this check passes.
        if (bean.images == null || bean.images.isEmpty() || bean.videoJsons == null || bean.videoJsons.isEmpty()) {
            videoContainer.setVisibility(View.GONE);
            return;
        }
        postData = bean;
        final ServerImageBean imageBean = bean.images.get(0);
        // Only the first image is used, and it must be flagged as a video; otherwise the area is
        // hidden.
        if (!imageBean.imageIsVideo() || bean.videoJsons == null || bean.videoJsons.size() == 0) {
            videoContainer.setVisibility(View.GONE);
            return;
        }
        // The video map is keyed by the image id as a string, e.g. id 123 looks up "123"; a
        // missing key leaves videoBean null, so setupVideo falls back to an ImageUrls cover and
        // passes zero play count and duration.
        imageBean.videoBean = bean.videoJsons.get(String.valueOf(imageBean.id));
        videoContainer.setVisibility(View.VISIBLE);
        setupVideo(bean, imageBean);

        // Even an empty click listener makes the container clickable, so taps on it are consumed
        // here instead of reaching the parent.
        videoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Returning true consumes the long press so no click follows it.
        videoContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onItemLongPressed(bean);
                return true;
            }
        });
    }

    @Override
    protected void bindContent(PostDataBean bean) {
        super.bindContent(bean);
    }

    private void setupVideo(final PostDataBean bean, final ServerImageBean imageBean) {
        // Prefers the first server cover URL and otherwise derives one from the image id.
        String coverUrl = imageBean.videoBean != null && imageBean.videoBean.coverUrls != null && !imageBean.videoBean.coverUrls.isEmpty() ? imageBean.videoBean.coverUrls.get(0) : ImageUrls.of(imageBean.id, imageBean, 0).getUrl();
        // With an unknown width or height the method stops here, so the player, its listeners and
        // autoHidePending are not set up for this bind.
        if (imageBean.width == 0 || imageBean.height == 0) return;
        boolean clamped = false;
        // Clamps the width to height ratio between 3:4 and 16:9: 720x1280 gives 0.5625, below
        // 0.75, so 3:4 and clamped; 1920x800 gives 2.4, so 16:9 and clamped; 1080x1080 keeps 1.0
        // unclamped.
        if (1.0f * imageBean.width / imageBean.height < 3.0f / 4) {
            videoContainer.setAspectRatio(3.0f / 4);
            clamped = true;
        } else if (1.0f * imageBean.width / imageBean.height < 16.0f / 9) {
            videoContainer.setAspectRatio(1.0f * imageBean.width / imageBean.height);
        } else {
            videoContainer.setAspectRatio(16.0f / 9);
            clamped = true;
        }

        // The branch requires q.a to be false and then sets it, so later binds skip the takeover
        // for as long as it stays true.
        if (itemView.getContext() instanceof ActivitySlideDetail && j.g() && q.a() != null &&
                q.a().videoId == imageBean.id && !q.a) {
            // take over the player that is already playing this video
            if (!playerView.equals(q.a())) {
                videoContainer.removeView(playerView);
                q.a().startDetailPlay(videoContainer, itemView.getContext());
            }

            if (q.a() instanceof JZVideoPlayerStandard) {
                // From here on playerView is the adopted instance for every later call in this
                // holder.
                playerView = (JZVideoPlayerStandard) q.a();
            }
            q.a = true;
        }

        playerView.a(imageBean.videoBean == null ? 0 : imageBean.videoBean.playCount, imageBean.danmuCount, imageBean.videoBean == null ? 0 : imageBean.videoBean.videoDur, coverUrl, clamped, imageBean.id, getAdapterPosition());
        playerView.setOnPlayClickListener(this);
        // Makes whichever player was chosen above fill the container sized by the aspect ratio.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        playerView.setLayoutParams(params);
        setupPlayer(bean, imageBean);

        playerView.setOnDoubleClickListener(() -> showOperateView());
        autoHidePending = true;
        // Progress above 90 plays the share animation only while autoHidePending is set, e.g. 91
        // plays it and clears the flag, so a later 95 does nothing.
        playerView.setOnDurationListener(new JZVideoPlayerStandard.c() {
            @Override
            public void a(int percent, long currPosition, long duration) {
                if (percent > 90) {
                    if (autoHidePending) {
                        postOperateView.playShareAnimation();
                        autoHidePending = false;
                    }
                }

            }
        });
    }

    private void showOperateView() {
        postOperateView.like();
    }

    /**
     * Fills a missing video bean from the post's map and writes it back to the image; any
     * exception while building the play info is logged instead of reaching the caller.
     */
    private void reportPlay(PostDataBean bean, ServerImageBean sib, boolean isAuto) {
        if (bean.videoJsons == null || bean.videoJsons.isEmpty()) return;

        if (sib.videoBean == null) {
            sib.videoBean = bean.videoJsons.get(String.valueOf(sib.id));
        }
        try {
            // Topic id is 0 without a topic and duration is 0 without a video bean; the page name
            // comes from the inherited source and navigatorTag.
            UserActionLogger.getInstance().setCurrentPlay(new UserActionLogger.PlayInfo(sib.id, bean.getId(), 0L,
                    bean.topic == null ? 0L : bean.topic.topicID, isAuto,
                    sib.videoBean == null ? 0L : sib.videoBean.videoDur, PostViewHolderFactory.resolvePageName(source, navigatorTag), "post"));
        } catch (Exception e) {
            XlogWrapper.logException(e);
        }
    }

    /**
     * Stores the video bean and URL map on the holder so restorePlayer can reuse them; when the
     * map has no entry for this image it returns before setUp, leaving the player unprepared.
     */
    private void setupPlayer(PostDataBean postData, ServerImageBean imageBean) {
        this.videoBean = postData.videoJsons.get(String.valueOf(imageBean.id));
        if (videoBean == null) {
            return;
        }
        this.playUrlMap = postData.getVideoPlayMapUrls();

        // Taken from URL_KEY_DEFAULT only the first time; later binds keep the cached value.
        if (TextUtils.isEmpty(defaultUrl) && CollectionUtils.isNotEmpty(playUrlMap)) {
            defaultUrl = playUrlMap.get("URL_KEY_DEFAULT");
        }

        if (postData != null && imageBean != null)
            PlayTrackerManager.getInstance().addTracker(postData.postId, 0L, imageBean.id,
                    "post", imageBean.videoBean != null ? imageBean.videoBean.videoDur : 0, TextUtils.isEmpty(defaultUrl) ? "" : defaultUrl);

        playerView.setUp(playUrlMap, 1, "");
        playerView.setOriginVideoSize(imageBean.width, imageBean.height);
    }

    @Override
    public void bindItem(final PostDataBean bean, boolean forcePlay) {
        if (bean == null || bean.images == null || bean.images.size() == 0 || bean.images.size() > 1) {
            return;
        }

        if (ConfigManager.getInstance().isMobileAutoPlay() || AppSettings.getInstance().isCellularPlayEnabled() || forcePlay
                || !AppStore.getCommonPrefs().getBoolean("preference_celler_cost_tip_showed", false)) {
            if (NetworkMonitor.isMobileOnly() && !ConfigManager.getInstance().isMobileAutoPlay() &&
                    !AppStore.getCommonPrefs().getBoolean("preference_celler_cost_tip_showed", false)) {
                final Activity activity = ActivityUtil.getActivity(itemView.getContext());
                if (activity == null) return;
                // Cellular play is switched off before the dialog appears; only confirming or
                // checking the box turns it back on.
                AppSettings.getInstance().setCellularPlayEnabled(false);
                new CustomDialogBuilder(itemView.getContext())
                        .setContentLayout(R.layout.dialog_first_video_play_tip)
                        .setText(R.id.content, StringRes.getString(R.string.first_play_video_tip))
                        .setText(R.id.check_text, StringRes.getString(R.string.play_video_in_cellular))
                        .setOnCheckedChangeListener(R.id.check, (v, s) -> onCellularToggle(v, s))
                        .setOnClickListener(R.id.cancel, v -> onCancelClick(v))
                        .setOnClickListener(R.id.confirm, v -> onConfirmClick(bean, v)).show();
                // Storing the flag right after showing means later binds skip this dialog even
                // when it is closed without pressing a button.
                AppStore.getCommonPrefs().edit().putBoolean("preference_celler_cost_tip_showed", true).apply();
            } else if (playerView != null) {
                // The start is deferred through the player's post, so the runnable checks again
                // that the image is a video and that playerView is still set before starting and
                // reporting an automatic play.
                playerView.post(new Runnable() {
                    @Override
                    public void run() {
                        final ServerImageBean imageBean = bean.images.get(0);
                        if (imageBean.imageIsVideo() && !j.g() && playerView != null) {
                            j.d(true);
                            playerView.start(true);
                            reportPlay(bean, imageBean, true);
                        }
                    }
                });

            }
        }

        // Group a plays the share animation after 2000 ms and any other group after 4000 ms; both
        // runnables clear autoHidePending, so the progress callback skips it afterwards.
        if (ShareAbTest.getGroup().equals("a")) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    postOperateView.playShareAnimation();
                    autoHidePending = false;
                }
            }, 2000);
        } else {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    postOperateView.playShareAnimation();
                    autoHidePending = false;
                }
            }, 4000);
        }
    }

    /**
     * Unchecking sets the preference that a() checks before showing the first-play toast on mobile
     * data.
     */
    private static void onCellularToggle(CompoundButton v, boolean isChecked) {
        AppSettings.getInstance().setCellularPlayEnabled(isChecked);
        if (!isChecked) {
            AppStore.getCommonPrefs().edit().putBoolean("preference_need_show_play_video_toast", true).apply();
        }
    }

    /**
     * Cancel leaves cellular play off, since it was turned off before the dialog, and sets the
     * toast flag that a() checks.
     */
    private static void onCancelClick(View v) {
        AppStore.getCommonPrefs().edit().putBoolean("preference_celler_cost_tip_showed", true).apply();
        AppStore.getCommonPrefs().edit().putBoolean("preference_need_show_play_video_toast", true).apply();
    }

    /**
     * Confirm enables cellular play, removes the toast flag and starts the video at once under the
     * same checks as the deferred start in bindItem.
     */
    private void onConfirmClick(PostDataBean bean, View v) {
        AppStore.getCommonPrefs().edit().putBoolean("preference_celler_cost_tip_showed", true).apply();
        AppSettings.getInstance().setCellularPlayEnabled(true);
        AppStore.getCommonPrefs().edit().remove("preference_need_show_play_video_toast").apply();
        final ServerImageBean imageBean = bean.images.get(0);
        if (imageBean.imageIsVideo() && !j.g() && playerView != null) {
            j.d(true);
            playerView.start(true);
            reportPlay(bean, imageBean, true);
        }
    }

    @Override
    public void onPostAction(PostDataBean bean) {
        if (bean == null || bean.images == null || bean.images.size() == 0 || bean.images.size() > 1) {
            return;
        }
        ServerImageBean imageBean = bean.images.get(0);
        if (imageBean.imageIsVideo()) {
            q.g();
        } else {
            j.c(imageBean.id);
        }
    }

    @Override
    public View getCardView() {
        return videoContainer;
    }

    /**
     * Works only from the bean and URL map that setupPlayer cached, and does nothing if none was
     * found.
     */
    public void restorePlayer() {
        if (this.videoBean == null) return;
        if (TextUtils.isEmpty(defaultUrl)) {
            defaultUrl = this.videoBean.originUrl;
        }
        if (playUrlMap != null && playUrlMap.size() > 0) {
            j.a().a(playUrlMap);
        }
    }

    @Override
    protected void openPostDetail(PostDataBean bean) {
        // Posts without images are not opened; all others use the base behavior.
        if (bean == null || bean.images == null || bean.images.size() == 0) {
            return;
        }
        super.openPostDetail(bean);
    }

    @Override
    public void a() {
        if (postData == null || postData.images == null) return;
        final ServerImageBean imageBean = postData.images.get(0);
        reportPlay(postData, imageBean, false);

        PostHistory.asyncSavePost(postData);
        if (NetworkMonitor.isMobileOnly() && !q.c && AppStore.getCommonPrefs().getBoolean("preference_need_show_play_video_toast", false)) {
            ToastUtil.show(StringRes.getString(R.string.first_play_video_tip));
            q.c = true;
        }
    }

    @Override
    public void b() {
    }

    @Override
    public void a(int actionType) {

        if (postData == null) return;
        if (actionType == 1004) {
            ClipboardUtil.copy(ApiHelper.buildPostUrl(postData));
            ToastUtil.show(StringRes.getString(R.string.common_str_1066));
        } else {
            final ServerImageBean imageBean = postData.images.get(0);
            PostOperator.dispatchShare(activity, postData, actionType, source);
        }
    }
}
