/*
 * Lifecycle-aware composer contract: once the host's Lifecycle takes an implementation through
 * addObserver, the four annotated methods are called on create, resume, pause and destroy, while
 * setMode and isPanelOpen are called directly.
 */
package cn.galbelor.zuiyouLite.widget.publisher;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

/**
 * A comment composer that follows its host's lifecycle once added as an observer.
 */
public interface IPublisher extends LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void onCreate();

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume();

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPause();

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy();

    void setMode(int newMode);

    /**
     * True while the image or video panel is open.
     */
    boolean isPanelOpen();
}
