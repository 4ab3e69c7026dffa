/*
 * Meant to run in order: decodeFile and loadWatermark give the two bitmaps, overlay stamps the
 * mark onto a mutable copy, and saveBitmap writes the result as JPEG. A null or false result must
 * stop the chain, because overlay and saveBitmap dereference their bitmaps.
 */
package cn.galbelor.zuiyouLite.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import java.io.FileOutputStream;
import java.io.OutputStream;

import cn.galbelor.base.BaseApplication;
import cn.galbelor.zuiyouLite.R;

/**
 * The watermark stamped onto downloaded images.
 */
public class BitmapUtils {

    /**
     * The image at path, or null when it cannot be decoded.
     */
    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * The app logo used as the watermark, or null.
     */
    public static Bitmap loadWatermark() {
        // The drawable need not be a bitmap, so it is drawn onto a new ARGB bitmap at its
        // intrinsic size. A drawable without an intrinsic size reports -1 and gives null.
        Drawable logo = ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.ic_notification_official_logo);
        if (logo == null || logo.getIntrinsicWidth() <= 0 || logo.getIntrinsicHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(logo.getIntrinsicWidth(), logo.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        logo.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        logo.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * A copy of the image with the watermark in its bottom-right corner, scaled to a fifth of the
     * image width and kept one margin (a third of the mark's height) from the edges. Null when
     * the copy cannot be made.
     */
    public static Bitmap overlay(Bitmap image, Bitmap watermark) {
        Bitmap result = image.copy(Bitmap.Config.ARGB_8888, true);
        if (result == null) {
            return null;
        }
        int markWidth = Math.max(1, image.getWidth() / 5);
        // Keeps the mark's aspect ratio: a 1000 px wide image gives markWidth 200, and a 96x48
        // logo then gives 48 * 200 / 96 = 100.
        int markHeight = Math.max(1, watermark.getHeight() * markWidth / watermark.getWidth());
        Bitmap mark = Bitmap.createScaledBitmap(watermark, markWidth, markHeight, true);
        // Continuing the example on a 1000x800 image: margin 33 puts the mark's top-left at (1000
        // - 200 - 33, 800 - 100 - 33) = (767, 667).
        int margin = markHeight / 3;
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(mark, image.getWidth() - markWidth - margin, image.getHeight() - markHeight - margin, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /**
     * Writes the bitmap over the file at path (JPEG); false when that failed.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        try (OutputStream out = new FileOutputStream(path)) {
            // Quality 90. The file at path is created or overwritten, and JPEG drops any alpha.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
