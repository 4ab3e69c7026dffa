/*
 * Draws up to nine post images inside one View by driving a fixed set of Fresco DraweeHolders
 * directly instead of child views. setImageUris keeps at most nine beans, points each holder at a
 * resized request with badge overlays, then requests layout. onMeasure picks a layout routine by
 * image count; that routine fills itemBounds with one Rect per image and returns the height, and
 * onDraw paints each holder's drawable into its Rect. Taps are hit-tested against the same
 * itemBounds. The holders must follow window attach and detach, and itemBounds is rebuilt only
 * when its size differs from the image count.
 */
package cn.galbelor.zuiyouLite.ui.postlist.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.media.ServerImageBean;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.drawee.view.MultiDraweeHolder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Holders are created once for the maximum count and reused across setImageUris calls; only the
 * first min(count, 9) get a new controller each time.
 */
public class ResizeMultiDrawNewView extends View {
    public static final String TAG = "ResizeMultiDrawNewView";

    /**
     * Number of DraweeHolders built in init, and the upper bound on images laid out, drawn or
     * hit-tested.
     */
    private static int maxImageCount = 9;
    /**
     * Width to height ratio for a lone image: at 1080 px wide the height is (int)(1080 / 1.78 +
     * 0.5) = 607.
     */
    private static float aspectRatio = 1.78f;
    private List<ServerImageBean> imageBeans = new ArrayList<>();
    /**
     * Filled by the layoutN routines during onMeasure and left empty for a single image, which is
     * drawn across the whole view instead.
     */
    private List<Rect> itemBounds = new ArrayList<>(); //每一个多图布局item的显示区域
    private GestureDetector gestureDetector;
    private int spacing;//item之间的间隔
    /**
     * Side of a small square cell, recomputed by each layout routine from the measured width.
     */
    private int itemSize;
    private int bigItemSize;//大小图
    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Reset in setImageUris and incremented after each onDraw, alongside drawTime, which sums the
     * milliseconds spent drawing.
     */
    private int drawCount;

    private int drawTime;

    public ResizeMultiDrawNewView(Context context) {
        super(context);
        init(context);
    }

    public ResizeMultiDrawNewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ResizeMultiDrawNewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Spacing is computed here because dp2px needs a context; every holder gets its own hierarchy
     * from one builder, with no fade and centre-crop scaling.
     */
    private void init(Context context) {
        spacing = (int) dp2px(context, 3);
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources())
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setFadeDuration(0)
                .setPlaceholderImage(skin.support.content.res.SkinCompatResources.getInstance().c(R.color.image_placeholder));

