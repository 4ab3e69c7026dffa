/*
 * Saves an image picked from the gallery. The Uri is opened twice through the ContentResolver,
 * first to read the dimensions and then to decode with a sample size from BitmapUtils.sampleSize.
 * The result is written as JPEG.
 */
package cn.galbelor.base.util;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gallery picks.
 */
public class ImageUtils {

    /**
     * Decodes the image picked in data (its Uri), scaled down by powers of two until neither side
     * exceeds maxSize twice over, and writes it as JPEG into out. False when nothing was saved.
     */
    public static boolean savePickedImage(Intent data, ContentResolver resolver, int maxSize, File out) {
        Uri uri = data.getData();
        if (uri == null) {
            return false;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = resolver.openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            // Both sides stay at least maxSize when the source allows. For example, 4000x3000 with
            // a maxSize of 1000 is sampled by 2 to 2000x1500.
            options.inSampleSize = BitmapUtils.sampleSize(options.outWidth, options.outHeight, maxSize, maxSize);
            options.inJustDecodeBounds = false;
            Bitmap bitmap;
            try (InputStream in = resolver.openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            // decodeStream returns null for data it cannot decode.
            if (bitmap == null) {
                return false;
            }
            try (OutputStream os = new FileOutputStream(out)) {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
            } finally {
                // The bitmap is recycled after compress whatever compress returned, because it is
                // never handed out.
                bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
