/*
 * Fresco drawee view that takes either an ImageUrls, whose prepared URL string goes straight to
 * setImageURI, or a local path, which is turned into a file URI.
 */
package cn.galbelor.zuiyouLite.widget.image;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

/**
 * Fresco image view that shows a server image (setWebImage) or a local file (setImagePath).
 */
public class WebImageView extends SimpleDraweeView {

    public WebImageView(Context context) {
        super(context);
    }

    public WebImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setWebImage(ImageUrls image) {
        // A null ImageUrls passes a null URI string to the drawee.
        setImageURI(image == null ? null : image.getUrl());
    }

    public void setImagePath(String path) {
        // path must not be null, since File(String) throws on null.
        setImageURI(Uri.fromFile(new File(path)));
    }
}
