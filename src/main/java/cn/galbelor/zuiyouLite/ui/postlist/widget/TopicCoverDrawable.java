/*
 * Paints a topic thumbnail background across the whole bounds, then overlays one badge chosen by
 * the constructor's badge type. Types 1, 2 and 4 place a skin-tinted icon at the bottom right,
 * each only if its resource loads. Type 3 draws a centred play button and, from setter values, a
 * bottom strip with play and danmu counts plus a duration label. Every icon is loaded afresh on
 * each draw, and setter values take effect only when draw runs again.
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

public class TopicCoverDrawable extends Drawable {
    private static final int TEXT_SIZE = DensityUtil.dpToPx(12.0F);
    private int playCount;
    private int danmuCount;
    private long duration;
    /**
     * Fixed at construction; values other than 1 to 4 leave only the background.
     */
    private int badgeType;

    public TopicCoverDrawable(int badgeType) {
        this.badgeType = badgeType;
    }

    // badgeType: 1 piiic badge, 2 gif badge, 3 play button with counts, 4 video badge
    @Override
    public void draw(Canvas canvas) {
        int left = getBounds().left;
        int right = getBounds().right;
        int top = getBounds().top;
        int bottom = getBounds().bottom;
        // The background comes first so every badge is drawn over it.
        Drawable drawable = loadDrawable(R.drawable.cover_topic_content_thumb);
        if (drawable != null) {
            drawable.setBounds(left, top, right, bottom);
            drawable.draw(canvas);
        }

        if (badgeType == 1) {
            Drawable piiicDrawable = loadDrawable(R.mipmap.icon_image_piiic);
            // The piiic badge, 76dp by 18dp, sits 6dp in from the right and bottom; at 2 px per dp
            // with bounds ending at 400,300, it spans 236,252 to 388,288.
            int inset = DensityUtil.dpToPx(6.0F);
            int badgeWidth = DensityUtil.dpToPx(76.0F);
            int badgeHeight = DensityUtil.dpToPx(18.0F);
            if (piiicDrawable != null) {
                piiicDrawable.setColorFilter(SkinCompatResources.getInstance().getColor(R.color.layer_cover_skin_model_icon), PorterDuff.Mode.SRC_ATOP);
                piiicDrawable.setBounds(
                        right - badgeWidth - inset,
                        bottom - badgeHeight - inset,
                        right - inset,
                        bottom - inset);
                piiicDrawable.draw(canvas);
            }
        } else if (badgeType == 2) {
            Drawable gifBadge = loadDrawable(R.mipmap.icon_image_gif_topic);
            if (gifBadge != null) {
                gifBadge.setColorFilter(SkinCompatResources.getInstance().getColor(R.color.layer_cover_skin_model_icon), PorterDuff.Mode.SRC_ATOP);
                // Flush with the bottom-right corner, 30dp wide and 22dp tall.
                gifBadge.setBounds(
                        right - DensityUtil.dpToPx(30.0F),
                        bottom - DensityUtil.dpToPx(22.0F),
                        right,
                        bottom);
                gifBadge.draw(canvas);
            }
        } else if (badgeType == 3) {
            Drawable playBadge = loadDrawable(R.drawable.icon_jz_btn_play);
            int w = playBadge.getIntrinsicWidth();
            int h = playBadge.getIntrinsicHeight();
            // Centred at the intrinsic size from the bounds' width and height; a 200-wide area and
            // a 48px icon give x 76 to 124.
            playBadge.setBounds(
                    (right - left - w) / 2,
                    (bottom - top - h) / 2,
                    (right - left + w) / 2,
                    (bottom - top + h) / 2);
            playBadge.draw(canvas);

            TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize(TEXT_SIZE);

            // Half of ascent plus descent is negative; subtracting it lowers a y so the text
            // centres on it, e.g. ascent -22 and descent 6 give -8.
            float baseline = paint.descent() + paint.ascent();
            int textBaseLine = (int) (baseline / 2);

            if (playCount > 0) {
                // The 50dp strip is drawn first so the counts sit on it, and only when there is a
                // play count.
                Drawable mask = loadDrawable(R.drawable.recommend_video_cover);
                mask.setBounds(new Rect(left, bottom - DensityUtil.dpToPx(50.0F), right, bottom));
                mask.draw(canvas);

                int topY = bottom - DensityUtil.dpToPx(25.0F);
                int leftX = left + DensityUtil.dpToPx(17.0F);
                int countIconSize = DensityUtil.dpToPx(12.0F);
                // Offset from an icon's left edge to its text: the 12dp icon plus a 7dp gap.
                int iconOffset = DensityUtil.dpToPx(7.0F) + countIconSize;

                Drawable playDrawable = loadDrawable(R.mipmap.ic_play_count_flag);
                playDrawable.setBounds(leftX, topY, leftX + countIconSize, topY + countIconSize);
                playDrawable.draw(canvas);

                String playCountText = CountFormatter.format(playCount);
                Rect textBound = new Rect();
                leftX = leftX + iconOffset;
                // Measured so the danmu icon can start 21dp after the end of this text.
                paint.getTextBounds(playCountText, 0, playCountText.length(), textBound);
                // The baseline is the icon's middle lowered by the text correction; a 24px icon
                // and -8 give topY + 20.
                canvas.drawText(playCountText, leftX, (countIconSize / 2 - textBaseLine) + topY, paint);

                if (danmuCount > 0) {
                    leftX = leftX + textBound.width() + DensityUtil.dpToPx(21.0F);
                    playDrawable = loadDrawable(R.mipmap.ic_danmu_count_flag);
                    playDrawable.setBounds(leftX, topY, leftX + countIconSize, topY + countIconSize);
                    playDrawable.draw(canvas);
                    String danmuText = CountFormatter.format(danmuCount);
                    canvas.drawText(danmuText, leftX + iconOffset, (countIconSize / 2 - textBaseLine) + topY, paint);
                }

            }

            // Shown even without the strip, right-aligned 15dp from the edge on the same row as
            // the counts.
            if (duration > 0) {
                String durationText = DensityUtil.formatDuration(duration * 1000);
                int width = (int) paint.measureText(durationText);
                int durationOffset = DensityUtil.dpToPx(12.0F);
                canvas.drawText(durationText, right - DensityUtil.dpToPx(15.0F) - width, bottom
                        - DensityUtil.dpToPx(25.0F) + (durationOffset / 2 - textBaseLine), paint);
            }
        } else if (badgeType == 4) {
            // Same size and corner as the gif badge of type 2, but with its own icon.
            Drawable videoBadge = loadDrawable(R.mipmap.icon_image_video_topic);
            int badgeWidth = DensityUtil.dpToPx(30.0F);
            int badgeHeight = DensityUtil.dpToPx(22.0F);
            if (videoBadge != null) {
                videoBadge.setColorFilter(SkinCompatResources.getInstance().getColor(R.color.layer_cover_skin_model_icon), PorterDuff.Mode.SRC_ATOP);
                videoBadge.setBounds(
                        right - badgeWidth,
                        bottom - badgeHeight,
                        right,
                        bottom
                );
                videoBadge.draw(canvas);
            }
        }
    }

    /**
     * Loads through the application context on every call.
     */
    private Drawable loadDrawable(int drawableRes) {
        return ContextCompat.getDrawable(BaseApplication.getAppContext(), drawableRes);
    }

    /**
     * Alpha and colour filters applied to this drawable are ignored; tinting is done per icon in
     * draw.
     */
    @Override
    public void setAlpha(int i) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    /**
     * Reported as translucent, so whatever lies beneath is still drawn.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Read on the next draw of type 3; zero or less hides the mask and both counts.
     */
    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    /**
     * Read on the next draw of type 3; shown only when the play count is also positive, after the
     * play count text.
     */
    public void setDanmuCount(int danmuCount) {
        this.danmuCount = danmuCount;
    }

    /**
     * Read on the next draw of type 3; zero or less hides the duration label.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }
}
