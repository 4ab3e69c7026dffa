/*
 * Keeps one Channel per key in a map guarded by the instance lock, creating it on first use;
 * channels are never removed. Each Channel wraps a MutableLiveData of events stamped with a
 * version. post stamps each value with a counter that only changes on the main thread. observe
 * records that counter when it subscribes, so its wrapper drops the value already held and
 * anything older.
 */
package com.solvevio.liveeventbus;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide event bus on LiveData: one channel per key, {@code LiveEventBus.get().with(key, Type.class)}.
 * Observers are bound to a lifecycle (events reach them only while it is at least STARTED, the
 * last one missed is delivered when it starts again) and see only events posted after they
 * subscribed. post may be called from any thread; delivery is on the main thread.
 */
public final class LiveEventBus {

    private static final LiveEventBus INSTANCE = new LiveEventBus();

    private final Map<String, Channel<Object>> channels = new HashMap<>();

    private LiveEventBus() {
    }

    public static LiveEventBus get() {
        return INSTANCE;
    }

    public Channel<Object> with(String key) {
        return with(key, Object.class);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Channel<T> with(String key, Class<T> type) {
        // The cast is unchecked, so all callers of one key must agree on its type. A mismatched
        // value fails only where an observer uses it.
        Channel<Object> channel = channels.get(key);
        if (channel == null) {
            channel = new Channel<>();
            channels.put(key, channel);
        }
        return (Channel<T>) channel;
    }

    /**
     * The events of one key.
     */
    public static final class Channel<T> {

        /**
         * One handler for all channels; it moves posts made on other threads onto the main thread.
         */
        private static final Handler MAIN = new Handler(Looper.getMainLooper());

        private final MutableLiveData<Event<T>> liveData = new MutableLiveData<>();
        /** Number of events set on the LiveData so far; touched on the main thread only. */
        private int version;

        public void post(final T value) {
            // On the main thread the event is set at once, and on other threads it is queued.
            // Either way version changes only on the main thread, and events posted from one
            // thread keep their order.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // Each event gets the next version; e.g. the third post carries 3.
                liveData.setValue(new Event<>(++version, value));
            } else {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        liveData.setValue(new Event<>(++version, value));
                    }
                });
            }
        }

        /**
         * Must be called on the main thread, like LiveData.observe.
         */
        public void observe(LifecycleOwner owner, final Observer<T> observer) {
            // LiveData replays its current value to a new observer, and this captured count
            // filters that value out. e.g. with version at 3, only events 4 and later pass.
            final int since = version;
            liveData.observe(owner, new Observer<Event<T>>() {
                @Override
                public void onChanged(Event<T> event) {
                    // Each observe call makes a new wrapper, so one Observer registered twice
                    // receives every event twice.
                    if (event != null && event.version > since) {
                        observer.onChanged(event.value);
                    }
                }
            });
        }
    }

    private static final class Event<T> {
        final int version;
        final T value;

        Event(int version, T value) {
            this.version = version;
            this.value = value;
        }
    }
}
