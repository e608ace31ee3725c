package com.talsavan.telvara.activity;

/**
 * Callback registered on MainTabActivity.badgeNotifier. The object is the badge state, a Boolean.
 */
public interface EventHandler {
    void handleMessage(Object o);
}
