/*
 * Draws one of four overlay badges onto a post cover, chosen by the badge type given to the
 * constructor. Each call to draw reads the current bounds, loads the icons it needs through
 * loadDrawable, and places them relative to those bounds using pixel sizes converted from dp.
 * Types 1 and 2 put a skin-tinted image badge at the bottom right. Types 3 and 4 draw a centred
 * play button, and type 3 can also show a dark bottom strip with play and danmu counts and a
 * duration label. The counts and duration come from setters and are read only when draw runs.
 */
package cn.galbelor.zuiyouLite.ui.postlist.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;

import cn.galbelor.base.BaseApplication;
import cn.galbelor.base.util.CountFormatter;
import cn.galbelor.base.util.DensityUtil;
import cn.galbelor.zuiyouLite.R;

import skin.support.content.res.SkinCompatResources;

public class CoverBadgeDrawable extends Drawable {
    private static final int SMALL_PADDING = DensityUtil.dpToPx(7.0F);
    private static final int MEDIUM_PADDING = DensityUtil.dpToPx(8.0F);
    //GIF 角标大小 宽32dp*高18dp
    private static final int GIF_BADGE_WIDTH = DensityUtil.dpToPx(32.0F);
    private static final int GIF_BADGE_HEIGHT = DensityUtil.dpToPx(18.0F);

    private static final int PLAY_BADGE_PADDING = DensityUtil.dpToPx(10.0F);
    private static final int BADGE_INSET = DensityUtil.dpToPx(5.0F);

    private static final int TEXT_SIZE = DensityUtil.dpToPx(12.0F);

    private int playCount;
    private int danmuCount;
    private long duration;
    /**
     * Fixed at construction; any value other than 1 to 4 makes draw paint nothing.
     */
    private int badgeType;

    public CoverBadgeDrawable(int badgeType) {
        this.badgeType = badgeType;
    }

