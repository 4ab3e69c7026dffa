/*
 * Configures DefaultItemAnimator once in the constructor; add, remove and move animations stay as
 * DefaultItemAnimator provides them.
 */
package cn.galbelor.zuiyouLite.widget.animators;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Rows fade in and out as they are added and removed; a changed row is updated in place instead
 * of being cross-faded, so a chat row does not flicker when its state changes.
 */
public class FadeItemAnimator extends DefaultItemAnimator {

    public FadeItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
