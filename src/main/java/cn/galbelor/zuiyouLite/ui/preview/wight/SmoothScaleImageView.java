/*
 * Displays an image through a Drawee view and lets the user scale and pan it, drawing through its
 * own Matrix. The attacher `k` receives three callbacks: scale, can-move and pan. The scale
 * callback updates `matrix`, takes a snapshot of it in `initialValues`, and derives the pan limits
 * `maxOffsetX` and `maxOffsetY`. The pan callback moves the image only while those limits hold.
 * The can-move callback resets the matrix and passes the scroll permission to the enclosing
 * PhotoViewPager. Scale type, matrix, click handlers and scale are all delegated to the attacher.
 */
package cn.galbelor.zuiyouLite.ui.preview.wight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import cn.galbelor.base.util.DensityUtil;
import cn.galbelor.zuiyouLite.R;

import com.b.a.a.g;
import com.b.a.a.i;
import com.b.a.a.k;
import com.facebook.drawee.view.SimpleDraweeView;

import skin.support.content.res.SkinCompatResources;

public class SmoothScaleImageView extends SimpleDraweeView {
    OnCanMoveListener canMoveListener;
    private int imageHeight;
    private int imageWidth;
    //----------------------------- gesture ---------------------------------//
    private int centerX;
    private int centerY;
    /**
     * Half the pan range on each axis, counted from the translation saved in `initialValues`.
     * These are recomputed on every scale step.
     */
    private float maxOffsetY;
    private float maxOffsetX;
    private Matrix matrix;
    private k attacher;
    private ImageView.ScaleType pendingScaleType;
    /**
     * Snapshot of `matrix` taken after the most recent scale step. The pan bounds are centred on
     * its translation entries.
     */
    private float[] initialValues;
    /**
     * When true, the pager may scroll and pan events are ignored. When false, the image pans.
     */
    private boolean canScroll;
    /**
     * Base size is half the screen width wide, with the height keeping the image's aspect ratio.
     * It is the starting point for the scaled extents.
     */
    private int baseHeight;
    private int baseWidth;

    public SmoothScaleImageView(Context context) {
        this(context, null);
    }

