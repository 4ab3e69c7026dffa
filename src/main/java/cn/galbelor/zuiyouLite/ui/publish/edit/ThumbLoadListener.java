/*
 * A callback that gets a loaded FrameThumb together with its integer index.
 */
package cn.galbelor.zuiyouLite.ui.publish.edit;

public interface ThumbLoadListener {
    void onThumbLoaded(int index, FrameThumb frameThumb);
}
