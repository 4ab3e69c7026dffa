/*
 * Static helpers for media files: finding a file extension from the path or, failing that, from
 * the MIME type, and reading an image's pixel size without decoding its pixels.
 */
package cn.galbelor.zuiyouLite.upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import cn.galbelor.base.util.FileUtil;
import cn.galbelor.zuiyouLite.data.media.LocalMedia;

import com.zhihu.matisse.MimeType;

import java.util.Iterator;

public class MediaUtils {

    /**
     * 获取媒体文件的的扩展名
     */
    public static String getFileExtension(LocalMedia media) {
        String fileExtension = FileUtil.getFileExtension(media.path);
        if (!TextUtils.isEmpty(fileExtension)) {
            return fileExtension;
        }

        if (TextUtils.isEmpty(media.mimeType)) {
            return null;
        }

        // Looks up the MIME type among Matisse's known types and returns the first extension in
        // its set; returns null if nothing matches.
        for (MimeType mimeType : MimeType.ofAll())
            if (media.mimeType.equals(mimeType.mMimeTypeName))
                if (mimeType.mExtensions != null) {
                    Iterator<String> it = mimeType.mExtensions.iterator();
                    if (it.hasNext()) {
                        return it.next();
                    }
                }
        return null;
    }

    /**
     * @param imgPath 图像的完整路径
     * @return pair(first:width, second:height)
     */
    public static Pair<Integer, Integer> getImageSize(String imgPath) {
        if (TextUtils.isEmpty(imgPath)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so no bitmap is allocated; if the file cannot be decoded,
        // outWidth and outHeight are -1 and the pair holds those values.
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeFile(imgPath, options);
        return new Pair<>(options.outWidth, options.outHeight);
    }
}
