/*
 * Plays a GIF that the server also offers as MP4 through the jzvd player inside the drag-to-zoom
 * preview. onViewCreated reads the ImageViewInfo argument and builds the MP4 url from the server
 * host and image id when the bean reports a GIF MP4. It then sets a cover image, an exit-on-tap
 * handler and a player size matching the image aspect, and wires the drag layout. Playback starts
 * when the page is or becomes visible to the user, q.g() is called when it is hidden, and j.a is
 * set true on view creation and false on destroy.
 */
package cn.galbelor.zuiyouLite.ui.media;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jzvd.JZVideoSimplePlayer;
import cn.jzvd.j;
import cn.jzvd.q;
import cn.galbelor.base.util.DensityUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.api.ApiHelper;
import cn.galbelor.zuiyouLite.data.media.ServerImageBean;
import cn.galbelor.zuiyouLite.ui.preview.dragzoom.DragZoomLayout;
import cn.galbelor.zuiyouLite.ui.preview.enitity.ImageViewInfo;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;

public class GifVideoFragment extends BaseMediaFragment {
    @BindView(R.id.playerView)
    JZVideoSimplePlayer playerView;
    @BindView(R.id.rootView)
    FrameLayout rootView;
    @BindView(R.id.dragZoomLayout)
    DragZoomLayout dragZoomLayout;

    /**
     * Stays null unless the bean reports a GIF MP4; playVideo does nothing while it is empty.
     */
    private String videoUrl;
    private boolean transPhoto;
    private boolean singleFling;
    private ImageViewInfo imageInfo;
    private ServerImageBean serverImageBean;

    private Unbinder unbinder3;

    /**
     * The values are stored in the arguments bundle so they survive fragment recreation;
     * onViewCreated reads them back by the same keys.
     */
    public static GifVideoFragment newInstance(ImageViewInfo imageViewInfo, boolean isTransPhoto, boolean singleFling, boolean isDrag) {
        GifVideoFragment item = new GifVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_item", imageViewInfo);
        bundle.putBoolean("is_trans_photo", isTransPhoto);
        bundle.putBoolean("isSingleFling", singleFling);
        bundle.putBoolean("isDrag", isDrag);
        item.setArguments(bundle);
        return item;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_media_browser_gif_video, container, false);
        unbinder3 = ButterKnife.bind(this, contentView);
        return contentView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle arguments = getArguments();
        j.a(true);
        // j.a(true) above runs even when this early return is taken; onDestroyView pairs it with
        // j.a(false).
        if (arguments == null) {
            return;
        }
        if (null != arguments) {
            singleFling = arguments.getBoolean("isSingleFling");
            imageInfo = arguments.getParcelable("key_item");
            serverImageBean = imageInfo.getServerImageBean();
            transPhoto = arguments.getBoolean("is_trans_photo", false);
        }
        if (imageInfo instanceof ImageViewInfo) {
            serverImageBean = imageInfo.getServerImageBean();
        }
        // E.g. image id 42 becomes "/img/mp4/id/42" on the host from ApiHelper, fetched over plain
        // http.
        if (serverImageBean.imageIsGifMp4()) {
            videoUrl = "http://" + ApiHelper.getServerHost() + "/img/mp4/id/" + this.serverImageBean.id;
        }
        // setUserVisibleHint(true) may have fired before the view existed, when playVideo returned
        // early on an empty url or null player, so playback is retried here for a page that is
        // already visible.
        if (getUserVisibleHint()) {
            playVideo();
        }
        playerView.setVisibility(View.VISIBLE);
        String coverUrl = ImageUrls.create(serverImageBean.id, serverImageBean, 0).getUrl();
        playerView.setThumb(coverUrl, null, -1f);
        playerView.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playExitAnimation();
            }
        });

        playerView.getLayoutParams().width = DensityUtil.getScreenWidth();
        // Full screen width, with the height scaled by height over width; e.g. a 1080 px screen
        // and a 400 by 300 image give 1080 * 0.75 = 810 px.
        playerView.getLayoutParams().height = (int) (DensityUtil.getScreenWidth() *
                ((float) imageInfo.getServerImageBean().height / imageInfo.getServerImageBean().width));

        bindDragLayout(dragZoomLayout, rootView);
        dragZoomLayout.setThumbRect(imageInfo.getBounds());
        dragZoomLayout.setWidthAndHeightRatio((float) imageInfo.getServerImageBean().width / imageInfo.getServerImageBean().height);

    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unbinding nulls playerView, so a later setUserVisibleHint(true) makes playVideo return
        // early.
        unbinder3.unbind();

        j.a(false);
    }

    @Override
    public void resetZoom() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            playVideo();
        } else {
            q.g();
        }
    }

    /**
     * Calls j.d(true), sets up the player with the url and the constant 2, then starts it; skipped
     * while the url is unknown or the views are unbound.
     */
    private void playVideo() {
        if (TextUtils.isEmpty(videoUrl) || playerView == null) {
            return;
        }
        j.d(true);
        playerView.setUp(videoUrl, 2);
        playerView.start(true);
    }

    @Override
    public long getServerImageId() {
        if (imageInfo == null || imageInfo.getServerImageBean() == null) {
            return 0;
        } else {
            return imageInfo.getServerImageBean().id;
        }
    }

    @Override
    protected String getImageFormat() {
        if (imageInfo == null || imageInfo.getServerImageBean() == null) {
            return null;
        } else {
            return imageInfo.getServerImageBean().fmt;
        }
    }

    @Override
    protected String getOwnerName() {
        if (imageInfo == null) {
            return "other";
        } else {
            return imageInfo.getOwner();
        }
    }

    @Override
    protected void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);

        // Adds post, review and topic ids to the entry that super just created for this showing.
        if (isVisible && trackInfo != null) {
            trackInfo.postId = imageInfo.getPostId();
            trackInfo.resourceId = imageInfo.getReviewId();
            trackInfo.topicId = imageInfo.getTopicId();
        }
    }
}