    public SmoothScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        matrix = new Matrix();
        // Tints the image with the skin's cover colour through `super`.
        super.setColorFilter(SkinCompatResources.getInstance().getColor(R.color.layer_cover_skin_model));
        setupAttacher();
    }

    /**
     * 为了让那个scale时取得正确的base size，所以要告诉view你图片的size~~~~
     *
     * @param width
     * @param height
     */
    public void setImageSize(int width, int height) {
        this.imageWidth = width;
        this.imageHeight = height;
        if (imageWidth != 0) {
            // For example, a 1000x2000 image on a 1080px-wide screen gives centerX 540, so
            // baseHeight is 2.0*540=1080 and baseWidth is 540. A zero width is skipped so the
            // division cannot run.
            baseHeight = (int) (((float) imageHeight / imageWidth) * centerX);
            baseWidth = centerX;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no drawable there is nothing to transform, so the matrix is not applied.
        if (getDrawable() == null) {
            return;
        }
        // Concatenating before `super.onDraw` makes the parent's drawing pick up the current zoom
        // and pan.
        canvas.concat(matrix);
        super.onDraw(canvas);
    }

    public void resetMatrix() {
        if (matrix != null) {
            matrix.reset();
        }
        if (attacher != null) {
            attacher.i();
        }
        invalidate();
    }

    private void setupAttacher() {
        attacher = new k(this);
        centerX = DensityUtil.getScreenWidth() / 2;
        centerY = DensityUtil.getScreenHeight() / 2;
        if (imageWidth != 0) {
            baseHeight = (int) (((float) imageHeight / imageWidth) * centerX);
            baseWidth = centerX;
        }
        initialValues = new float[9];
        canScroll = true;
        attacher.a(new g() {
            @Override
            public void a(float scaleFactor, float focusX, float focusY) {
                if (matrix == null) {
                    matrix = new Matrix();
                }
                // Scaling is always about the screen centre, not the gesture focus. Continuing the
                // example, at scale 2 maxOffsetX is 540*2-540=540. With a screen height of 1920,
                // maxOffsetY is 1080*2-960=1200.
                matrix.postScale(scaleFactor, scaleFactor, centerX, centerY);
                matrix.getValues(initialValues);
                maxOffsetX = (baseWidth * initialValues[Matrix.MSCALE_X]) - centerX;
                maxOffsetY = (baseHeight * initialValues[Matrix.MSCALE_Y]) - centerY;
            }
        });
        //can move listener
        attacher.a(new k.c() {
            @Override
            public void a(boolean canMove) {
                // Only a change of state is acted on. This keeps the matrix from being reset, and
                // listeners from being called, on repeated identical reports.
                if (canMove == canScroll) {
                    return;
                }
                canScroll = canMove;
                // Giving control back to the pager drops the zoom and pan.
                if (canMove) {
                    resetMatrix();
                }
                if (canMoveListener != null) {
                    canMoveListener.onCanMove(canMove);
                }
                ViewParent v = getParent();
                // Walks up the ancestors and stops at the first PhotoViewPager, or at the first
                // parent that is not a ViewGroup.
                while (true) {
                    if (v != null && v instanceof ViewGroup) {
                        if (v instanceof PhotoViewPager) {
                            ((PhotoViewPager) v).setCanScroll(canMove);
                            break;
                        }
                    } else {
                        break;
                    }
                    v = v.getParent();
                }
            }

        });
        //for pan
        attacher.a(new i() {
            @Override
            public void a(float dx, float dy) {
                Log.e("SmoothScaleImageView", "dx : " + dx + " dy : " + dy);
                if (canScroll) {
                    return;
                }
                // Each axis is checked on its own, so a diagonal drag can still slide along an
                // edge that blocks the other axis.
                if (canMoveHorizontally(dx)) {
                    matrix.postTranslate(dx, 0);
                    invalidate();
                }
                if (canMoveVertically(dy)) {
                    matrix.postTranslate(0, dy);
                    invalidate();
                }
            }
        });
        if (pendingScaleType != null) {
            setScaleType(pendingScaleType);
            pendingScaleType = null;
        }
    }

    private boolean canMoveHorizontally(float dx) {
        float[] values = new float[9];
        matrix.getValues(values);
        values[Matrix.MTRANS_X] += dx;
        // The bounds are strict, so a move that would land exactly on a bound is refused. If
        // maxOffsetX is zero or negative, no horizontal move passes.
        return values[Matrix.MTRANS_X] < (initialValues[Matrix.MTRANS_X] + maxOffsetX)
                && values[Matrix.MTRANS_X] > (initialValues[Matrix.MTRANS_X] - maxOffsetX);
    }

    private boolean canMoveVertically(float dy) {
        float[] values = new float[9];
        matrix.getValues(values);
        values[Matrix.MTRANS_Y] += dy;
        return values[Matrix.MTRANS_Y] < (initialValues[Matrix.MTRANS_Y] + maxOffsetY)
                && values[Matrix.MTRANS_Y] > (initialValues[Matrix.MTRANS_Y] - maxOffsetY);
    }

    @Override
    public ImageView.ScaleType getScaleType() {
        return attacher.f();
    }

    @Override
    public Matrix getImageMatrix() {
        return attacher.h();
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener l) {
        attacher.a(l);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        attacher.a(l);
    }

    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        // While `attacher` is still null, the scale type is held and applied at the end of
        // setupAttacher. That includes any call from the superclass constructor.
        if (attacher == null) {
            pendingScaleType = scaleType;
        } else {
            attacher.a(scaleType);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // setImageBitmap calls through to this method
        if (null == attacher) {
            attacher = new k(this);
        }
        attacher.g();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        attacher.g();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        attacher.g();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // The attacher is notified only when the frame really changed.
        if (changed) {
            attacher.g();
        }
        return changed;
    }

    public float getScale() {
        return attacher.e();
    }

    public void setScale(float scale) {
        attacher.b(scale);
    }

    public void setOnCanMoveListener(OnCanMoveListener l) {
        this.canMoveListener = l;
    }

    public interface OnCanMoveListener {
        void onCanMove(boolean canMove);
    }
}
