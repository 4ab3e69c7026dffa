/*
 * Gives empty bodies for the five TouchListener callbacks, so a subclass overrides only the events
 * it needs.
 */
package cn.galbelor.zuiyouLite.ui.postdetail.widget;

public abstract class TouchListenerAdapter implements TouchListenerLayout.TouchListener {
    @Override
    public void onScrollLeft() {

    }

    @Override
    public void onScrollRight() {

    }

    @Override
    public void onPressDown() {

    }

    @Override
    public void onPressMove() {

    }

    @Override
    public void onPressUp() {

    }
}
