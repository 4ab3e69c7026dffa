/*
 * Bitmap helpers that work on file paths: a two-pass sampled decode, JPEG saving, and mapping of
 * the EXIF orientation tag to degrees. ImageUtils shares sampleSize and uses it for content Uris.
 */
package cn.galbelor.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Decode, save and EXIF helpers.
 */
public class BitmapUtils {

    /**
     * Decodes the file scaled down by a power of two so that it stays at least reqW x reqH.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqW, int reqH) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so no pixels are allocated. An unreadable file
        // leaves them at -1, and sampleSize then returns 1 for positive requested sizes.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, reqW, reqH);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    static int sampleSize(int width, int height, int reqW, int reqH) {
        int sample = 1;
        // Doubles only while one more halving still keeps both sides at or above the request. For
        // example, 4000x3000 for 1000x1000: 2000x1500 passes and 1000x750 fails on height, so the
        // result is 2.
        while (width / (sample * 2) >= reqW && height / (sample * 2) >= reqH) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * Writes the bitmap as JPEG to path, creating the parent directories.
     */
    public static void saveBitmap(String path, Bitmap bitmap) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // JPEG quality is 90. The stream is closed by try-with-resources, and an IOException
            // reaches the caller.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * Rotation in degrees (0, 90, 180, 270) from the file's EXIF orientation.
     */
    public static int getExifOrientation(String path) {
        try {
            // A missing tag reads as normal and maps to 0, as do the flip and transpose values.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
