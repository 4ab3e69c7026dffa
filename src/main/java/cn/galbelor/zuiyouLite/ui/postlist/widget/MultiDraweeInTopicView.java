/*
 * Draws up to nine images as a grid of equal square cells inside one plain View with no child
 * views, keeping one drawee holder per cell and painting each holder's top-level drawable onto the
 * canvas. init builds the holders once. setImageValues or setImageUris then stores the URL list,
 * gives each used holder a new controller and requests layout, after which onMeasure sizes the
 * cells from the width and onDraw places them row by row. Attach and detach events are forwarded
 * to the holders so they load or release images. Taps become a cell index through getItemIndex,
 * and a drawable's invalidation is narrowed to its cell through getItemRect.
 */
package cn.galbelor.zuiyouLite.ui.postlist.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import cn.galbelor.base.util.DensityUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.media.ServerImageBean;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.MultiDraweeHolder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class MultiDraweeInTopicView extends View {

    /**
     * Cells per row; measuring, drawing and rect lookup all lay the grid out with it.
     */
    private int columns = 3;
    private int gap;//默认间隔
    // 当图片数量大于2张的情况下，每一张图片的大小，正方形
    private int itemSize;
    /**
     * One holder per possible cell, created in init and reused for every new image list; holder i
     * always feeds cell i.
     */
    MultiDraweeHolder<com.facebook.drawee.generic.GenericDraweeHierarchy> draweeHolders;
    /**
     * URLs currently shown; its size sets the row count in onMeasure and how many cells onDraw
     * paints and getItemIndex can hit.
     */
    private List<String> imageUris = new ArrayList<>();
    //最大显示图片数量
    private static int MAX_IMAGES = 9;
    public static final String TAG = "MultiDraweeInTopicView";

    public MultiDraweeInTopicView(Context context) {
        super(context);
        init(context);
    }

    public MultiDraweeInTopicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MultiDraweeInTopicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private GestureDetector gestureDetector;

    private MultiDraweeInTopicView.ItemClickListener itemClickListener;
    private MultiDraweeInTopicView.EmptyClickListener emptyClickListener;


    public void setOnItemClickListener(MultiDraweeInTopicView.ItemClickListener l) {
        itemClickListener = l;
    }

    public void setOnEmptyClickListener(MultiDraweeInTopicView.EmptyClickListener l) {
        emptyClickListener = l;
    }

    /**
     * Called from every constructor, so the holders and the gesture detector exist before any
     * setter or touch event.
     */
    private void init(Context context) {

        gap = DensityUtil.dpToPx(6.0F);// 默认间隔为6dp

        // 构造 Drawin生成器
        com.facebook.drawee.generic.GenericDraweeHierarchyBuilder builder = new com.facebook.drawee.generic.GenericDraweeHierarchyBuilder(getResources())
                .setPlaceholderImage(SkinCompatResources.getInstance().c(R.color.image_placeholder))
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);

        // setFadeDuration changes and returns the same builder, so every holder built below gets
        // the placeholder, center-crop scaling and no fade.
        com.facebook.drawee.generic.GenericDraweeHierarchyBuilder builderWithRadius = builder.setFadeDuration(0);
        // 初始化 Drawin持有者
        draweeHolders = new MultiDraweeHolder<>();
        for (int i = 0; i < MAX_IMAGES; i++) {
            com.facebook.drawee.view.DraweeHolder drawHolder = com.facebook.drawee.view.DraweeHolder.create(builderWithRadius.build(), context);
            // With this view as callback, the drawable's redraw requests reach invalidateDrawable
            // and verifyDrawable below.
            drawHolder.getTopLevelDrawable().setCallback(this);
            draweeHolders.add(drawHolder);
        }

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (itemClickListener != null) {
                    float x = e.getX();
                    float y = e.getY();

                    int index = getItemIndex(x, y);

                    if (index >= 0) {
                        itemClickListener.onItemClick(index, getItemRect(index));
                        return true;
                    } else {
                        if (emptyClickListener != null) {
                            emptyClickListener.onEmptyClick();
                        }
                        return true;
                    }
                }
                return super.onSingleTapConfirmed(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (itemClickListener != null) {
                    itemClickListener.onItemLongClick();
                }
            }

            // Returning true on down keeps the detector receiving the rest of the gesture, so taps
            // and long presses can be reported.
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The detector's result becomes this view's result, and since onDown returns true the down
        // event is always claimed.
        if (gestureDetector != null) {
            return gestureDetector.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        long s = System.currentTimeMillis();
        int realWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Cell side from the width alone; e.g. width 336px and gap 18px give (336 - 36) / 3 = 100.
        itemSize = (MeasureSpec.getSize(widthMeasureSpec) - gap * (columns - 1)) / columns;
        // Row count is count / columns rounded up: 7 images give 2 + 1 = 3 rows, 6 give 2.
        int cs = imageUris.size() / columns + (imageUris.size() % columns == 0 ? 0 : 1);
        // Three rows of 100 with gap 18 give 3 * 100 + 2 * 18 = 336; the parent's height spec is
        // not consulted. With an empty list cs is 0 and the formula gives -gap.
        int realHeight = itemSize * cs + (cs - 1) * gap;
        setMeasuredDimension(realWidth, realHeight);
        long e = System.currentTimeMillis();
    }

    /**
     * Builds each URL from its bean through ImageUrls, then gives every used holder a downscaled
     * request, rounded corners and an overlay chosen by media type.
     */
    public void setImageValues(List<ServerImageBean> serverImageBeans) {
        // Resets the counters that onDraw adds to on each frame.
        drawCount = 0;
        drawTimeTotal = 0;
        // 构造，或者获取到Url
        List<String> uris = new ArrayList<>(serverImageBeans.size());
        for (ServerImageBean bean : serverImageBeans) {
            uris.add(ImageUrls.create(bean.id, bean, 0).getUrl());
        }
        // Lists longer than MAX_IMAGES are cut into a new list of the first nine.
        imageUris = uris.size() > MAX_IMAGES ? new ArrayList<>(uris.subList(0, MAX_IMAGES)) : uris;

        if (uris.size() > 0) {
            // 降低图片展示大小，否则占用过高内存
            ResizeOptions imgSize = new ResizeOptions((int) dpToPx(getContext(), 100f), (int) dpToPx(getContext(), 100f));
            // 构造请求
            for (int i = 0; i < uris.size() && i < 9; i++) {
                // The loop also stops at 9, the holder count; requests decode at about 100dp
                // square and turn off rotation from image metadata.
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uris.get(i))).setResizeOptions(imgSize).setAutoRotateEnabled(false).build();

                draweeHolders.get(i).getHierarchy().setPlaceholderImage(SkinCompatResources.getInstance().c(R.color.image_placeholder));
                this.draweeHolders.get(i).getHierarchy().setRoundingParams(this.getRoundingParams());
                // The overlay is picked in order: GIF or GIF-as-MP4, then long picture, then
                // video, else kind 0, so a bean matching several gets the first match.
                if (serverImageBeans.get(i).imageIsGif() || serverImageBeans.get(i).imageIsGifMp4()) {
                    this.draweeHolders.get(i).getHierarchy().setOverlayImage(new TopicCoverDrawable(2));
                } else if (serverImageBeans.get(i).imageIsLongPic()) {
                    this.draweeHolders.get(i).getHierarchy().setOverlayImage(new TopicCoverDrawable(1));
                } else if (serverImageBeans.get(i).imageIsVideo()) {
                    this.draweeHolders.get(i).getHierarchy().setOverlayImage(new TopicCoverDrawable(4));
                } else {
                    this.draweeHolders.get(i).getHierarchy().setOverlayImage(new TopicCoverDrawable(0));
                }

                // Only load failures are acted on, by printing their stack trace.
                com.facebook.drawee.controller.BaseControllerListener controllerListener = new com.facebook.drawee.controller.BaseControllerListener<ImageInfo>() {

                    @Override
                    public void onFinalImageSet(String s, ImageInfo imageInfo, Animatable anim) {
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        throwable.printStackTrace();
                    }
                };
                // Handing over the holder's current controller as the old one lets the builder
                // reuse it when rebinding the same holder.
                com.facebook.drawee.controller.AbstractDraweeController draweeController = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setOldController(this.draweeHolders.get(i).getController())
                        .setControllerListener(controllerListener)
                        .build();
                this.draweeHolders.get(i).setController(draweeController);
                this.draweeHolders.get(i).getTopLevelDrawable().setCallback(this);
            }
        }

        // Holders past the new count keep their previous controller but are neither drawn nor
        // hit-tested, since both loops stop at imageUris.size().
        requestLayout();
    }

    /**
     * Same flow as setImageValues for plain URL strings, without overlays or a controller
     * listener.
     */
    public void setImageUris(List<String> imageUris) {
        drawCount = 0;
        drawTimeTotal = 0;
        // Null becomes an empty list and lists over MAX_IMAGES are copied down to nine; any other
        // list is stored by reference.
        this.imageUris = imageUris == null ? new ArrayList<String>()
                : imageUris.size() > MAX_IMAGES ? new ArrayList<>(imageUris.subList(0, MAX_IMAGES)) : imageUris;
        if (imageUris != null && imageUris.size() > 0) {

            // 降低图片展示大小，否则占用过高内存
            ResizeOptions imgSize = new ResizeOptions((int) dpToPx(getContext(), 100f), (int) dpToPx(getContext(), 100f));
            // 构造请求
            for (int i = 0; i < imageUris.size() && i < MAX_IMAGES; i++) {
                ImageRequest request = null;

                if (i < imageUris.size()) {
                    request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUris.get(i)))
                            .setResizeOptions(imgSize)
                            .setAutoRotateEnabled(false).build();

                    draweeHolders.get(i).getHierarchy().setPlaceholderImage(SkinCompatResources.getInstance().c(R.color.image_placeholder));
                    draweeHolders.get(i).getHierarchy().setRoundingParams(getRoundingParams());
                }

                com.facebook.drawee.controller.AbstractDraweeController draweeController = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setOldController(draweeHolders.get(i).getController())
                        .build();


                draweeHolders.get(i).setController(draweeController);
                draweeHolders.get(i).getTopLevelDrawable().setCallback(this);
            }
        }

        requestLayout();
    }

    /**
     * Rounds all four corners by 8dp and adds a 0.3px border whose color 0 is fully transparent.
     */
    private RoundingParams getRoundingParams() {
        float width = DensityUtil.dpToPx(8.0F);
        RoundingParams roundingParams = RoundingParams.fromCornersRadii(width, width, width, width);
        roundingParams.setBorder(0, 0.3f);
        return roundingParams;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Holders load and show images only while attached, so attach and temporary-finish
        // reconnect them and both detach paths release them.
        attachDrawees();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detachDrawees();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        detachDrawees();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        attachDrawees();
    }

    void attachDrawees() {
        draweeHolders.onAttach();
    }

    void detachDrawees() {
        draweeHolders.onDetach();
    }

    private int drawCount, drawTimeTotal;

    @Override
    protected void onDraw(Canvas canvas) {

        // Skips drawing before the first measure, when both sizes are still 0.
        if (getMeasuredWidth() == 0 && getMeasuredHeight() == 0) {
            return;
        }

        long s = System.currentTimeMillis();
        super.onDraw(canvas);

        int x = 0;
        int y = 0;
        // 循环绘制列表
        for (int i = 0; i < imageUris.size(); i++) {
            Drawable drawable = draweeHolders.get(i).getTopLevelDrawable();
            if (i % columns == 0) {
                x = 0;
            }
            if (drawable != null) {
                // A skin color filter is applied with SRC_OVER to every cell on each frame.
                drawable.setColorFilter(SkinCompatResources.getInstance().getColor(R.color.layer_cover_skin_model), PorterDuff.Mode.SRC_OVER);
                drawable.setBounds(x, y, x + itemSize, y + itemSize);
                drawable.draw(canvas);
            }
            x += itemSize + gap;
            // Moves down a row after the last column: with 3 columns y advances after i = 2, 5 and
            // 8, so i = 3 starts at (0, itemSize + gap).
            if (i % columns != 0 && i % columns == columns - 1) {
                y += itemSize + gap;
            }

        }

        long e = System.currentTimeMillis();
        drawCount++;
        drawTimeTotal += e - s;
    }

    /**
     * 获取每一张图片的显示位置
     *
     * @param index
     * @return Rect
     */
    private Rect getItemRect(int index) {
        Rect rect = new Rect();
        // 当传入的index<0时，返回个整体的范围
        if (index >= 0) {
            // Repeats onDraw's walk so the rect matches the painted cell; e.g. index 4 with
            // itemSize 100 and gap 18 gives (118, 118, 218, 218).
            int x = 0;
            int y = 0;
            for (int i = 0; i < imageUris.size(); i++) {
                if (i % columns == 0) {
                    x = 0;
                }

                // 当只有一张图片的情况下，整个区域作为图片显示区域
                if (imageUris.size() == 1) {
                    rect.set(x, y, x + getMeasuredWidth(), y + getMeasuredHeight());
                    return rect;
                }

                if (i == index) {
                    rect.set(x, y, x + itemSize, y + itemSize);
                    return rect;
                }

                x += itemSize + gap;
                if (i % columns != 0 && i % columns == columns - 1) {
                    y += itemSize + gap;
                }
            }

        } else { // 当 index <0 的情况下，返回整个区域，用于标记整个控件区域
            rect.set(0, 0, 0 + getMeasuredWidth(), 0 + getMeasuredHeight());
        }

        // An index at or past the image count leaves the loop with an empty rect, which
        // invalidateDrawable skips.
        return rect;
    }

    /**
     * Finds the column band holding x and counts rows until one holds y; the index is row *
     * columns + column, or -1 when past the last image. E.g. itemSize 100, gap 18, tap at (130,
     * 250): column 1, row 2, index 7.
     */
    private int getItemIndex(float x, float y) {

        // 当只有一张图的情况下，直接返回0，或者-1
        if (imageUris.size() == 1) {
            // Only x is checked here, against one cell width.
            if (x > itemSize) {
                return -1;
            } else {
                return 0;
            }
        }

        int colLeft = 0;
        int rowTop = 0;
        // 获取图片所在的列
        for (int i = 0; i < columns; i++) {
            int startX = i * itemSize + i * gap;
            int endX = startX + itemSize;
            if (x >= startX && x < endX) {
                colLeft = i;
            }
        }
        // 获取图片所在的行，未命中任何一行时为行数
        for (int i = 0; i < Math.ceil(imageUris.size() * 1.0F / 3.0F); i++) {
            int startY = i * itemSize + i * gap;
            int endY = startY + itemSize;
            if (y >= startY && y < endY) {
                break;
            }
            rowTop++;
        }

        int index = rowTop * columns + colLeft;
        if (index >= imageUris.size()) {
            return -1;
        }
        return index;
    }

    @Override
    protected boolean verifyDrawable(Drawable drawable) {
        // Claims the holders' drawables as this view's own so their invalidate and scheduling
        // calls are accepted.
        return this.draweeHolders.verifyDrawable(drawable) || super.verifyDrawable(drawable);
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        // Redraws only the cell owning the drawable; drawables not from a holder, or cells with an
        // empty rect, cause no redraw at all.
        int index = -1;
        for (int i = 0; i < draweeHolders.size(); i++) {
            if (drawable == draweeHolders.get(i).getTopLevelDrawable()) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            Rect rect = getItemRect(index);
            if (rect.height() != 0 && rect.width() != 0) {
                invalidate(rect);
            }
        }
    }


    /**
     * The rect passed to onItemClick comes from getItemRect and is in this view's own coordinates.
     */
    public interface ItemClickListener {
        /**
         * item点击
         *
         * @param index    第几个
         * @param location 显示在屏幕上的区域
         */
        public void onItemClick(int index, Rect location);

        /**
         * item长按
         */
        public void onItemLongClick();

    }


    //如果存在，空白处的点击事件
    public interface EmptyClickListener {
        /**
         * Called for a confirmed tap that hits no cell, and only when an item listener is also
         * set.
         */
        public void onEmptyClick();
    }

    /**
     * Converts dp to pixels by display density; e.g. 100dp at density 2.0 is 200px.
     */
    public float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
