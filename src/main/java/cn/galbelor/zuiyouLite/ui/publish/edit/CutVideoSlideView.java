/*
 * Lets the user pick a time window by dragging two handles over a fixed 30000 ms scale that spans
 * the view's width. Each handle's touch listener clamps its own offset against the other handle
 * and frameSpan, then calls requestLayout. The left offset is measured from the left edge; the
 * right offset is a non-positive distance from the right edge. onMeasure sizes the select mask to
 * the gap and reports rounded seconds to the DurationListener, and onLayout places the handles,
 * borders and masks from the same two offsets. setInitStateBy needs the view to have a width
 * already, since it derives the minimum span and the right limit from getWidth().
 */
package cn.galbelor.zuiyouLite.ui.publish.edit;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import cn.galbelor.base.util.DensityUtil;
import cn.galbelor.zuiyouLite.R;

/**
 * 视频裁剪滑块，通过左右手柄在 30 秒范围内选取区间
 */

public class CutVideoSlideView extends FrameLayout {

    /**
     * In onLayout, the top and bottom borders and the select mask reach this far back into each
     * handle, so the frame joins the handles.
     */
    private static final int handleWidth = DensityUtil.dp2px(18.0F);//手柄的距离差

    /**
     * Added to the right handle's x in onLayout; setInitStateBy picks which inset applies.
     */
    private static final int thumbInset = DensityUtil.dp2px(8.0F);//时长不足30秒时右手柄的偏移
    private static final int noInset = DensityUtil.dp2px(0.0F);//时长满30秒时右手柄的偏移
    private static final int maskInset = DensityUtil.dp2px(4.0F);//两侧mask的偏移
    private static final int paddingLeft = DensityUtil.dp2px(0.0F);
    private static final int paddingRight = DensityUtil.dp2px(0.0F);

    private View leftHandle;//左边手柄
    private View topBorder;//顶部边
    private View bottomBorder;//下边框
    private View rightHandle;//右手柄
    private View selectMask;//选中mask
    private View cutMaskLeft;//断开使用左边的mask
    private View cutMaskRight;//断开使用右边的mask

    /**
     * Kept in the range 0 to width - frameSpan + rightOffset by the left handle's move clamp.
     */
    private float leftOffset;//左边手柄偏移量
    /**
     * Zero or negative, kept between -(width - frameSpan) + leftOffset and rightOffsetLimit.
     */
    private float rightOffset;//右边手柄的偏移量
    /**
     * Offsets and raw touch x are captured on ACTION_DOWN, so each move applies the total finger
     * travel to the start offset instead of adding up per-event deltas.
     */
    private float leftOffsetStart;
    private float rightOffsetStart;
    private float leftTouchX;
    private float rightTouchX;

    /**
     * Stays 0 until setInitStateBy gets a video shorter than 30 s, so until then the right handle
     * can reach the right edge.
     */
    private float rightOffsetLimit = 0;
    private int rightInset;

    private float perThumbWidth;

    /**
     * Minimum px between the handles, equal to 3000 ms of the scale; both drag clamps rely on it.
     */
    private float frameSpan;

    public CutVideoSlideView(Context context) {
        super(context);
        initViews();
    }

