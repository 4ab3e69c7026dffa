/*
 * Stand-in for the matisse fork's engine.ImageEngine: how the picker loads thumbnails. a(..) is the
 * app's obfuscated name for loadThumbnail(context, resize, placeholder, imageView, uri).
 */
package com.zhihu.matisse.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {
    void a(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);
}
