/*
 * Binds a post's first image as a single picture. Its container is sized from the aspect ratio
 * clamped between 0.75 and 6, and it gets a long-picture tag, a crop choice and a low-resolution
 * cover for narrow images. A tap goes through onImageClick, which waits briefly: a second tap
 * within 300 ms likes the post; otherwise the preview opens with the image's window bounds and the
 * post is saved to history. Showing the item schedules a share animation two seconds later, and
 * exposure callbacks go to postProcessor when it is set.
 */
package cn.galbelor.zuiyouLite.ui.postlist.holder;

import android.app.Activity;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import cn.galbelor.base.util.DensityUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.common.image.SafeBitmapPostprocessor;
import cn.galbelor.zuiyouLite.data.media.ServerImageBean;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.database.PostHistory;
import cn.galbelor.zuiyouLite.ui.postlist.widget.PlaceholderDrawables;
import cn.galbelor.zuiyouLite.ui.preview.GPreviewBuilder;
import cn.galbelor.zuiyouLite.ui.preview.enitity.ImageViewInfo;
import cn.galbelor.zuiyouLite.widget.AspectRatioFrameLayout;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.solvevio.util.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

public class PostViewHolderOneImage extends BasePostViewHolder implements PostExposureListener {
    /**
     * One main-thread handler shared by every holder, used only for the delayed share animation.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Each holder has its own handler because onImageClick removes all pending callbacks on it,
     * and that must not touch other holders' work.
     */
    private Handler clickHandler = new Handler(Looper.getMainLooper());

    @BindView(R.id.post_holder_one_image_container)
    AspectRatioFrameLayout imageContainer;
    @BindView(R.id.post_holder_one_image)
    WebImageView webImageView;

    @BindView(R.id.post_holder_one_image_cover)
    WebImageView webImageViewCover;
    @BindView(R.id.post_holder_one_image_long)
    ImageView longPicTag;

    /**
     * Time of the last single tap in milliseconds, reset to 0 after a double tap so that a third
     * quick tap starts a new cycle.
     */
    private long lastClickTime = 0;

    PostViewHolderOneImage(View itemView, Activity activity) {
        super(itemView, activity);
        // longPicTag must already be bound when the constructor reaches this call.
        tintLongPicTag();
    }

