/*
 * Stand-in for the photo view's PhotoViewAttacher fork (obfuscated in the app as com.b.a.a.k); no
 * registry serves the library. It turns the image view's touches into zoom (pinch, double tap),
 * drag, click and long-click events, keeps the zoom level between 1 and 3, and reports through the
 * fork's "can move" listener whether the image is back at its base size (so a pager may move).
 * The view applies the zoom itself; h() gives the matrix of the current zoom.
 */
package com.b.a.a;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class k implements View.OnTouchListener {

    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 2f;
    private static final float MAX_SCALE = 3f;

    private final ImageView view;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private float scale = MIN_SCALE;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    private g scaleListener;
    private i dragListener;
    private c canMoveListener;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;

    public k(ImageView imageView) {
        view = imageView;
        view.setOnTouchListener(this);
        scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap here only toggles between 1 and 2, at once; PhotoView's attacher
                // steps from minimum to middle to maximum and back to minimum, with animation.
                float target = scale < MID_SCALE ? MID_SCALE : MIN_SCALE;
                zoomBy(target / scale, e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (longClickListener != null) {
                    longClickListener.onLongClick(view);
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                // Drags are only reported here; PhotoView's attacher also moves the image, keeps
                // it within its edges and lets the parent take the touch at an edge.
                if (dragListener != null) {
                    dragListener.a(-distanceX, -distanceY);
                }
                return true;
            }
        });
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float next = Math.max(MIN_SCALE, Math.min(scale * factor, MAX_SCALE));
        float applied = next / scale;
        if (applied == 1f) {
            return;
        }
        scale = next;
        if (scaleListener != null) {
            scaleListener.a(applied, focusX, focusY);
        }
        reportCanMove();
    }

    private void reportCanMove() {
        if (canMoveListener != null) {
            canMoveListener.a(scale <= MIN_SCALE);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (scale > MIN_SCALE && v.getParent() != null) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /** setOnScaleChangeListener */
    public void a(g listener) {
        scaleListener = listener;
    }

    /** The fork's "can move" listener. */
    public void a(c listener) {
        canMoveListener = listener;
    }

    /** setOnViewDragListener */
    public void a(i listener) {
        dragListener = listener;
    }

    /** setOnClickListener */
    public void a(View.OnClickListener listener) {
        clickListener = listener;
    }

    /** setOnLongClickListener */
    public void a(View.OnLongClickListener listener) {
        longClickListener = listener;
    }

    /** setScaleType (MATRIX is not supported, as in the library). */
    public void a(ImageView.ScaleType type) {
        // MATRIX is ignored silently here, while PhotoView throws IllegalStateException for it.
        if (type != null && type != ImageView.ScaleType.MATRIX) {
            scaleType = type;
        }
    }

    /** getScale */
    public float e() {
        return scale;
    }

    /** setScale, about the view's centre. */
    public void b(float newScale) {
        // Values outside 1 to 3 are clamped here, while PhotoView's setScale throws
        // IllegalArgumentException for them.
        zoomBy(newScale / scale, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** getScaleType */
    public ImageView.ScaleType f() {
        return scaleType;
    }

    /** update: a new drawable or frame starts again at the base size. */
    public void g() {
        scale = MIN_SCALE;
    }

    /** getImageMatrix: the drawable fitted into the view, then the current zoom about the centre. */
    public Matrix h() {
        Matrix m = new Matrix();
        Drawable d = view.getDrawable();
        float w = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        float hgt = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && w > 0 && hgt > 0) {
            m.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, w, hgt), Matrix.ScaleToFit.CENTER);
        }
        m.postScale(scale, scale, view.getWidth() / 2f, view.getHeight() / 2f);
        return m;
    }

    /** resetMatrix: back to the base size. */
    public void i() {
        scale = MIN_SCALE;
    }

    /** Told whether the image is at its base size, so that what holds it may move. */
    public interface c {
        void a(boolean canMove);
    }
}