        draweeHolders = new MultiDraweeHolder<>();
        for (int i = 0; i < maxImageCount; i++) {
            DraweeHolder<GenericDraweeHierarchy> draweeHolder = DraweeHolder.create(builder.build(), context);
            // Registering this view as the callback routes the holder's invalidations to
            // invalidateDrawable and verifyDrawable below.
            draweeHolder.getTopLevelDrawable().setCallback(this);
            draweeHolders.add(draweeHolder);
        }

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {

                if (itemClickListener != null) {
                    // With one image itemBounds is empty, so getBoundsSafe(0) hands the listener
                    // an empty Rect.
                    if (imageBeans.size() == 1) {//只有一张图片，还是按照比例显示的，只要在view内的点击，都算第一张
                        itemClickListener.onItemClick(0, getBoundsSafe(0));
                    } else {//多张图片，将点击的图片rect传出去
                        float x = e.getX();
                        float y = e.getY();

                        // Taps on the spacing between cells give -1 and fall through to the
                        // default handling.
                        int index = indexAt(x, y);
                        if (index >= 0) {
                            itemClickListener.onItemClick(index, getBoundsSafe(index));
                            return true;
                        }
                    }
                }

                return super.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDown(MotionEvent e) {
                // Returning false for a down on a gap makes onTouchEvent report the event
                // unhandled, so the view gets no further events for that gesture and neither tap
                // nor long press fires there; with one image indexAt is always 0.
                return indexAt(e.getX(), e.getY()) >= 0;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (itemClickListener != null) {
                    if (imageBeans.size() == 1) {//只有一张图片，还是按照比例显示的，只要在view内的点击，都算第一张
                        itemClickListener.onItemLongClick();
                    } else {
                        float x = e.getX();
                        float y = e.getY();

                        if (indexAt(x, y) >= 0) {
                            itemClickListener.onItemLongClick();
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            return gestureDetector.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        long startTime = System.currentTimeMillis();

        // Only the width from the spec is used; the height is derived from the image count alone
        // and ignores heightMeasureSpec.
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measureHeight = 0;

        int itemCount = imageBeans.size();
        if (itemCount == 1) {
            measureHeight = (int) (measureWidth * 1.0f / aspectRatio + 0.5f);
        } else {
            // Each layoutN both returns the height and, as a side effect, fills itemBounds; an
            // empty list measures to height 0.
            measureHeight = itemCount == 2 ? layoutTwo(measureWidth)
                    : itemCount == 3 ? layoutThree(measureWidth)
                    : itemCount == 4 ? layoutFour(measureWidth)
                    : itemCount == 5 ? layoutFive(measureWidth)
                    : itemCount == 6 ? layoutSix(measureWidth)
                    : itemCount == 7 ? layoutSeven(measureWidth)
                    : itemCount == 8 ? layoutEight(measureWidth)
                    : itemCount == 9 ? layoutNine(measureWidth)
                    : 0;
        }

        setMeasuredDimension(measureWidth, measureHeight);
        long endTime = System.currentTimeMillis();
    }

    /**
     * Populated in init with maxImageCount holders; index i serves image i.
     */
    MultiDraweeHolder<GenericDraweeHierarchy> draweeHolders;

    /**
     * 根据每个图片加载结果，更新每一个DraweeHolder
     */
    public void setImageUris(final List<ServerImageBean> images) {
        // Clearing itemBounds here makes the next onMeasure rebuild the cell rects even when the
        // new post has the same image count as the old one.
        drawCount = 0;
        drawTime = 0;

        // More than nine images are cut to the first nine with a subList view; otherwise the
        // caller's list itself is kept, not copied.
        imageBeans = images.size() > 9 ? images.subList(0, 9) : images;
        itemBounds.clear();

        // At density 3 this asks for a decode near 300 x 300 px for every cell, whatever size the
        // cell is drawn at.
        ResizeOptions resizeOptions = new ResizeOptions((int) (dp2px(getContext(), 100)), (int) (dp2px(getContext(), 100)));

        // Holders past the image count are left untouched; onDraw skips them because it only walks
        // the first min(count, 9).
        for (int iii = 0; iii < (imageBeans.size() < maxImageCount ? imageBeans.size() : maxImageCount); iii++) {
            ImageRequest request = null;
            if (iii < imageBeans.size()) {
                ServerImageBean imageUri = imageBeans.get(iii);
                request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(ImageUrls.create(imageUri.id, imageUri, 0).getUrl()))
                        .setResizeOptions(resizeOptions)      // resizes the image to 100x100 dp
                        .setAutoRotateEnabled(false)
                        .build();

                GenericDraweeHierarchy hierarchy = draweeHolders.get(iii).getHierarchy();
                hierarchy.setPlaceholderImage(PlaceholderDrawables.createPlaceholder());//占位图
                // A translucent black DARKEN filter slightly dims every photo.
                hierarchy.setActualImageColorFilter(new PorterDuffColorFilter(0x22000000, PorterDuff.Mode.DARKEN));
                hierarchy.setRoundingParams(getRoundingParams());

                // Height over width above 2.5 counts as long: for 400 x 1200 the ratio is 3.0. The
                // float cast keeps the division from truncating to an int.
                boolean isLong = (float) imageUri.height / imageUri.width > 2.5;
                // 1: long image, 2: gif, 3: video (single), 4: video (multiple)
                int type = isLong ? 1 : imageUri.imageIsGif() ? 2 : imageUri.imageIsVideo() ? (imageBeans.size() == 1 ? 3 : 4) : 0;
                if (type > 0) {
                    CoverBadgeDrawable coverBadgeDrawable = new CoverBadgeDrawable(type);
                    // Video metadata is set only when videoBean exists; otherwise the badge is
                    // shown without a duration.
                    if (type >= 3 && imageUri.videoBean != null) {
                        coverBadgeDrawable.setDuration((long) imageUri.videoBean.videoDur);
                        if (imageBeans.size() == 1) {
                            coverBadgeDrawable.setDanmuCount(imageUri.danmuCount);
                            coverBadgeDrawable.setPlayCount(imageUri.videoBean.playCount);
                        }
                    }
                    hierarchy.setOverlayImage(coverBadgeDrawable);
                } else {
                    // Clearing the overlay matters because holders are reused and may still carry
                    // a badge from the previous post.
                    hierarchy.setOverlayImage(null);
                }
            }
            BaseControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFailure(String id, Throwable throwable) {
                    throwable.printStackTrace();
                }

                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {

                }
            };

            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setControllerListener(controllerListener)
                    .setOldController(draweeHolders.get(iii).getController())
                    .setTapToRetryEnabled(true)
                    .build();
            draweeHolders.get(iii).setController(controller);
            draweeHolders.get(iii).getTopLevelDrawable().setCallback(this);
        }

        // Layout is requested, not just a redraw, because the height depends on the new count and
        // itemBounds must be rebuilt in onMeasure.
        requestLayout();
    }

    private RoundingParams getRoundingParams() {
        return RoundingParams.fromCornersRadius(0);//不必再绘制圆角
    }

    /**
     * 必须在绑定和解绑的时候绑定/解绑全部的DraweeHolder
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachDrawees();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detachDrawees();
    }

    /**
     * Temporary detach mirrors the permanent case, so the holders stay in step with the view's
     * window state.
     */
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

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before the first measure or when both sides measured 0.
        if (getMeasuredWidth() == 0 && getMeasuredHeight() == 0) {
            return;
        }
        long startTime = System.currentTimeMillis();
        super.onDraw(canvas);
        int itemCount = Math.min(imageBeans.size(), maxImageCount);
        // A single image is stretched to the canvas size because no itemBounds exist for it.
        if (itemCount == 1) {
            Drawable drawable = draweeHolders.get(0).getTopLevelDrawable();
            if (drawable != null) {
                // The skin colour is composited over each image with SRC_OVER on every draw.
                drawable.setColorFilter(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.layer_cover_skin_model), PorterDuff.Mode.SRC_OVER);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }
        } else {
            for (int i = 0; i < itemCount; i++) {
                // Guards against drawing before onMeasure has rebuilt itemBounds, for example
                // right after setImageUris cleared them.
                if (itemBounds != null && !itemBounds.isEmpty()) {
                    Drawable drawable = draweeHolders.get(i).getTopLevelDrawable();
                    if (drawable != null) {
                        drawable.setColorFilter(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.layer_cover_skin_model), PorterDuff.Mode.SRC_OVER);
                        drawable.setBounds(itemBounds.get(i));
                        drawable.draw(canvas);
                    }
                }
            }
        }
        long endTime = System.currentTimeMillis();

