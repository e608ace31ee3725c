package com.talsavan.telvara.util;

/**
 * Push state of this process: whether a push notification arrived since it was last looked at.
 */
public class PushSettings {
    private static final PushSettings instance = new PushSettings();
    private volatile boolean hasNotification;

    public static PushSettings getInstance() {
        return instance;
    }

    public boolean hasNotification() {
        return hasNotification;
    }

    public void setHasNotification(boolean hasNotification) {
        this.hasNotification = hasNotification;
    }
}
