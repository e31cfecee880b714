package com.sk.weichat.util;

import de.greenrobot.event.EventBus;

public class ActivityUtil {
    /**
     * Registers a screen's @Subscribe methods on the app's EventBus.
     */
    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }
}
