/*
 * Binds the first image of a post when it is a GIF or an MP4-backed GIF: it sizes the container
 * from the image's aspect ratio and wires up a player, a low-resolution cover and tap handlers.
 * onCommentAction does the layout and gives the player the server's MP4 URL. A tap opens the
 * preview screen with one entry and saves the post to history, and a long press goes to
 * onItemLongPressed. onItemShow sets up the same URL again and starts playback for MP4-backed GIFs
 * when autoplay is on or the item is in the window, and onItemHide acts only on that same kind of
 * image.
 */
package cn.galbelor.zuiyouLite.ui.postlist.holder;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import butterknife.BindView;

import cn.jzvd.JZVideoSimplePlayer;
import cn.jzvd.j;
import cn.jzvd.q;
import cn.galbelor.base.util.DensityUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.api.ApiHelper;
import cn.galbelor.zuiyouLite.common.AppSettings;
import cn.galbelor.zuiyouLite.common.image.SafeBitmapPostprocessor;
import cn.galbelor.zuiyouLite.data.media.ServerImageBean;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.database.PostHistory;
import cn.galbelor.zuiyouLite.ui.preview.GPreviewBuilder;
import cn.galbelor.zuiyouLite.ui.preview.enitity.ImageViewInfo;
import cn.galbelor.zuiyouLite.widget.AspectRatioFrameLayout;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.solvevio.util.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

public class PostViewHolderGifVideo extends BasePostViewHolder {
    /**
     * The container's size follows the image's aspect ratio; getContentView returns it, and it is
     * hidden when the post has no usable image.
     */
    @BindView(R.id.post_holder_gif_container)
    AspectRatioFrameLayout gifContainer;
    @BindView(R.id.post_holder_gif_image)
    JZVideoSimplePlayer gifVideo;
    @BindView(R.id.post_holder_one_gif_cover)
    WebImageView webImageViewCover;

