/*
 * Draws FRAME_COUNT equal slots across the view and outlines the chosen one. Each slot shows its
 * frame once setFrameBitmap supplies it, or a dark grey box until then. Touching down and dragging
 * pick the slot under the finger, and only changes are reported to the listener. The frames
 * themselves are handed in from outside.
 */
package cn.galbelor.zuiyouLite.ui.publish.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A strip of VideoFrameLoader.FRAME_COUNT frame slots with a frame around the chosen one. Touching
 * or dragging over the strip chooses a slot; the listener hears each new choice, and the frames
 * are handed back through setFrameBitmap.
 */
public class VideoFrameSeekBar extends View {

    public interface OnProgressChangedListener {
        void onProgressChanged(int index);
    }

    private final Bitmap[] frames = new Bitmap[VideoFrameLoader.FRAME_COUNT];
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint slotPaint = new Paint();
    private final Paint selectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect slot = new Rect();
    private OnProgressChangedListener listener;
    private int index;

    public VideoFrameSeekBar(Context context) {
        this(context, null);
    }

    public VideoFrameSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        slotPaint.setColor(0xFF333333);
        selectorPaint.setStyle(Paint.Style.STROKE);
        selectorPaint.setColor(0xFFFFFFFF);
        selectorPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Starts the strip over the video at videoPath with startIndex chosen.
     */
    public void init(Context context, String videoPath, int startIndex) {
        index = startIndex;
        invalidate();
    }

    public void setFrameBitmap(int index, Bitmap bitmap) {
        // Out-of-range indexes are ignored rather than throwing.
        if (index < 0 || index >= frames.length) return;
        frames[index] = bitmap;
        invalidate();
    }

    public void setListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer division: a 1005 px wide view gives slots of 100 px and leaves the last 5 px
        // undrawn.
        int slotWidth = getWidth() / frames.length;
        for (int i = 0; i < frames.length; i++) {
            slot.set(i * slotWidth, 0, (i + 1) * slotWidth, getHeight());
            if (frames[i] != null) {
                // A null source rect stretches the whole bitmap into the slot without keeping its
                // aspect ratio.
                canvas.drawBitmap(frames[i], null, slot, framePaint);
            } else {
                canvas.drawRect(slot, slotPaint);
            }
        }
        // The outline uses a 2 dp stroke centred on the slot's edges.
        slot.set(index * slotWidth, 0, (index + 1) * slotWidth, getHeight());
        canvas.drawRect(slot, selectorPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // At least 1, so a view that is not laid out yet (width 0) does not divide by zero.
            int slotWidth = Math.max(1, getWidth() / frames.length);
            // Clamping keeps a drag past either end on the first or last slot. With 100 px slots,
            // x 350 picks slot 3 and x -150 picks slot 0.
            int touched = Math.max(0, Math.min(frames.length - 1, (int) event.getX() / slotWidth));
            if (touched != index) {
                index = touched;
                invalidate();
                if (listener != null) listener.onProgressChanged(index);
            }
            // Consuming ACTION_DOWN is what keeps the following MOVE events coming to this view.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
