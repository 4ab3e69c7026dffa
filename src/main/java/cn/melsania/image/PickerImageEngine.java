/*
 * Adapts the Matisse picker's ImageEngine callback to the app's SimpleImageLoader. Each call
 * builds a new request for the uri, shows the placeholder while loading, asks for a
 * resize-by-resize decode and center-crops the result into the view.
 */
package cn.melsania.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.zhihu.matisse.engine.ImageEngine;

/**
 * The picker's thumbnails, loaded with Fresco through SimpleImageLoader, resized to resize px
 * square and center-cropped.
 */
public class PickerImageEngine implements ImageEngine {

    @Override
    public void a(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        SimpleImageLoader.create(context)
                .setImageUri(uri)
                .setPlaceholder(placeholder)
                .setResizeOptions(resize, resize)
                .setActualScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .loadInto(imageView);
    }
}