    // badgeType: 1 piiic badge, 2 gif badge, 3 play button with counts, 4 centered play button
    @Override
    public void draw(Canvas canvas) {
        int left = getBounds().left;
        int right = getBounds().right;
        int top = getBounds().top;
        int bottom = getBounds().bottom;

        if (badgeType == 1) {
            // Icons are loaded again on every draw rather than kept in fields.
            Drawable piiicDrawable = loadDrawable(R.mipmap.icon_image_piiic);
            int badgeWidth = DensityUtil.dpToPx(76.0F);
            int badgeHeight = DensityUtil.dpToPx(18.0F);
            if (piiicDrawable != null) {
                // The tint is read from the skin resources at draw time, so a skin change shows on
                // the next draw; SRC_ATOP keeps the icon's own transparency.
                piiicDrawable.setColorFilter(SkinCompatResources.getInstance().getColor(R.color.layer_cover_skin_model_icon), PorterDuff.Mode.SRC_ATOP);
            }
            // Flush with the bottom-right corner with no inset, 76dp wide and 18dp tall.
            piiicDrawable.setBounds(
                    right - badgeWidth,
                    bottom - badgeHeight,
                    right,
                    bottom);
            piiicDrawable.draw(canvas);
        } else if (badgeType == 2) {
            Drawable gifBadge = loadDrawable(R.mipmap.icon_image_gif);
            if (gifBadge != null) {
                gifBadge.setColorFilter(SkinCompatResources.getInstance().getColor(R.color.layer_cover_skin_model_icon), PorterDuff.Mode.SRC_ATOP);
            }
            // The gif badge sits 6dp in from the right and bottom edges; at 2 px per dp with a
            // right edge of 400, it spans x 324 to 388.
            int inset = DensityUtil.dpToPx(6.0F);
            gifBadge.setBounds(
                    right - GIF_BADGE_WIDTH - inset,
                    bottom - GIF_BADGE_HEIGHT - inset,
                    right - inset,
                    bottom - inset);
            gifBadge.draw(canvas);
        } else if (badgeType == 3) {
            Drawable playBadge = loadDrawable(R.drawable.icon_jz_btn_play);
            int w = playBadge.getIntrinsicWidth();
            int h = playBadge.getIntrinsicHeight();
            // Centred at the icon's intrinsic size using the bounds' width and height; for
            // example, a 300 by 200 area and a 60 by 60 icon give 120,70 to 180,130.
            playBadge.setBounds(
                    (right - left - w) / 2,
                    (bottom - top - h) / 2,
                    (right - left + w) / 2,
                    (bottom - top + h) / 2);
            playBadge.draw(canvas);

            TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize(TEXT_SIZE);

            // ascent is negative and descent positive, so half their sum is a small negative
            // number; subtracting it from a y moves the baseline down so the text is vertically
            // centred on that y. With ascent -22 and descent 6, textBaseLine is -8.
            float baseline = paint.descent() + paint.ascent();
            int textBaseLine = (int) (baseline / 2);

            if (playCount > 0) {
                // The dark strip covers the bottom 50dp and is drawn before the counts so they sit
                // on top; with no play count, neither the strip nor the danmu count appears.
                Drawable mask = loadDrawable(R.drawable.recommend_video_cover);
                mask.setBounds(new Rect(left, bottom - DensityUtil.dpToPx(50.0F), right, bottom));
                mask.draw(canvas);

                int topY = bottom - DensityUtil.dpToPx(25.0F);
                int leftX = left + DensityUtil.dpToPx(17.0F);
                int countIconSize = DensityUtil.dpToPx(12.0F);
                // Distance from an icon's left edge to its text: the 12dp icon plus a 7dp gap.
                int iconOffset = DensityUtil.dpToPx(7.0F) + countIconSize;

                Drawable playDrawable = loadDrawable(R.mipmap.ic_play_count_flag);
                playDrawable.setBounds(leftX, topY, leftX + countIconSize, topY + countIconSize);
                playDrawable.draw(canvas);

                String playCountText = CountFormatter.format(playCount);
                Rect textBound = new Rect();
                leftX = leftX + iconOffset;
                // The play text width is measured here because the danmu icon is placed after it.
                paint.getTextBounds(playCountText, 0, playCountText.length(), textBound);
                // The y is the icon's vertical middle corrected by textBaseLine; with a 24px icon
                // and textBaseLine -8, the baseline is topY + 20.
                canvas.drawText(playCountText, leftX, (countIconSize / 2 - textBaseLine) + topY, paint);

                if (danmuCount > 0) {
                    // The danmu icon starts 21dp after the end of the play count text; for
                    // example, text ending at x 150 at 2 px per dp puts it at 192.
                    leftX = leftX + textBound.width() + DensityUtil.dpToPx(21.0F);
                    playDrawable = loadDrawable(R.mipmap.ic_danmu_count_flag);
                    playDrawable.setBounds(leftX, topY, leftX + countIconSize, topY + countIconSize);
                    playDrawable.draw(canvas);
                    String danmuText = CountFormatter.format(danmuCount);
                    canvas.drawText(danmuText, leftX + iconOffset, (countIconSize / 2 - textBaseLine) + topY, paint);
                }

            }

            // Drawn whether or not a play count is shown, on the same row as the counts, but
            // without the strip when playCount is zero.
            if (duration > 0) {
                String durationText = DensityUtil.formatDuration(duration * 1000);
                int width = (int) paint.measureText(durationText);
                int durationOffset = DensityUtil.dpToPx(12.0F);
                // Right-aligned: the text, measured with measureText, ends 15dp from the right
                // edge.
                canvas.drawText(durationText, right - DensityUtil.dpToPx(15.0F) - width, bottom
                        - DensityUtil.dpToPx(25.0F) + (durationOffset / 2 - textBaseLine), paint);
            }
        } else if (badgeType == 4) {
            Drawable playBadge = loadDrawable(R.drawable.icon_jz_btn_play);
            int badgeSize = DensityUtil.dpToPx(35.0F);
            // Type 4 centres a fixed 35dp square inside the bounds, including their offset; at 2
            // px per dp, bounds from 10 to 310 across give x 125 to 195.
            playBadge.setBounds(
                    (right - left - badgeSize) / 2 + left,
                    (bottom - top - badgeSize) / 2 + top,
                    (right - left + badgeSize) / 2 + left,
                    (bottom - top + badgeSize) / 2 + top);
            playBadge.draw(canvas);

            if (duration > 0) {
                TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.WHITE);
                paint.setTextSize(TEXT_SIZE);

                paint.descent();
                paint.ascent();

                String durationText = DensityUtil.formatDuration(duration * 1000);

                Rect bounds = new Rect();
                paint.getTextBounds(durationText, 0, durationText.length(), bounds);

                // Here the width comes from the text's tight bounds rather than from measureText.
                int width = bounds.width();
                int durationOffset = DensityUtil.dpToPx(12.0F);
                // The baseline sits at bottom minus 20dp plus 6dp, that is 14dp above the bottom,
                // with no ascent correction; the text ends 10dp from the right edge.
                canvas.drawText(durationText, right - DensityUtil.dpToPx(10.0F) - width, bottom
                        - DensityUtil.dpToPx(20.0F) + durationOffset / 2, paint);
            }
        }
    }

    /**
     * Uses the application context, so the drawable needs no context of its own.
     */
    private Drawable loadDrawable(int drawableRes) {
        return ContextCompat.getDrawable(BaseApplication.getAppContext(), drawableRes);
    }

    /**
     * Alpha and colour filters set on this drawable itself are ignored; only the per-icon tint
     * applied in draw takes effect.
     */
    @Override
    public void setAlpha(int i) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    /**
     * Reported as translucent so the content beneath is still drawn.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }


    /**
     * Values are read on the next draw; the setters do not request a redraw themselves.
     */
    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    /**
     * The danmu count shows only when playCount is also positive.
     */
    public void setDanmuCount(int danmuCount) {
        this.danmuCount = danmuCount;
    }


    /**
     * Used by types 3 and 4; zero or less hides the duration label.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }
}