    PostViewHolderGifVideo(View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void onCommentAction(final PostDataBean post) {
        // A post without images hides the container and binds nothing else.
        if (post.images == null || post.images.isEmpty()) {
            gifContainer.setVisibility(View.GONE);
            return;
        }
        final ServerImageBean image = post.images.get(0);
        // Only the first image is checked; if it is neither kind of GIF, the container is hidden
        // and the player and listeners are left as they were.
        if (!image.imageIsGifMp4() && !image.imageIsGif()) {
            gifContainer.setVisibility(View.GONE);
            return;
        }
        gifContainer.setVisibility(View.VISIBLE);
        int imageWidth = image.width;
        int imageHeight = image.height;
        float aspectRatio = 1f;
        // A width or height of zero or less keeps the ratio at 1, which falls into the narrow
        // branch below.
        if (imageHeight > 0 && imageWidth > 0) {
            aspectRatio = imageWidth * 1.0f / imageHeight;
        }
        //根据长宽比，窄图与宽图使用不同的容器
        if (aspectRatio < 1.334) {
            // Narrow case, e.g. 600x800 gives 0.75: resultWidth is passed as the height, so on a
            // 1080 px screen the container is 810 px tall with a wrapped width, centred.
            int resultWidth = (int) (DensityUtil.getScreenWidth() * 0.75f);
            gifContainer.setResizeMode(2);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, resultWidth);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            gifContainer.setLayoutParams(params);
            gifContainer.setAspectRatio(aspectRatio);
        } else {
            // Wide case, e.g. 1600x900 gives about 1.78: the container takes the full screen width
            // and its height is wrapped.
            int resultWidth = DensityUtil.getScreenWidth();
            gifContainer.setResizeMode(1);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(resultWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            gifContainer.setLayoutParams(params);
            gifContainer.setAspectRatio(aspectRatio);
        }

        // The GIF badge is tinted with the current skin colour before it is handed to
        // setThumbImproved together with the cover URL.
        Drawable imageGifDrawable = itemView.getResources().getDrawable(R.mipmap.icon_image_gif);
        if (imageGifDrawable != null) {
            imageGifDrawable.setColorFilter(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.layer_cover_skin_model_icon), PorterDuff.Mode.SRC_ATOP);
        }
        String coverUrl = ImageUrls.create(image.id, image, 0).getUrl();
        gifVideo.setThumbImproved(coverUrl, imageGifDrawable, aspectRatio);

        // The playback URL is built only from the server host and the image id; onItemShow builds
        // the same string, so the two must change together.
        String url = "http://" + ApiHelper.getServerHost() + "/img/mp4/id/" + image.id;
        gifVideo.setUp(url, 1);
        gifVideo.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview needs the container's on-screen bounds. The top moves up by the
                // status bar height when the window has one, e.g. a visible top of 300 with a 60
                // px bar becomes 240.
                Rect rect = new Rect();
                gifContainer.getGlobalVisibleRect(rect);
                Rect subRect = new Rect(rect);

                Window window = ((Activity) itemView.getContext()).getWindow();
                int imageViewOffset = 0;
                StatusBarHelper mStatusBarHelper = StatusBarHelper.getInstance();
                if (mStatusBarHelper.hasStatusBar(window)) {
                    Rect mStatusBarRect = mStatusBarHelper.getStatusBarRect(window);
                    imageViewOffset = mStatusBarRect.height();
                }
                subRect.top -= imageViewOffset;

                ImageViewInfo info = new ImageViewInfo(image, subRect, "post");
                info.setPostId(post.getId());
                info.setTopicId(post.getTopicId());
                info.setOwnerType(1);
                List<ImageViewInfo> infoList = new ArrayList<>();
                infoList.add(info);
                // A post without a topic passes 0 as the topic id.
                long topicId = post.topic == null ? 0 : post.topic.topicID;

                // This is always true here, because onCommentAction returns before setting the
                // listener for any other image kind.
                boolean isGIFImage = image.imageIsGif() || image.imageIsGifMp4();
                GPreviewBuilder.from((AppCompatActivity) itemView.getContext())
                        .setData(infoList)
                        .setCurrentIndex(0)
                        .setDrag(true)
                        .setSingleFling(true)
                        .setType(GPreviewBuilder.IndicatorType.Number)
                        .start(image.id, post.getId(), 0, topicId, 1, PostViewHolderFactory.resolvePageName(source, navigatorTag), "post", isGIFImage);
                // The post is saved to history only after the preview has been started.
                PostHistory.asyncSavePost(post);
            }
        });
        gifVideo.setOnLongClick(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onItemLongPressed(post);
                return true;
            }
        });

        // The cover reuses the thumbnail URL but requests it at 50x50 and runs it through
        // SafeBitmapPostprocessor, so it stays cheap to decode.
        String url_s = ImageUrls.create(image.id, image, 0).getUrl();
        webImageViewCover.setVisibility(View.VISIBLE);
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(url_s))
                .setResizeOptions(new ResizeOptions(50, 50))
                .setPostprocessor(new SafeBitmapPostprocessor(1, 30))
                .build();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .build();
        webImageViewCover.setController(controller);

    }

    @Override
    protected void onBindPost(PostDataBean post) {
        super.onBindPost(post);
    }


    @Override
    public void onItemShow(PostDataBean post, boolean isInWindow) {
        // As in onCommentAction, an empty image list hides the container; only a first image that
        // is an MP4-backed GIF can start playback.
        if (post.images == null || post.images.isEmpty()) {
            gifContainer.setVisibility(View.GONE);
            return;
        }
        ServerImageBean image = post.images.get(0);
        if (image != null && image.imageIsGifMp4()) {
            if (gifVideo == null) {
                return;
            }
            // Playback starts when autoplay is enabled in settings or the caller reports the item
            // as in the window; otherwise nothing is started.
            if (AppSettings.getInstance().isAutoPlayEnabled() || isInWindow) {
                String url = "http://" + ApiHelper.getServerHost() + "/img/mp4/id/" + image.id;
                gifVideo.setUp(url, 1);
                gifVideo.start(true);
            }
        }
    }

    @Override
    public View getContentView() {
        return gifContainer;
    }

    @Override
    public void onItemHide(PostDataBean post) {
        if (post.images == null || post.images.isEmpty()) {
            gifContainer.setVisibility(View.GONE);
            return;
        }
        ServerImageBean image = post.images.get(0);
        // Only MP4-backed GIFs reach the player calls below; other image kinds leave playback
        // untouched.
        if (image.imageIsGifMp4()) {
            if (j.g()) {
                q.g();
            }
        }
    }
}
