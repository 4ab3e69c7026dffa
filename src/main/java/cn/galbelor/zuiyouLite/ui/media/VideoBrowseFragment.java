/*
 * Shows one video page inside a drag-to-zoom pager and plays it while the page is visible to the
 * user. onViewCreated reads an ImageViewInfo from the arguments; startPlay then begins playback
 * when the visibility hint turns true, and stopPlay runs when the hint turns false or the fragment
 * pauses. The play URL comes from walking four candidate fields of the video bean in a fixed
 * order, and the index reached is kept until onPause resets it. Visibility changes and player
 * click callbacks open and close a VideoViewEntry play record, which is handed to ViewTracker when
 * closed. A RefreshHandler restarts playback on messages 100 or 101, and onPause drops any that
 * are still queued.
 */
package cn.galbelor.zuiyouLite.ui.media;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jzvd.JZVideoPlayerStandard;
import cn.jzvd.j;
import cn.jzvd.p;
import cn.jzvd.q;
import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.analytics.track.VideoViewEntry;
import cn.galbelor.zuiyouLite.analytics.track.ViewTracker;
import cn.galbelor.zuiyouLite.data.media.ServerImageBean;
import cn.galbelor.zuiyouLite.data.media.ServerVideoBean;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.preview.dragzoom.DragZoomLayout;
import cn.galbelor.zuiyouLite.ui.preview.enitity.ImageViewInfo;
import cn.galbelor.zuiyouLite.ui.preview.pager.DragZoomFragment;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;

/**
 * 视频浏览 展示Fragment。
 */

public class VideoBrowseFragment extends DragZoomFragment {
    private FrameLayout rootView;
    private DragZoomLayout dragZoomLayout2;
    private JZVideoPlayerStandard playerView;
    private boolean isTransPhoto;

    private ImageViewInfo imageViewInfo;
    private ServerImageBean imageBean;
    private ServerVideoBean videoBean;
    private int playUrlIndex = 0;

    /**
     * Packs the arguments that onViewCreated reads back: the ImageViewInfo under key_item, plus
     * the boolean flags; getBoolean returns false for any flag that is absent.
     */
    public static DragZoomFragment newInstance(ImageViewInfo info, boolean isTransPhoto, boolean isSingleFling, boolean isDrag) {
        VideoBrowseFragment fragment = new VideoBrowseFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_item", info);
        bundle.putBoolean("is_trans_photo", isTransPhoto);
        bundle.putBoolean("isSingleFling", isSingleFling);
        bundle.putBoolean("isDrag", isDrag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() == null) return;
    }

