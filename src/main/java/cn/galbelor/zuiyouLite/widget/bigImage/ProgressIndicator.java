/*
 * BigImageView calls getView and onStart when a load starts, onProgress while data arrives, and
 * onFinish when it ends either way.
 */
package cn.galbelor.zuiyouLite.widget.bigImage;

import android.view.View;

/**
 * Loading feedback of a BigImageView; getView may return null when the host shows its own.
 */
public interface ProgressIndicator {

    View getView(BigImageView parent);

    void onStart();

    void onProgress(int progress);

    void onFinish();
}
