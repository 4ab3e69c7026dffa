/*
 * Lays out up to nine remote images as a three-column grid inside one view and draws them itself,
 * with no child views. Each cell is backed by a Fresco drawee holder created once in initView and
 * reused: setImageValues or setImageUris swaps the controllers, onMeasure sizes the grid from the
 * list length, and onDraw places each top-level drawable cell by cell. Taps go through a
 * GestureDetector, and findIndexAt maps the touch point back to a cell index. The holders must be
 * attached while the view is on screen, which the window attach and detach callbacks handle.
 */
package cn.galbelor.zuiyouLite.ui.user.comment;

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

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.media.ServerImageBean;
import cn.galbelor.zuiyouLite.ui.postlist.widget.CoverBadgeDrawable;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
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

import skin.support.content.res.SkinCompatResources;

public class MultiDraweeView extends View {

    public static final String TAG = "MultiDraweeView";
    /**
     * Number of drawee holders built in initView; no more than this many cells can ever be drawn.
     */
    private static int MAX_COUNT = 9;
    /**
     * Holds one holder per cell, in cell order, so holder i always backs image i.
     */
    MultiDraweeHolder<GenericDraweeHierarchy> drawees;
    private int columns = 3;
    private int spacing;
    /**
     * Side length of a square cell in pixels, computed in onMeasure and read by onDraw and by hit
     * testing.
     */
    private int itemSize;
    /**
     * Decides how many cells are measured and drawn; holders past its size keep old controllers
     * but are skipped in drawing.
     */
    private List<String> imageUris = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private OnEmptyClickListener emptyClickListener;

    private GestureDetector gestureDetector;

    public interface OnItemClickListener {

        void onItemClick(int position, Rect bounds);

        void onItemLongClick();
    }

    public interface OnEmptyClickListener {
        void onEmptyClick();
    }

    public MultiDraweeView(Context context) {
        super(context);

        initView(context);
    }

    public MultiDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public MultiDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnEmptyClickListener(OnEmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    /**
     * Count of onDraw calls and their summed milliseconds, both reset whenever a new image list is
     * set.
     */
    private int drawCount;
    private int drawTime;

    private void initView(Context context) {
        spacing = (int) dpToPx(context, 3);
        GenericDraweeHierarchyBuilder hierarchyBuilder;
        // Each holder gets its own hierarchy from this builder: a skin-aware placeholder colour,
        // center-crop scaling and no fade-in.
        hierarchyBuilder = new GenericDraweeHierarchyBuilder(getResources()).setPlaceholderImage(SkinCompatResources.getInstance().c(R.color.image_placeholder))
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        GenericDraweeHierarchyBuilder builder = hierarchyBuilder.setFadeDuration(0);
        drawees = new MultiDraweeHolder<>();
        for (int i = 0; i < MAX_COUNT; i++) {
            DraweeHolder drawee = DraweeHolder.create(builder.build(), context);
            // The view becomes the drawable callback, so image updates reach invalidateDrawable
            // and verifyDrawable here.
            drawee.getTopLevelDrawable().setCallback(this);
            drawees.add(drawee);
        }

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (itemClickListener != null) {
                    float x = e.getX();
                    float y = e.getY();
                    int index = findIndexAt(x, y);
                    if (index >= 0) {
                        itemClickListener.onItemClick(index, getItemRect(index));
                        return true;
                    } else {
                        if (emptyClickListener != null) {
                            emptyClickListener.onEmptyClick();
                        }
                        return true;
                    }
                } else {
                    return super.onSingleTapConfirmed(e);
                }
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (itemClickListener != null) {
                    itemClickListener.onItemLongClick();
                }
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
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

        long start = System.currentTimeMillis();

        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With a width of 300 px and spacing of 6 px, itemSize is (300 - 12) / 3 = 96, and five
        // images need 5 / 3 + 1 = 2 rows.
        itemSize = (MeasureSpec.getSize(widthMeasureSpec) - spacing * (columns - 1)) / columns;
        int rows = imageUris.size() / columns + (imageUris.size() % columns == 0 ? 0 : 1);

        // Continuing that example, the height is 2 * 96 + 6 = 198; the width is taken from the
        // spec as given.
        int height = rows * itemSize + spacing * (rows - 1);

        setMeasuredDimension(width, height);

        long end = System.currentTimeMillis();
    }

    /**
     * Turns each bean into a URL and loads it at about 100 dp, with a corner badge chosen by the
     * gif, long-picture and video checks. The controller reuses the holder's old one, and
     * requestLayout runs because the row count may change.
     */
    public void setImageValues(List<ServerImageBean> values) {
        drawCount = 0;
        drawTime = 0;

        List<String> uris = new ArrayList<>(values.size());
        for (ServerImageBean imageItem : values) {
            uris.add(ImageUrls.create(imageItem.id, imageItem, 0).getUrl());
        }
        imageUris = uris;
        if (uris.size() > 0) {
            ResizeOptions resizeOption = new ResizeOptions((int) dpToPx(getContext(), 100), (int) dpToPx(getContext(), 100));
            for (int i = 0; i < uris.size() && i < 9; i++) {
                ImageRequest request = null;
                if (i < uris.size()) {
                    request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uris.get(i))).setResizeOptions(resizeOption).setAutoRotateEnabled(false).build();
                    ((GenericDraweeHierarchy)drawees.get(i).getHierarchy()).setPlaceholderImage(SkinCompatResources.getInstance().c(R.color.image_placeholder));
                    ((GenericDraweeHierarchy)drawees.get(i).getHierarchy()).setRoundingParams(getRoundingParams());
                    if (values.get(i).imageIsGif() || values.get(i).imageIsGifMp4()) {
                        ((GenericDraweeHierarchy)drawees.get(i).getHierarchy()).setOverlayImage(new CoverBadgeDrawable(2));
                    } else if (values.get(i).imageIsLongPic()) {
                        ((GenericDraweeHierarchy)drawees.get(i).getHierarchy()).setOverlayImage(new CoverBadgeDrawable(1));
                    } else if(values.get(i).imageIsVideo()) {
                        ((GenericDraweeHierarchy)drawees.get(i).getHierarchy()).setOverlayImage(new CoverBadgeDrawable(4));
                    } else {
                        ((GenericDraweeHierarchy)drawees.get(i).getHierarchy()).setOverlayImage(new CoverBadgeDrawable(0));
                    }
                }
                // The listener only prints load failures; a successful final image needs no action
                // here.
                BaseControllerListener listener = new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        throwable.printStackTrace();
                    }
                };

