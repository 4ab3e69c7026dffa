package cn.jzvd;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.melsania.image.SimpleImageLoader;
import cn.galbelor.base.util.ResourceUtil;
import cn.galbelor.zuiyouLite.R;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Random;

/**
 * Simple player view that shows a thumbnail, a loading indicator and an optional tag image over
 * the video surface. Click listeners go on the texture container.
 */
public class JZVideoSimplePlayer extends p {

    protected SimpleDraweeView thumbView;
    protected ProgressBar loadingBar;

    private ImageView tagView;

    private FrameLayout surfaceContainer;

    public JZVideoSimplePlayer(Context context) {
        super(context);
    }

    public JZVideoSimplePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jz_layout_simple_player;
    }

    @Override
    public void init(final Context context) {
        super.init(context);
        thumbView = findViewById(R.id.thumb);
        loadingBar = findViewById(R.id.loading);

        tagView = findViewById(R.id.iv_tag);
        surfaceContainer = (FrameLayout) findViewById(R.id.surface_container);
        applyCoverSkin();
    }

    //覆盖皮肤配置
    private void applyCoverSkin() {
        // Set as the foreground, the skin drawable is drawn over the video surface inside the
        // container.
        surfaceContainer.setForeground(ResourceUtil.getDrawable2(R.color.layer_cover_skin_model));
    }


    ///////////////////////////////////////////////////////////////////////////
    /// 根据播放状态进行的UI显示相关操作
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onStateNormal() {
        super.onStateNormal();
        if (thumbView != null) {
            thumbView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
        loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStatePreparingChangingUrl(long position) {
        super.onStatePreparingChangingUrl(position);
        // While the URL is switching, the start button is hidden so only the loading indicator
        // shows.
        loadingBar.setVisibility(View.VISIBLE);
        startButton.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        loadingBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
    }

    @Override
    public void onStateError() {
        super.onStateError();
    }


    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
    }

    @Override
    public void onFirstFrameRendered() {
        //视频第一帧显示

        if (thumbView != null) {
            thumbView.setVisibility(View.INVISIBLE);
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    /// 播放进度相关设置

    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void setProgressAndText(int progress, long position, long duration) {
        super.setProgressAndText(progress, position, duration);
    }


    @Override
    public void setBufferProgress(int bufferProgress) {
        super.setBufferProgress(bufferProgress);

    }

    @Override
    public void resetProgressAndTime() {
        super.resetProgressAndTime();


    }

    public void setOnClick(View.OnClickListener listener) {
        // Ignored when textureViewContainer is null; the listener is not kept for later.
        if (textureViewContainer != null) {
            textureViewContainer.setOnClickListener(listener);
        }

    }

    public void setOnLongClick(View.OnLongClickListener listener) {
        if (textureViewContainer != null) {
            textureViewContainer.setOnLongClickListener(listener);
        }
    }

    /**
     * The aspect ratio is applied only when it is positive and height times widthRatio does not
     * exceed the width. Otherwise the thumb keeps its current ratio. For example, with widthRatio
     * 1.5 a view 400 px tall needs a width of at least 600 px. A null tagDrawable leaves the
     * current tag image as it is.
     */
    public void setThumb(String thumb, Drawable tagDrawable, float aspectRatio) {

        if (thumbView != null) {
            if (getHeight() * widthRatio <= getWidth() && aspectRatio > 0) {
                thumbView.setAspectRatio(aspectRatio);
            }
            thumbView.setImageURI(thumb);
        }

        if (tagView != null && tagDrawable != null) {
            tagView.setImageDrawable(tagDrawable);
        }
    }

    /**
     * Follows the same ratio and tag rules as setThumb. When needImproveUI is set, the image loads
     * through SimpleImageLoader with a placeholder colour picked at random from THUMB_COLOR,
     * chosen anew on each call.
     */
    public void setThumbImproved(String thumb, Drawable tagDrawable, float aspectRatio) {
        if (thumbView != null) {
            if (getHeight() * widthRatio <= getWidth() && aspectRatio > 0) {
                thumbView.setAspectRatio(aspectRatio);
            }
            if (needImproveUI) {
                ColorDrawable placeHolder = new ColorDrawable(THUMB_COLOR[new Random().nextInt(THUMB_COLOR.length)]);
                SimpleImageLoader.create(getContext())
                        .setPlaceholder(placeHolder)
                        .setPlaceholderScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                        .setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                        .setImageUri(Uri.parse(thumb))
                        .loadInto(thumbView);
            } else {
                thumbView.setImageURI(thumb);
            }
        }

        if (tagView != null && tagDrawable != null) {
            tagView.setImageDrawable(tagDrawable);
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

}
