package com.zaltefen.common.utils.bus;

public class EventBusHelper {

    public static void register(Object subscriber) {
        org.greenrobot.eventbus.EventBus defaultInstance = org.greenrobot.eventbus.EventBus.getDefault();
        // Registering the same subscriber twice throws in the event bus, so registration only
        // happens when isRegistered reports it is not yet registered.
        if (!defaultInstance.isRegistered(subscriber)) {
            defaultInstance.register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        org.greenrobot.eventbus.EventBus defaultInstance = org.greenrobot.eventbus.EventBus.getDefault();
        // Unregistering is skipped unless isRegistered reports the subscriber as registered.
        if (defaultInstance.isRegistered(subscriber)) {
            defaultInstance.unregister(subscriber);
        }
    }
}