                AbstractDraweeController controller = ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setOldController(drawees.get(i).getController()))
                        .setControllerListener(listener)
                        .build();

                drawees.get(i).setController(controller);

                // The callback is set again after the new controller is attached, so redraws of
                // this cell still reach this view.
                drawees.get(i).getTopLevelDrawable().setCallback(this);
            }
        }
        requestLayout();
    }

    /**
     * Same loading path as setImageValues but from plain URL strings, without overlay badges or a
     * controller listener; a null list becomes empty.
     */
    public void setImageUris(List<String> uris) {
        drawCount = 0;
        drawTime = 0;
        this.imageUris = uris != null ? uris : new ArrayList<String>();
        if (uris != null && uris.size() > 0) {
            ResizeOptions resizeOption = new ResizeOptions((int) dpToPx(getContext(), 100), (int) dpToPx(getContext(), 100));
            for (int i = 0; i < uris.size() && i < MAX_COUNT; i++) {
                ImageRequest request = null;
                if (i < uris.size()) {
                    request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uris.get(i))).setResizeOptions(resizeOption).setAutoRotateEnabled(false).build();
                    ((GenericDraweeHierarchy)drawees.get(i).getHierarchy()).setPlaceholderImage(SkinCompatResources.getInstance().c(R.color.image_placeholder));
                    ((GenericDraweeHierarchy)drawees.get(i).getHierarchy()).setRoundingParams(getRoundingParams());
                }
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setOldController(drawees.get(i).getController())
                        .build();

                drawees.get(i).setController(controller);

                drawees.get(i).getTopLevelDrawable().setCallback(this);
            }
        }
        requestLayout();
    }

    private RoundingParams getRoundingParams() {
        // Every cell gets rounded corners and a thin border; the rounding is applied again on each
        // load.
        RoundingParams params = RoundingParams.fromCornersRadius(10);
        params.setBorder(771751936, 0.3f);
        return params;
    }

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

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();

        // A temporary detach, such as during RecyclerView recycling, releases images the same way
        // a real detach does, and finishing it reattaches them.
        detachDrawees();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();

        attachDrawees();
    }

    /**
     * MultiDraweeHolder forwards attach to every holder so Fresco starts or resumes loading; the
     * detach below lets it release images.
     */
    void attachDrawees() {
        drawees.onAttach();
    }

    void detachDrawees() {
        drawees.onDetach();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before measuring has produced a size.
        if (getMeasuredWidth() == 0 && getMeasuredHeight() == 0) {
            return;
        }
        long drawCost = System.currentTimeMillis();
        super.onDraw(canvas);

        int curX = 0;
        int curY = 0;

        for (int i = 0; i < imageUris.size() && i < drawees.size(); i++) {
            Drawable draw = drawees.get(i).getTopLevelDrawable();
            if (i % columns == 0) {
                curX = 0;
            }
            if (draw != null) {
                // The skin layer colour is laid over each image with SRC_OVER on every draw, so a
                // skin change shows on the next redraw.
                draw.setColorFilter(SkinCompatResources.getInstance().getColor(R.color.layer_cover_skin_model), PorterDuff.Mode.SRC_OVER);
                draw.setBounds(curX, curY, (itemSize + curX), curY + itemSize);
                draw.draw(canvas);
            }
            curX += (itemSize + spacing);

            // The row advances after the last column: with itemSize 96 and spacing 6, cells 0 to 2
            // sit at x 0, 102 and 204 with y 0, then cell 3 starts at x 0 with y 102.
            if (i % columns != 0 && i % columns == columns - 1) {
                curY += (itemSize + spacing);
            }
        }

        long drawCostEnd = System.currentTimeMillis();
        drawCount += 1;
        drawTime += (drawCostEnd - drawCost);
    }


    /**
     * Repeats the onDraw layout to find a cell's rectangle without drawing. A negative position or
     * a single image gives the whole view, and a position past the list gives an empty rect.
     */
    private Rect getItemRect(int position) {
        Rect rect = new Rect();
        if (position < 0) rect.set(0, 0, 0 + getMeasuredWidth(), 0 + getMeasuredHeight());
        else {
            int curX = 0;
            int curY = 0;
            for (int i = 0; i < imageUris.size(); i++) {
                if (i % columns == 0) {
                    curX = 0;
                }
                if (imageUris.size() == 1) {
                    rect.set(curX, curY, curX + getMeasuredWidth(), curY + getMeasuredHeight());
                    return rect;
                }
                if (i == position) {
                    rect.set(curX, curY, (itemSize + curX), curY + itemSize);
                    return rect;
                }
                curX += (itemSize + spacing);

                if (i % columns != 0 && i % columns == columns - 1) {
                    curY += (itemSize + spacing);
                }
            }
        }
        return rect;
    }

    /**
     * With one image, any tap right of the first cell counts as empty space. Otherwise the column
     * comes from x and the row from y: with itemSize 96 and spacing 6, the point (150, 120) gives
     * col 1 and row 1, so index 4.
     */
    private int findIndexAt(float x, float y) {
        if (imageUris.size() == 1) {
            if (x > itemSize) {
                return -1;
            }
            return 0;
        }
        int index = 0;
        int col = 0;
        for (int i = 0; i < columns; i++) {
            int leftX = itemSize * i + spacing * i;
            int rightX = leftX + itemSize;
            // When x falls in a gap or past the last column, no range matches and col stays 0.
            if (x >= leftX && x < rightX) {
                col = i;
            }
        }
        // when y hits no row, row ends past the last row and the index below is out of range
        int row = 0;
        for (int i = 0; i < Math.ceil(imageUris.size() * 1.0f / 3.0f); i++) {
            int topY = itemSize * row + spacing * row;
            int bottomY = topY + itemSize;
            if (y >= topY && y < bottomY) {
                break;
            }
            row++;
        }
        index = row * columns + col;
        if (index >= imageUris.size()) return -1;
        return index;
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Drawables owned by the holders must be accepted here, or the View will ignore their
        // invalidations.
        return drawees.verifyDrawable(who) || super.verifyDrawable(who);
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        // Only the changed cell is redrawn; holders not in the current list get an empty rect and
        // cause no invalidate.
        int index = -1;
        for (int i = 0; i < drawees.size(); i++) {
            if (who == drawees.get(i).getTopLevelDrawable()) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            Rect rect = getItemRect(index);
            if (rect.height() == 0 || rect.width() == 0) {
                //do nothing
            } else {
                invalidate(rect);
            }
        }
    }

    public float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Returns the bounds onDraw last gave this holder, so they stay empty until the cell has been
     * drawn once; returns null outside the holder range.
     */
    public Rect getItemBounds(int index) {
        Rect rect = null;
        if (index >= 0 && index < drawees.size()) {
            rect = drawees.get(index).getTopLevelDrawable().getBounds();
        }
        return rect;
    }
}