    public CutVideoSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CutVideoSlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_cut_video_slide_view, this);

        leftHandle = findViewById(R.id.vLeft);
        topBorder = findViewById(R.id.vTop);
        bottomBorder = findViewById(R.id.vBottom);
        rightHandle = findViewById(R.id.vRight);
        selectMask = findViewById(R.id.select_mask);
        cutMaskLeft = findViewById(R.id.cut_mask_left);
        cutMaskRight = findViewById(R.id.cut_mask_right);
        leftHandle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        leftTouchX = motionEvent.getRawX();
                        leftOffsetStart = leftOffset;
                        if (moveEndListener != null)
                            moveEndListener.onMoveStart();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        leftOffset = leftOffsetStart + motionEvent.getRawX() - leftTouchX;
                        // Example: width 1080, frameSpan 108, rightOffset -360 gives 612, leaving
                        // 1080 - 612 - 360 = 108 px, the 3 s minimum.
                        float maxDistance = getWholeWidth() - frameSpan + rightOffset;
                        if (leftOffset > maxDistance) {
                            leftOffset = maxDistance;
                        }
                        if (leftOffset < 0) {
                            leftOffset = 0;
                        }
                        // Triggers onMeasure and onLayout, which move the children and report the
                        // new duration.
                        requestLayout();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (moveEndListener != null) {
                            // Maps px to ms on the 30 s scale: leftOffset 216 at width 1080 gives
                            // 6000. The second value is the selection length from getSelectTime,
                            // not an absolute end.
                            int startTime = (int) (leftOffset * 30000 / getWholeWidth());
                            int endTime = (int) getSelectTime();
                            moveEndListener.onMoveEnd(startTime, endTime);
                        }
                        break;
                }
                // Consuming ACTION_DOWN keeps the MOVE and UP events coming to this handle.
                return true;
            }
        });
        rightHandle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rightTouchX = motionEvent.getRawX();
                        rightOffsetStart = rightOffset;
                        if (moveEndListener != null)
                            moveEndListener.onMoveStart();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        rightOffset = rightOffsetStart + motionEvent.getRawX() - rightTouchX;
                        //与左手柄之间至少保留 frameSpan 的距离
                        float baseLine = -(getWholeWidth() - frameSpan) + leftOffset;
                        if (rightOffset < baseLine) {
                            rightOffset = baseLine;
                        }
                        if (rightOffset >= rightOffsetLimit) {//不能超过视频时长对应的位置
                            rightOffset = rightOffsetLimit;
                        }
                        requestLayout();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (moveEndListener != null) {
                            int startTime = (int) (leftOffset * 30000 / getWholeWidth());
                            int endTime = (int) getSelectTime();
                            moveEndListener.onMoveEnd(startTime, endTime);
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * 获取全部界面宽度
     */
    private float getWholeWidth() {
        // Both padding constants are 0 dp, so this equals getWidth(), which is 0 before the first
        // layout.
        return getWidth() - 2 * paddingLeft - 2 * paddingRight;
    }

    private float getSelectTime() {
        float width = getWholeWidth();
        // Converts the selection width in px to ms, e.g. width 1080, leftOffset 0, rightOffset
        // -360 gives 720 / 1080 * 30000 = 20000.
        float selectWidth = width - leftOffset + rightOffset;
        return selectWidth / width * 30000;
    }

    public void setOnMoveEndListener(MoveEndListener moveEndListener) {
        this.moveEndListener = moveEndListener;
    }


    /**
     * onMoveStart fires on ACTION_DOWN of either handle and onMoveEnd on ACTION_UP.
     */
    public interface MoveEndListener {

        void onMoveStart();

        void onMoveEnd(int startTime, int endTime);

    }

    private MoveEndListener moveEndListener;

    /**
     * Gets the selection in rounded whole seconds from setInitStateBy and from every onMeasure.
     */
    public interface DurationListener {
        void onDurationChanged(int duration);
    }

    private DurationListener durationListener;

    public void setOnDurationChangeListener(DurationListener durationListener) {
        this.durationListener = durationListener;
    }

    /**
     * frameSpan is computed only while it is still 0, so a call made before the view has a width
     * leaves it at 0.
     */
    public void setInitStateBy(int durationMS) {
        if (durationMS < 30000) {
            rightInset = thumbInset;
        } else {
            rightInset = noInset;
        }

        float wholeWidth = getWholeWidth();
        if (0 == frameSpan) {
            frameSpan = wholeWidth / 30000 * 3000;
        }
        if (durationMS < 30000) {
            // Example: 20000 ms at width 1080 gives -(1080 / 30000 * 10000) = -360; rightOffset
            // starts there, so the whole video is selected.
            rightOffsetLimit = -(wholeWidth * 1f / 30000 * (30000 - durationMS));
            rightOffset = rightOffsetLimit;
            float durationS = getSelectTime() / 1000;
            // Rounds up only when the fraction exceeds 0.5: 12.6 s gives 13, and 12.5 s gives 12.
            int durationSI = (int) (durationS % 1 > 0.5 ? durationS + 1 : durationS);
            if (durationListener != null)
                durationListener.onDurationChanged(durationSI);
        }
        requestLayout();
    }

    public float getPerThumbWidth() {
        if (0 == perThumbWidth) {
            // Caches 6000 ms of the scale, one fifth of the width: 216 px at width 1080.
            perThumbWidth = getWholeWidth() / 30000 * 6000;
        }
        return perThumbWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The select mask gets exactly the selection width; the other children keep the sizes from
        // super.onMeasure.
        int width = (int) (getWholeWidth() - leftOffset + rightOffset);
        int itemWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        measureChild(selectMask, itemWidthSpec, heightMeasureSpec);
        // Runs on every measure pass, so the listener hears each drag step and not only the
        // release.
        float duration = getSelectTime();
        float durationF = duration / 1000;
        int durationI = (int) (durationF % 1 > 0.5 ? durationF + 1 : durationF);
        if (durationListener != null)
            durationListener.onDurationChanged(durationI);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (leftHandle == null || topBorder == null || rightHandle == null || bottomBorder == null)
            return;

        //1.左手柄布局
        Rect frame = new Rect();
        frame.left = (int) leftOffset;
        frame.top = 0;
        frame.right = frame.left + leftHandle.getWidth();
        frame.bottom = leftHandle.getHeight();
        leftHandle.layout(frame.left, frame.top, frame.right, frame.bottom);

        //2.右手柄布局
        Rect frame1 = new Rect();
        // Places the right handle's right edge at getWidth() + rightOffset, shifted by rightInset.
        frame1.left = (int) (getWidth() + rightOffset - rightHandle.getWidth()) + rightInset;
        frame1.top = 0;
        frame1.right = (int) (getWidth() + rightOffset) + rightInset;
        frame1.bottom = rightHandle.getBottom();
        rightHandle.layout(frame1.left, frame1.top, frame1.right, frame1.bottom);

        //3.顶部边框
        Rect frame2 = new Rect();
        // The borders run from handleWidth inside the left handle's right edge to handleWidth past
        // the right handle's left edge.
        frame2.left = frame.right - handleWidth;
        frame2.top = 0;
        frame2.right = frame1.left + handleWidth;
        frame2.bottom = topBorder.getHeight();
        topBorder.layout(frame2.left, frame2.top, frame2.right, frame2.bottom);

        //4.底部边框
        Rect frame3 = new Rect();
        frame3.left = frame.right - handleWidth;
        frame3.top = bottomBorder.getTop();
        frame3.right = frame1.left + handleWidth;
        frame3.bottom = bottomBorder.getBottom();
        bottomBorder.layout(frame3.left, frame3.top, frame3.right, frame3.bottom);

        //5.选中mask
        Rect frame4 = new Rect();
        // The mask starts a further 5 dp left of the borders.
        frame4.left = frame.right - handleWidth - DensityUtil.dp2px(5.0F);
        frame4.top = selectMask.getTop();
        frame4.right = frame1.left + handleWidth;
        frame4.bottom = bottomBorder.getTop();
        selectMask.layout(frame4.left, frame4.top, frame4.right, frame4.bottom);

        //6.左侧未选中mask
        Rect frame5 = new Rect();
        // Covers the part before the selection, from maskInset up to the left handle.
        frame5.left = maskInset;
        frame5.top = cutMaskLeft.getTop();
        frame5.right = (int) leftOffset;
        frame5.bottom = getHeight();
        cutMaskLeft.layout(frame5.left, frame5.top, frame5.right, frame5.bottom);

        //7.右侧未选中mask
        Rect frame6 = new Rect();
        // Covers from the right handle's right edge to the video end position (width +
        // rightOffsetLimit) plus maskInset.
        frame6.left = frame1.right;
        frame6.top = cutMaskRight.getTop();
        frame6.right = (int) (getWholeWidth() + rightOffsetLimit) + maskInset;
        frame6.bottom = getHeight();
        cutMaskRight.layout(frame6.left, frame6.top, frame6.right, frame6.bottom);
    }

    private float getShowWidth() {
        return getWholeWidth() + rightOffsetLimit + maskInset;
    }
}
