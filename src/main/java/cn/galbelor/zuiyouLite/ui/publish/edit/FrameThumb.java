/*
 * Holds one thumbnail bitmap in a public, mutable field.
 */
package cn.galbelor.zuiyouLite.ui.publish.edit;

import android.graphics.Bitmap;

public class FrameThumb {
    public Bitmap thumb;
}
