package cn.galbelor.zuiyouLite.ui.base;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * EventBus registration of the screens' @Subscribe methods. Screens without any @Subscribe method
 * (EventBus refuses them) and screens that registered themselves are left as they are.
 */
final class Subscribers {

    private Subscribers() {
    }

    static void register(Object subscriber) {
        EventBus bus = EventBus.getDefault();
        if (bus.isRegistered(subscriber)) {
            return;
        }
        try {
            bus.register(subscriber);
        } catch (EventBusException noSubscriberMethods) {
            // nothing to deliver to this class
        }
    }

    static void unregister(Object subscriber) {
        EventBus bus = EventBus.getDefault();
        if (bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }
}