        drawCount++;
        drawTime += (endTime - startTime);
    }

    /**
     * Returns the cell Rect only when index is in range and itemBounds matches the image count;
     * otherwise it returns an empty Rect, never null, so callers can read width() and height()
     * directly.
     */
    private Rect getBoundsSafe(int index) {
        if (index < Math.min(imageBeans.size(), maxImageCount)) {
            if (!itemBounds.isEmpty() && itemBounds.size() == imageBeans.size()) {
                return itemBounds.get(index);
            }
        }
        return new Rect();
    }

    /**
     * 根据item区域判断点击位置
     */
    private int indexAt(float x, float y) {
        // A lone image claims every point, which is why onDown accepts any touch in that case.
        if (imageBeans.size() == 1) {
            return 0;
        } else if (!itemBounds.isEmpty() && itemBounds.size() == imageBeans.size()) {
            for (Rect rect : itemBounds) {
                if (rect != null && rect.contains((int) x, (int) y)) {
                    // Returns the position of the first Rect containing the point; Rect.contains
                    // excludes the right and bottom edges.
                    return itemBounds.indexOf(rect);
                }
            }
        }

        return -1;
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Tells the framework which drawables belong to this view, which View checks before
        // scheduling their animation frames.
        return draweeHolders.verifyDrawable(who);
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        // Finds the owning holder by identity, then repaints only that cell. For one image
        // getBoundsSafe gives an empty Rect, so the whole view is invalidated instead; with
        // several images an empty Rect means bounds are not built yet and nothing is invalidated.
        int item = -1;
        for (int i = 0, count = draweeHolders.size(); i < count; i++) {
            if (drawable == this.draweeHolders.get(i).getTopLevelDrawable()) {
                item = i;
                break;
            }
        }

        if (item != -1) {
            Rect bounds = getBoundsSafe(item);
            if (bounds.height() == 0 || bounds.width() == 0) {
                if (item == 0 && imageBeans.size() == 1) {
                    invalidate();
                }
                return;
            }

            invalidate(bounds);
        }
    }

    /**
     * With density 3, dp2px(3) gives 9.0, which init truncates to a 9 px spacing.
     */
    public float dp2px(Context context, float dpValue) {
        return TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        dpValue,
                        context.getResources().getDisplayMetrics());
    }

    /**
     * Reports the bounds last given to the holder's drawable in onDraw, not the itemBounds entry;
     * returns null for positions outside the image list.
     */
    public Rect getItemBounds(int pos) {
        if (pos < 0 || pos >= imageBeans.size()) {
            return null;
        }
        return draweeHolders.get(pos).getTopLevelDrawable().getBounds();
    }

    /**
     * Large cells: the first one for 3 and 6 images, the first two for 5 and 8, and the first four
     * for 7. Counts 2, 4 and 9 get false, and their layouts set bigItemSize equal to itemSize
     * anyway.
     */
    protected boolean isLargeItem(int i) {
        int itemCount = Math.min(imageBeans.size(), maxImageCount);
        if (itemCount == 3) {
            return i == 0;
        }
        if (itemCount == 5) {
            return 0 == i || 1 == i;
        }
        if (itemCount == 6) {
            return i == 0;
        }
        if (itemCount == 7) {
            return i >= 0 && i <= 3;
        }
        if (itemCount == 8) {
            return 0 == i || 1 == i;
        }

        return false;
    }

    /**
     * Two squares side by side. With width 1080 and spacing 9, itemSize is 535, giving
     * (0,0,535,535) and (544,0,1080,535): the second right edge, 1079, is snapped to the width
     * because it falls under 4 px short. Height is 535.
     */
    int layoutTwo(int width) {
        itemSize = (width - spacing) / 2;
        bigItemSize = itemSize;
        if (itemBounds.size() != imageBeans.size()) {
            itemBounds.clear();
            int left = 0;
            int top;
            for (int i = 0; i < imageBeans.size(); i++) {
                int size = isLargeItem(i) ? bigItemSize : itemSize;
                top = 0;
                int right = left + size;
                int bottom = 0 + size;
                if (width - right < 4) {
                    right = width;
                }
                itemBounds.add(new Rect(left, top, right, bottom));

                if (i == 0) {
                    left += size + spacing;
                }
            }
        }

        return (width - spacing) / 2;
    }

    /**
     * One large square on the left with two small ones stacked on its right. At 1080 wide with
     * spacing 9: big 717, small 354, cells (0,0,717,717), (726,0,1080,354), (726,363,1080,717),
     * height 717.
     */
    int layoutThree(int width) {
        itemSize = (width - 2 * spacing) / 3;
        bigItemSize = (2 * width - spacing) / 3;
        if (itemBounds.size() != imageBeans.size()) {
            itemBounds.clear();
            int left = 0;
            int top = 0;
            for (int i = 0; i < imageBeans.size(); i++) {
                int size = isLargeItem(i) ? bigItemSize : itemSize;

                int right = left + size;
                int bottom = top + size;
                if (width - right < 4) {
                    right = width;
                }
                itemBounds.add(new Rect(left, top, right, bottom));

                if (i == 0) {
                    left += size + spacing;
                }

                // After the top-right cell the cursor moves down but keeps its left, so the third
                // cell sits under the second.
                if (i == 1) {
                    top += size + spacing;
                }
            }
        }

        return (2 * width - spacing) / 3;
    }

    /**
     * A 2 by 2 grid of (width - spacing) / 2 squares; the returned height is the width itself,
     * e.g. 1080, while the cells end at 2 * 535 + 9 = 1079.
     */
    int layoutFour(int width) {
        itemSize = (width - spacing) / 2;
        bigItemSize = itemSize;
        if (itemBounds.size() != imageBeans.size()) {
            itemBounds.clear();
            int left = 0;
            int top = 0;
            for (int i = 0; i < imageBeans.size(); i++) {
                int size = isLargeItem(i) ? bigItemSize : itemSize;

                int right = left + size;
                int bottom = top + size;
                if (width - right < 4) {
                    right = width;
                }
                itemBounds.add(new Rect(left, top, right, bottom));

                if (i == 0 || i == 2) {
                    left += size + spacing;
                }

                // Row break: the cursor returns to the left edge after the second cell.
                if (i == 1) {
                    top += size + spacing;
                    left = 0;
                }
            }
        }

        return width;
    }

    /**
     * Two half-width squares on top and three third-width squares below, with no right-edge
     * snapping. At 1080 and 9 the bottom row starts at 544 and ends at 898, which is the returned
     * 535 + 354 + 9.
     */
    int layoutFive(int width) {
        bigItemSize = (width - spacing) / 2;
        itemSize = (width - 2 * spacing) / 3;
        if (itemBounds.size() != imageBeans.size()) {
            itemBounds.clear();
            int left = 0;
            int top = 0;
            for (int i = 0; i < imageBeans.size(); i++) {
                int size = isLargeItem(i) ? bigItemSize : itemSize;

                int right = left + size;
                int bottom = top + size;
                int dx = width - right;
                itemBounds.add(new Rect(left, top, right, bottom));

                if (i == 0 || i == 2 || i == 3) {
                    left += size + spacing;
                }

                if (i == 1) {
                    top += size + spacing;
                    left = 0;
                }
            }
        }

        return bigItemSize + itemSize + spacing;
    }

    /**
     * A large square top-left spanning two small rows, two small cells stacked on its right, then
     * three small cells across the bottom. At 1080 and 9: big 717, small 354, height 717 + 354 + 9
     * = 1080.
     */
    int layoutSix(int width) {
        itemSize = (width - 2 * spacing) / 3;
        bigItemSize = itemSize * 2 + spacing;
        if (itemBounds.size() != imageBeans.size()) {
            itemBounds.clear();
            int left = 0;
            int top = 0;
            for (int i = 0; i < imageBeans.size(); i++) {
                int size = isLargeItem(i) ? bigItemSize : itemSize;

                int right = left + size;
                int bottom = top + size;
                if (width - right < 4) {
                    right = width;
                }
                itemBounds.add(new Rect(left, top, right, bottom));


                if (i == 0 || i == 3 || i == 4) {
                    left += size + spacing;
                }
                if (i == 1) {
                    // Uses itemSize directly; for cell 1 this equals size because that cell is
                    // small.
                    top += itemSize + spacing;
                }
                // After cell 2 the cursor jumps below the large cell (top goes from 363 to 726 in
                // the example) and left returns to 0.
                if (i == 2) {
                    top += size + spacing;
                    left = 0;
                }
            }
        }

        return bigItemSize + itemSize + spacing;
    }

    /**
     * Two rows of two half-width squares, then one row of three small ones. At 1080 and 9 the rows
     * start at tops 0, 544 and 1088, for a total of 354 + 2 * 535 + 18 = 1442.
     */
    int layoutSeven(int width) {
        itemSize = (width - 2 * spacing) / 3;
        bigItemSize = (width - spacing) / 2;
        if (itemBounds.size() != imageBeans.size()) {
            itemBounds.clear();
            int left = 0;
            int top = 0;
            for (int i = 0; i < imageBeans.size(); i++) {
                int size = isLargeItem(i) ? bigItemSize : itemSize;

                int right = left + size;
                int bottom = top + size;
                int dx = width - right;
                itemBounds.add(new Rect(left, top, right, bottom));

                if (i == 0 || i == 2 || i == 4 || i == 5) {
                    left += size + spacing;
                }

                if (i == 1 || i == 3) {
                    top += size + spacing;
                    left = 0;
                }
            }
        }

        return itemSize + bigItemSize * 2 + spacing * 2;
    }

    /**
     * One row of two half-width squares, then two rows of three small squares; at 1080 and 9 the
     * height is 2 * 354 + 535 + 18 = 1261.
     */
    int layoutEight(int width) {
        itemSize = (width - 2 * spacing) / 3;
        bigItemSize = (width - spacing) / 2;
        if (itemBounds.size() != imageBeans.size()) {
            itemBounds.clear();
            int left = 0;
            int top = 0;
            for (int i = 0; i < imageBeans.size(); i++) {
                int size = isLargeItem(i) ? bigItemSize : itemSize;

                int right = left + size;
                int bottom = top + size;
                int dx = width - right;
                itemBounds.add(new Rect(left, top, right, bottom));

                if (i == 0 || i == 2 || i == 3 || i == 5 || i == 6) {
                    left += size + spacing;
                }

                if (i == 1 || i == 4) {
                    top += size + spacing;
                    left = 0;
                }
            }
        }

        return itemSize * 2 + bigItemSize + spacing * 2;
    }

    /**
     * A 3 by 3 grid where the cursor wraps after cells 2, 5 and 8; at 1080 and 9, cells are 354
     * and the height is 3 * 354 + 18 = 1080.
     */
    int layoutNine(int width) {
        itemSize = (width - 2 * spacing) / 3;
        bigItemSize = itemSize;
        if (itemBounds.size() != imageBeans.size()) {
            itemBounds.clear();
            int left = 0;
            int top = 0;
            for (int i = 0; i < imageBeans.size(); i++) {
                int size = isLargeItem(i) ? bigItemSize : itemSize;

                int right = left + size;
                int bottom = top + size;
                int dx = width - right;
                itemBounds.add(new Rect(left, top, right, bottom));

                if (i == 0 || i == 1 || i == 3 || i == 4 || i == 6 || i == 7) {
                    left += size + spacing;
                }

                if (i == 2 || i == 5 || i == 8) {
                    top += size + spacing;
                    left = 0;
                }
            }
        }

        return itemSize * 3 + spacing * 2;
    }

    /**
     * position is the tapped image's index and itemBounds its cell Rect, which is empty when only
     * one image is shown; a long press reports no position.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, Rect itemBounds);

        void onItemLongClick();
    }
}
