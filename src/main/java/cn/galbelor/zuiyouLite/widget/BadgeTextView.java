/*
 * Shows a badge in three forms that share badgeColor: an 8dp plain dot set by setHighLightMode, a
 * bordered circle with a soft shadow for one-character text, and a bordered pill for longer text.
 * The count setters turn a number into text and visibility. onSizeChanged and setBackgroundColor
 * rebuild the circle or pill from the current text and size. onTextChanged leaves dot mode by
 * switching the layout back to wrap content once real text arrives, and applySkin reloads both
 * colors from the skin.
 */
package cn.galbelor.zuiyouLite.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.galbelor.zuiyouLite.R;

import skin.support.widget.a.i;
import skin.support.widget.SkinCompatSupportable;

public class BadgeTextView extends AppCompatTextView implements SkinCompatSupportable {
    private int viewHeight;
    private int viewWidth;
    private int badgeColor;
    private int padding;
    /**
     * Read only when a circle or pill background is built, so a new value shows only after the
     * background is rebuilt, as applySkin does.
     */
    private int borderColor = skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.bg_badge_view_border);
    private float borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
    private int borderPadding = (int) borderWidth;
    private i skinHelper;
    private boolean highLightMode;

    public BadgeTextView(Context context) {
        this(context, null);
    }

    public BadgeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        skinHelper = new i(this);
        skinHelper.a(attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        setGravity(Gravity.CENTER);

        float mTextSize = getTextSize();
        // The horizontal text padding is three eighths of the text size. A 40px text size gives
        // |40 - 10| / 2 = 15, and with a 3px borderPadding the left and right padding become 15 +
        // 6 = 21, while top and bottom get 3.
        padding = (int) (Math.abs(mTextSize - mTextSize / 4) / 2);
        int pad = padding + borderPadding * 2;
        setPadding(pad, borderPadding, pad, borderPadding);

        if (badgeColor == 0) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BadgeTextView);
            badgeColor = array.getColor(0, skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.bg_red_circle_t_solid));
            array.recycle();
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int lengthBefore, final int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        String tx = (text == null) ? "" : text.toString().trim();
        // Non-empty trimmed text ends dot mode: the 8dp size set by setHighLightMode is replaced
        // by wrap content so the view grows to fit the text. Text made only of whitespace keeps
        // the dot.
        if (highLightMode && !"".equals(tx)) {
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            setLayoutParams(params);
            highLightMode = false;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBackground(w - borderPadding, h - borderPadding);
    }

    private void updateBackground(int w, int h) {
        if (w <= 0 || h <= 0) {
            return;
        }
        viewWidth = w;
        viewHeight = h;
        CharSequence text = getText();
        if (text == null) {
            return;
        }
        // The text length picks the shape. Empty text, as in dot mode, matches neither branch and
        // keeps the oval set by setHighLightMode.
        if (text.length() == 1) {
            // The circle fits the larger side minus the border at both ends. A 60x48 view with
            // borderPadding 3 arrives here as 57x45 from onSizeChanged, giving a diameter of 57 -
            // 6 = 51.
            int size = Math.max(w, h) - borderPadding * 2;
            OvalShadowShape background = new OvalShadowShape(borderPadding, size);
            ShapeDrawable drawable = new ShapeDrawable(background);
            ViewCompat.setLayerType(this, View.LAYER_TYPE_SOFTWARE, drawable.getPaint());
            drawable.getPaint().setColor(badgeColor);
            ViewCompat.setBackground(this, drawable);
        } else if (text.length() > 1) {
            BorderDrawable drawable = new BorderDrawable();
            drawable.getFillPaint().setColor(badgeColor);
            ViewCompat.setLayerType(this, View.LAYER_TYPE_SOFTWARE, drawable.getFillPaint());
            ViewCompat.setBackground(this, drawable);
        }
    }

    public void setBadgeCount(int count) {
        // Any positive count shows only the dot, not the number, and a count of 0 or less hides
        // the badge.
        if (count <= 0) {
            this.setVisibility(GONE);
        } else {
            showDot();
        }
    }

    public void setBadgeCountForce(int count) {
        if (count <= 0) {
            this.setVisibility(GONE);
        } else {
            setBadgeCountInternal(count, true);
        }
    }

    /**
     * Numbers from 1 to 99 are shown as they are and larger ones as "99+", so 150 shows "99+". For
     * 0 or less the text becomes "0"; visble set to true hides the view, and false keeps it
     * visible.
     */
    public void setBadgeCountInternal(int countNum, boolean visble) {
        if (countNum > 0 && countNum <= 99) {
            setText(String.valueOf(countNum));
            setVisibility(View.VISIBLE);
        } else if (countNum > 99) {
            setText("99+");
            setVisibility(View.VISIBLE);
        } else if (countNum <= 0) {
            setText("0");
            if (visble) {
                setVisibility(View.GONE);
            } else {
                setVisibility(View.VISIBLE);
            }
        }
    }

    public void setBadgeText(String text) {
        if (TextUtils.isEmpty(text)) {
            setVisibility(View.GONE);
        } else {
            setText(text);
            setVisibility(View.VISIBLE);
        }
    }

    public void showDot() {
        setHighLightMode(false);
    }

    /**
     * 设置为高亮提示模式
     */
    public void setHighLightMode(boolean hasMargin) {
        highLightMode = true;
        // Needs existing layout params, so the view must already be added to a parent. The margins
        // are applied only when the parent uses FrameLayout params.
        ViewGroup.LayoutParams params = getLayoutParams();

        params.width = dpToPx(getContext(), 8);
        params.height = params.width;
        if (hasMargin && params instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) params;
            flp.topMargin = dpToPx(getContext(), 8);
            flp.rightMargin = dpToPx(getContext(), 8);
        }
        setLayoutParams(params);
        ShapeDrawable mShapeDrawable = new ShapeDrawable(new OvalShape());
        ViewCompat.setLayerType(this, View.LAYER_TYPE_SOFTWARE, mShapeDrawable.getPaint());
        mShapeDrawable.getPaint().setColor(badgeColor);
        mShapeDrawable.getPaint().setAntiAlias(true);
        ViewCompat.setBackground(this, mShapeDrawable);
        // Clearing the text keeps highLightMode on, because onTextChanged leaves dot mode only for
        // non-empty text, and it makes later size changes keep this oval.
        setText("");
        setVisibility(View.VISIBLE);
    }

    @Override
    public void setBackgroundColor(int color) {
        badgeColor = color;
        updateBackground(getWidth(), getHeight());
    }

    @Override
    public void applySkin() {
        // The border color is refreshed first because the drawables built through
        // setBackgroundColor read it when they are constructed.
        borderColor = skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.bg_badge_view_border);
        setBackgroundColor(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.bg_red_circle_t_solid));
        if (skinHelper != null) {
            skinHelper.d();
        }
    }

    private class OvalShadowShape extends OvalShape {
        private Paint shadowPaint, strokePaint;
        private int diameter;

        public OvalShadowShape(int border, int diameter) {
            shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(borderWidth);
            strokePaint.setColor(borderColor);
            // Building this shape also writes the outer borderPadding, which the padding, the
            // insets and the radii read afterwards.
            borderPadding = border;
            this.diameter = diameter;
            if (borderPadding > 0) {
                RadialGradient gradient = new RadialGradient(this.diameter / 2, this.diameter / 2, borderPadding,
                        new int[]{0x55000000, 0x00000000}, null, Shader.TileMode.CLAMP);
                shadowPaint.setShader(gradient);
            }
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            final int viewWidth = BadgeTextView.this.getWidth();
            final int viewHeight = BadgeTextView.this.getHeight();
            float halfW = viewWidth / 2.0f;
            float halfH = viewHeight / 2.0f;
            int radius = diameter / 2;
            //绘制阴影和边框
            canvas.drawCircle(halfW, halfH, radius + borderPadding - borderWidth / 2.0f, shadowPaint);
            canvas.drawCircle(halfW, halfH, radius + borderPadding - borderWidth / 2.0f, strokePaint);
            //绘制正常背景
            canvas.drawCircle(halfW, halfH, radius, paint);
        }
    }

    class BorderDrawable extends Drawable {
        private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Paint strokePaint;
        private RectF bounds;

        public Paint getFillPaint() {
            return fillPaint;
        }

        public BorderDrawable() {
            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(borderWidth);
            strokePaint.setColor(borderColor);
        }

        @Override
        public void setBounds(int left, int top, int right, int bottom) {
            super.setBounds(left, top, right, bottom);
            // With padding 15 and borderPadding 3, bounds of 0,0,80,48 become 7,4,73,45: half the
            // text padding on the sides, the border plus one pixel at the top and the border at
            // the bottom.
            int textPadding = padding / 2;
            if (bounds == null) {
                bounds = new RectF(left + textPadding, top + borderPadding + 1, right - textPadding, bottom - borderPadding);
            } else {
                bounds.set(left + textPadding, top + borderPadding + 1, right - textPadding, bottom - borderPadding);
            }
        }

        @Override
        public void draw(final Canvas canvas) {
            // A corner radius equal to the full height is more than half of it, so both ends of
            // the rectangle are drawn as semicircles, giving a pill.
            float radius = bounds.height();
            canvas.drawRoundRect(bounds, radius, radius, fillPaint);
            canvas.drawRoundRect(bounds, radius, radius, strokePaint);
        }

        @Override
        public void setAlpha(final int alpha) {
            fillPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(final ColorFilter cf) {
            fillPaint.setColorFilter(cf);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSPARENT;
        }
    }

    /**
     * Rounds to the nearest pixel: 8dp at density 2.75 gives 22 + 0.5, which truncates to 22. If
     * the resources can't be read, a density of 1 is assumed and 8dp becomes 8.
     */
    public static int dpToPx(Context context, float dp) {
        float density;
        try {
            density = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            return (int) (dp + 0.5f);
        }
        return (int) (dp * density + 0.5f);
    }
}
