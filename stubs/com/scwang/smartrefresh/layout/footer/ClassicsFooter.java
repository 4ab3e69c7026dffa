/*
 * Stand-in for SmartRefreshLayout 1.1.x's footer.ClassicsFooter: the load-more footer with an arrow,
 * a spinner and a title that follows the layout's states. The short member names are the app's
 * obfuscated ones, which its three footer subclasses override or use.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Unlike the library's ClassicsFooter, which implements RefreshFooter through its internal base
 * class, this stub is a bare LinearLayout. No refresh layout calls its a(..) methods unless the
 * app does so itself.
 */
public class ClassicsFooter extends LinearLayout {

    /** Title text (mTitleText). */
    protected TextView D;
    /** Arrow (mArrowView); it points down at rotation 0. */
    protected View E;
    /** The spinner shown while loading (mProgressView). */
    protected View F;
    /** The no-more-data flag last set through a(boolean) (mNoMoreData). */
    protected boolean p;
    /** Text shown when there is no more data (mTextNothing). */
    protected String o = "No more data";
    /** Pull-up text (mTextPulling). */
    protected String b_3 = "Pull up to load more";
    /** Release text (mTextRelease). */
    protected String c_3 = "Release to load";
    /** Loading text (mTextLoading). */
    protected String d_3 = "Loading...";
    /** Text while the header refreshes (mTextRefreshing). */
    protected String e = "Refreshing...";
    private String textFinish = "Loaded";
    private String textFailed = "Load failed";

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    /**
     * The attrs go only to LinearLayout here. The library reads its srl attributes (texts, accent
     * color, title size) from them and takes its default texts from string resources; this stub
     * keeps fixed English texts and a fixed gray color.
     */
    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setMinimumHeight((int) (60 * density));
        int iconSize = (int) (20 * density);

        ImageView arrow = new ImageView(context);
        arrow.setImageDrawable(new ArrowDrawable(0xFF666666));
        arrow.setRotation(180f);
        E = arrow;
        addView(arrow, new LayoutParams(iconSize, iconSize));

        F = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        F.setVisibility(GONE);
        addView(F, new LayoutParams(iconSize, iconSize));

        D = new TextView(context);
        D.setTextSize(16);
        D.setTextColor(0xFF666666);
        D.setText(b_3);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.leftMargin = (int) (10 * density);
        addView(D, titleParams);
    }

    /**
     * onFinish: loading has ended; returns how many ms the footer stays before it bounces back.
     */
    public int a(RefreshLayout layout, boolean success) {
        if (!p) {
            D.setText(success ? textFinish : textFailed);
            F.setVisibility(GONE);
            E.setVisibility(GONE);
            // Fixed at 500 ms, which is the library's default finish duration; this stub has no
            // setFinishDuration to change it.
            return 500;
        }
        return 0;
    }

    /** onStateChanged: shows the text and icon of the new state. */
    public void a(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        if (p) {
            return;
        }
        switch (newState) {
            case None:
            case PullUpToLoad:
                D.setText(b_3);
                F.setVisibility(GONE);
                E.setVisibility(VISIBLE);
                E.animate().rotation(180f);
                break;
            case ReleaseToLoad:
                D.setText(c_3);
                E.animate().rotation(0f);
                break;
            case Loading:
            case LoadReleased:
                D.setText(d_3);
                E.setVisibility(GONE);
                F.setVisibility(VISIBLE);
                break;
            case Refreshing:
                D.setText(e);
                E.setVisibility(GONE);
                F.setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    /** setNoMoreData: swaps to the no-more text; returns whether the footer handles it. */
    public boolean a(boolean noMoreData) {
        if (p != noMoreData) {
            p = noMoreData;
            F.setVisibility(GONE);
            if (noMoreData) {
                D.setText(o);
                E.setVisibility(GONE);
            } else {
                D.setText(b_3);
                E.setVisibility(VISIBLE);
            }
        }
        return true;
    }

    /** A plain downward arrow, drawn in place of the library's vector arrow. */
    private static class ArrowDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        ArrowDrawable(int color) {
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect r = getBounds();
            float w = r.width();
            float h = r.height();
            paint.setStrokeWidth(Math.max(1f, w / 10f));
            path.reset();
            path.moveTo(r.left + w / 2f, r.top + h * 0.15f);
            path.lineTo(r.left + w / 2f, r.top + h * 0.85f);
            path.moveTo(r.left + w * 0.2f, r.top + h * 0.55f);
            path.lineTo(r.left + w / 2f, r.top + h * 0.85f);
            path.lineTo(r.left + w * 0.8f, r.top + h * 0.55f);
            canvas.drawPath(path, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
