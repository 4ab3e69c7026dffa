/*
 * Bus event reporting whether a reply page load added items (true) or not (false); the no-arg form
 * reports false.
 */
package cn.galbelor.zuiyouLite.ui.commentlistofpost.event;

public class LoadStateEvent {

    public boolean loaded = false;

    public LoadStateEvent() {
    }

    public LoadStateEvent(Boolean loaded) {
        this.loaded = loaded;
    }

    public boolean getLoaded() {
        return loaded;
    }
}