    private void tintLongPicTag() {
        longPicTag.setColorFilter(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.layer_cover_skin_model_icon));
    }

    @Override
    public void onCommentAction(final PostDataBean post) {
        // No images hides the container; only the first image is used even when the post has more.
        if (post.images == null || post.images.isEmpty()) {
            imageContainer.setVisibility(View.GONE);
            return;
        }
        final ServerImageBean image = post.images.get(0);

        imageContainer.setVisibility(View.VISIBLE);
        int imageWidth = image.width;
        int imageHeight = image.height;
        float aspectRatio = 1f;
        // A width or height of zero or less keeps the ratio at 1.
        if (imageHeight > 0 && imageWidth > 0) {
            aspectRatio = imageWidth * 1.0f / imageHeight;
        }
        //根据长宽比，窄图与宽图使用不同的容器
        if (aspectRatio < 0.75f) {
            // Tall images, e.g. 300x600 (0.5), get a fixed 0.75 ratio, and resultWidth is used as
            // the height: 4/3 of the screen width, 1440 px on a 1080 px screen.
            int resultWidth = (int) (DensityUtil.getScreenWidth() * 1.3333334f);
            imageContainer.setResizeMode(2);
            imageContainer.setAspectRatio(0.75f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, resultWidth);
            imageContainer.setLayoutParams(params);
        } else if (aspectRatio < 6f) {
            // Ratios from 0.75 up to 6 keep their own value at full screen width, e.g. 1200x900
            // gives about 1.33.
            int resultWidth = DensityUtil.getScreenWidth();
            imageContainer.setResizeMode(1);
            imageContainer.setAspectRatio(aspectRatio);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(resultWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            imageContainer.setLayoutParams(params);
        } else {
            // Ratios of 6 or more are clamped to 6, so a 1080 px wide container gets a ratio
            // height of 180 px.
            int resultWidth = DensityUtil.getScreenWidth();
            imageContainer.setResizeMode(1);
            imageContainer.setAspectRatio(6f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(resultWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            imageContainer.setLayoutParams(params);

        }
        // The long-picture tag shows for ratios up to 0.4, e.g. 400x1200 (about 0.33); INVISIBLE
        // keeps its space in the layout.
        if (aspectRatio <= 0.4f && aspectRatio > 0) {
            longPicTag.setVisibility(View.VISIBLE);
        } else {
            longPicTag.setVisibility(View.INVISIBLE);
        }
        webImageView.setWebImage(ImageUrls.create(image.id, image, 0));
        // isWideImage is true when the image's width-to-height ratio is below the screen's; those
        // images are focus-cropped from the top-left corner, and all others are centre-cropped.
        if (isWideImage(image.width, image.height)) {
            webImageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
            webImageView.getHierarchy().setActualImageFocusPoint(new PointF(0f, 0f));
        } else {
            webImageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        }
        webImageView.getHierarchy().setPlaceholderImage(PlaceholderDrawables.createPlaceholder());
        webImageView.setColorFilter(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.layer_cover_skin_model));
        // Taps go through onImageClick rather than opening the preview directly, so a quick second
        // tap can become a like.
        imageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageClick(post, image);
            }
        });
        imageContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onItemLongPressed(post);
                return true;
            }
        });
        // Same 1.334 threshold as the GIF holder: a cover decoded from a 50x50 request is shown
        // for narrow images and removed for wider ones.
        if (aspectRatio < 1.334) {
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
        } else {
            webImageViewCover.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onBindPost(PostDataBean post) {
        super.onBindPost(post);
    }

    @Override
    public void onItemShow(PostDataBean post, boolean isInWindow) {
        // Each call schedules another run on the shared handler two seconds later.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                postOperateView.playShareAnimation();
            }
        }, 2000);
    }

    @Override
    public View getContentView() {
        return imageContainer;
    }

    @Override
    public void onItemHide(PostDataBean post) {

    }

    private boolean isWideImage(int inWidth, int inHeight) {
        // Compares width-to-height ratios: a 1080x1920 screen gives 0.5625 and a 500x1500 image
        // 0.33, which is below it. A zero height gives Infinity or NaN, and both compare false, so
        // centre crop is chosen.
        float screenRatio = DensityUtil.getScreenWidth() * 1f / DensityUtil.getScreenHeight() * 1f;
        float imageRatio = inWidth * 1f / inHeight * 1f;

        return imageRatio < screenRatio;
    }

    /*图片点击模拟双击*/
    private void onImageClick(final PostDataBean post, final ServerImageBean image) {
        // A tap at 0 ms schedules the preview for 310 ms; a tap at 200 ms falls inside the 300 ms
        // window, cancels it and posts a like instead. A tap after 310 ms finds the preview
        // already opened and schedules another.
        if (System.currentTimeMillis() - lastClickTime < 300) {
            lastClickTime = 0;
            // Removes every pending runnable on this holder's handler, including the scheduled
            // preview.
            clickHandler.removeCallbacksAndMessages(null);
            clickHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (postOperateView != null) {
                        postOperateView.like();
                    }
                }
            });
        } else {
            // The 310 ms delay is longer than the 300 ms window, so a second tap can still cancel
            // the preview before it runs.
            clickHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openPreview(post, image);
                }
            }, 310);
            lastClickTime = System.currentTimeMillis();
        }
    }

    private void openPreview(final PostDataBean post, ServerImageBean image) {
        // The bounds come from the image view's position in the window plus its size; the top then
        // moves up by the status bar height when the window has one.
        Rect subRect = new Rect();
        int[] location = new int[2];
        webImageView.getLocationInWindow(location);
        subRect.left = location[0];
        subRect.top = location[1];
        subRect.right = subRect.left + webImageView.getWidth();
        subRect.bottom = subRect.top + webImageView.getHeight();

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
        // Here image is the first image of any kind, so this flag can be true or false.
        boolean isGIFImage = image.imageIsGif() || image.imageIsGifMp4();
        GPreviewBuilder.from((AppCompatActivity) itemView.getContext())
                .setData(infoList)
                .setCurrentIndex(0)
                .setDrag(true)
                .setSingleFling(true)
                .setType(GPreviewBuilder.IndicatorType.Number)
                .start(image.id, post.getId(), 0, post.topic == null ? 0 : post.topic.topicID, 1, PostViewHolderFactory.resolvePageName(source, navigatorTag), "post", isGIFImage);

        // The post is saved to history after the preview has started.
        PostHistory.asyncSavePost(post);
    }

    /**
     * The exposure callbacks only forward to postProcessor and do nothing when it is null.
     */
    @Override
    public void onPositionChanged(int state) {
        if (postProcessor != null)
            postProcessor.onPositionChanged(state);
    }

    @Override
    public void onHolderAttached(BasePostViewHolder holder) {
        if (postProcessor != null)
            postProcessor.onHolderAttached(holder);
    }

    @Override
    public void onHolderDetached(BasePostViewHolder holder) {
        if (postProcessor != null)
            postProcessor.onHolderDetached(holder);
    }
}