    private Unbinder unbinder5;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media_browse_video, container, false);
        unbinder5 = ButterKnife.bind(this, view);
        // Created with each new view so that onPause always has a handler whose queued restart
        // messages it can clear.
        handler = new RefreshHandler();
        return view;
    }

    private boolean singleFling;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dragZoomLayout2 = view.findViewById(R.id.dragZoomLayout);
        playerView = view.findViewById(R.id.playerView);
        rootView = view.findViewById(R.id.rootView);
        final Bundle b = getArguments();
        // Without arguments this returns before any bean is read or the drag layout is bound.
        // videoBean then stays null and every later startPlay returns at once.
        if (b == null) return;
        if (b != null) {
            singleFling = b.getBoolean("isSingleFling");
            imageViewInfo = (ImageViewInfo) b.getParcelable("key_item");
            imageBean = imageViewInfo.getServerImageBean();
            videoBean = imageBean.videoBean;
            // The player is tagged with the thumbnail URL from the info. The thumbnail actually
            // drawn in startPlay is built separately from the image id.
            playerView.setTag(imageViewInfo.getThumbUrl());
            playerView.fullscreenButton.setVisibility(View.GONE);
            isTransPhoto = b.getBoolean("is_trans_photo", false);
        }

        // setUserVisibleHint can run before this view exists, while videoBean is still null, so
        // that earlier startPlay does nothing; this call starts a page that is already visible
        // once its beans are loaded.
        if (this.getUserVisibleHint()) {
            startPlay();
        }

        bindDragLayout(dragZoomLayout2, rootView);

        dragZoomLayout2.setThumbRect(imageViewInfo.getBounds());
        // The cast makes this a floating division: a 720 by 1280 image gives 0.5625, where integer
        // division would give 0.
        dragZoomLayout2.setWidthAndHeightRatio((float) imageViewInfo.getServerImageBean().width / imageViewInfo.getServerImageBean().height);
        checkImageBean();
        j.d(true);
    }

    private void checkImageBean() {
        if (imageViewInfo.getServerImageBean() == null) {
            return;
        }
    }

    @Override
    public void resetZoom() {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resetting here makes the next startPlay try urlExt first again; otherwise a page that
        // once fell back to a later URL would keep skipping the earlier ones.
        playUrlIndex = 0;
        stopPlay();
        // Clears queued 100 and 101 messages so a pending restart cannot start playback after the
        // page has paused.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder5.unbind();
        j.d(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each true hint calls startPlay again, which sets up the player and starts it, even if it
        // was already playing.
        if (isVisibleToUser) {
            startPlay();
        } else {
            stopPlay();
        }
    }

    private void startPlay() {
        // videoBean is only assigned in onViewCreated, so this guard keeps a visibility hint that
        // arrives before the view is built from reaching the still-null playerView.
        if (videoBean == null) {
            return;
        }

        String playUrl = getPlayUrl();
        // Reached only when all four candidates are empty, because getPlayUrl stops at the last
        // candidate whatever it holds. The user then sees a toast and nothing plays.
        if (TextUtils.isEmpty(playUrl)) {
            ToastUtil.show(StringRes.getString3(R.string.videofragment_1001));
            return;
        }

        playerView.setUp(playUrl, 0, "");
        String thumbUrl = ImageUrls.getThumbUrl(imageBean.id);
        playerView.a(videoBean.playCount, imageBean.danmuCount, videoBean.videoDur, thumbUrl, false, videoBean.thumbId, -1);
        playerView.start(false);

        // A new listener is set on every start. The no-argument a() callback opens a play record,
        // and b() closes the current record into ViewTracker and opens a fresh one, so each replay
        // becomes its own entry.
        playerView.setOnPlayClickListener(new p.a() {
            @Override
            public void a() {
                createPlayRecord();
            }

            @Override
            public void b() {
                releasePlayRecord();
                createPlayRecord();
            }

            @Override
            public void a(int action) {
            }
        });
    }

    private void stopPlay() {
        q.g();
    }

    // 依次尝试各个播放地址，为空则取下一个
    private String getPlayUrl() {
        // Worked case: with urlExt empty and urlsrc set, index 0 yields an empty string, the index
        // becomes 1, and the recursive call returns urlsrc; playUrlIndex stays 1 until onPause.
        // Case 3 returns without the emptiness check, which ends the recursion there even when
        // urlWithWM is empty.
        String playUrl = "";
        switch (playUrlIndex) {
            case 0:
                playUrl = videoBean.urlExt;
                break;
            case 1:
                playUrl = videoBean.urlsrc;
                break;
            case 2:
                playUrl = videoBean.originUrl;
                break;
            case 3:
                playUrl = videoBean.urlWithWM;
                return playUrl;
        }
        if (TextUtils.isEmpty(playUrl)) {
            playUrlIndex++;
            return getPlayUrl();
        }
        return playUrl;
    }

    @Override
    protected void onVisibilityChanged(boolean mVisibility) {
        super.onVisibilityChanged(mVisibility);
        if (mVisibility) {
            createPlayRecord();
        } else {
            releasePlayRecord();
        }
    }

    private VideoViewEntry playRecord;

    private void createPlayRecord() {
        if (imageViewInfo == null) {
            return;
        }

        // Reads the bean again from imageViewInfo; this local shadows the field. No video bean
        // means no record is created.
        ServerVideoBean videoBean = imageViewInfo.getServerImageBean().videoBean;
        if (videoBean == null) {
            return;
        }

        // The entry is keyed by the owner, the image id and the video duration; the post and
        // review ids are attached after construction.
        playRecord = new VideoViewEntry(imageViewInfo.getOwner(), imageViewInfo.getServerImageBean().id, videoBean.videoDur);
        playRecord.postId = imageViewInfo.getPostId();
        playRecord.resourceId = imageViewInfo.getReviewId();
    }

    private void releasePlayRecord() {
        // With no open record there is nothing to report, so repeated hides or replays are
        // harmless.
        if (playRecord == null)
            return;

        // The record is paused and marked ended before it is queued, so ViewTracker receives a
        // finished entry.
        playRecord.pausePlay();
        playRecord.markEnd();
        ViewTracker.getInstance().addVideoEntry(playRecord);
        // Clearing the field makes a second release a no-op until createPlayRecord opens another
        // record.
        playRecord = null;
    }

    private Handler handler;

    private class RefreshHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages 100 and 101 are handled the same way: playback is stopped and then started
            // again with whatever playUrlIndex currently holds.
            switch (msg.what) {
                case 101:
                case 100:
                    stopPlay();
                    startPlay();
                    break;
            }
        }
    }

}
