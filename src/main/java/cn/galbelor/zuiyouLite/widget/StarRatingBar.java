/*
 * Draws a row of star bitmaps: empty stars for the full count, then filled stars on top for the
 * current rate. It optionally lets the user set the rate by touch. Attributes read in the
 * constructor give the drawables, count, spacing, size and read-only flag. onMeasure sizes a
 * wrap-content view from these attributes. onTouchEvent maps the touch x to a rate and redraws.
 * The listener hears changes when a gesture ends and on every setRate.
 */
package cn.galbelor.zuiyouLite.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.galbelor.zuiyouLite.R;

/**
 * 星星评分控件
 */
public class StarRatingBar extends View {

  private Drawable emptyStar;
  private Drawable filledStar;
  private int starSpacing;
  private int starCount;
  private int rate;
  private boolean readOnly;
  private int starSize;

  private Paint paint;
  private OnRateChangedListener rateListener;

  public StarRatingBar(Context context) {
    this(context, null);
  }

  public StarRatingBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    TypedArray ta = context
      .obtainStyledAttributes(attrs, R.styleable.StarRatingBar);

    // Attributes are read by position in the StarRatingBar styleable. The defaults are 5 stars,
    // 10px spacing, 80px size and editable. An absent drawable leaves its field null.
    emptyStar = ta.getDrawable(1);
    filledStar = ta.getDrawable(4);
    starCount = ta.getInteger(3, 5);
    starSpacing = ta.getDimensionPixelOffset(2, 10);
    starSize = ta.getDimensionPixelOffset(5, 80);
    readOnly = ta.getBoolean(0, false);

    ta.recycle();

    paint = new Paint();
    paint.setAntiAlias(true);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (readOnly) return super.onTouchEvent(event);
    float x = event.getX();
    // Each star plus its gap spans starSize+starSpacing pixels, 90 with the defaults. So x=200
    // gives 200/90=2, plus 1, for rate 3. The result is then clamped to 1..starCount.
    rate = (int) (x / (starSize + starSpacing)) + 1;
    if (rate < 1) rate = 1;
    if (rate > starCount) rate = starCount;
    invalidate();
    int action = event.getAction();
    // The rate redraws throughout the drag, but the listener hears only the value at release or
    // cancel. Returning true keeps the whole gesture here.
    if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
      && rateListener != null) rateListener.onRateChanged(rate);
    return true;
  }

  @Override
  protected synchronized void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    float middle = starSize / 2;
    // Both passes start from this same half-star origin, so the filled stars land exactly over the
    // empty ones.
    canvas.translate(middle, middle);
    drawStars(canvas, emptyStar, starCount);
    drawStars(canvas, filledStar, rate);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height = MeasureSpec.getSize(heightMeasureSpec);

    // A wrap-content width covers count stars plus count-1 gaps plus padding. For example, 5
    // default stars give 5*80+4*10=440px before padding. Zero stars leave padding only.
    if (widthMode == MeasureSpec.AT_MOST) {
      width = getPaddingLeft() + getPaddingRight();
      if (starCount > 0) {
        width += starCount * starSize + (starCount - 1) * starSpacing;
      }
    } else if (widthMode == MeasureSpec.UNSPECIFIED) {
      width = getSuggestedMinimumWidth();
    }

    if (heightMode == MeasureSpec.AT_MOST) {
      // 垂直方向单独处理
      height = getPaddingTop() + getPaddingBottom() + starSize;
    } else if (heightMode == MeasureSpec.UNSPECIFIED) {
      height = getSuggestedMinimumHeight();
    }

    setMeasuredDimension(width, height);
  }

  private void drawStars(Canvas canvas, Drawable star, int count) {
    canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
    // Both star drawables must be BitmapDrawables for this cast.
    Bitmap map = ((BitmapDrawable) star).getBitmap();
    int middle = starSize / 2;
    // 每颗星依次累加间距
    int padding = 0;
    for (int i = 0; i < count; ++i) {
      // Star i starts i stars plus i gaps in, shifted back by middle to undo the translate. With
      // the defaults, star 1 spans 90 to 170 in view coordinates.
      canvas.drawBitmap(map, null, new Rect(starSize * i - middle + padding,
        -middle,
        starSize * (i + 1) - middle + padding, starSize - middle), paint);
      padding += starSpacing;
    }
  }

  public int getRate() {
    return rate;
  }

  public void setRate(int rate) {
    // Unlike touch input, setRate is not clamped, and it notifies the listener even when called
    // from code. postInvalidate lets it be called off the UI thread.
    this.rate = rate;
    postInvalidate();
    if (rateListener != null) {
      rateListener.onRateChanged(rate);
    }
  }

  public void setOnRateChangedCallback(OnRateChangedListener listener) {
    rateListener = listener;
  }

  public interface OnRateChangedListener {
    void onRateChanged(int rate);
  }
}
