package com.zaltefen.common.utils.bus;

public class EventBusHelper {

    public static void register(Object subscriber) {
        org.greenrobot.eventbus.c defaultInstance = org.greenrobot.eventbus.c.a();
        // Registering the same subscriber twice throws in the event bus, so registration only
        // happens when b reports it is not yet registered.
        if (!defaultInstance.b(subscriber)) {
            defaultInstance.a(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        org.greenrobot.eventbus.c defaultInstance = org.greenrobot.eventbus.c.a();
        // Unregistering is skipped unless b reports the subscriber as registered.
        if (defaultInstance.b(subscriber)) {
            defaultInstance.c(subscriber);
        }
    }
}
