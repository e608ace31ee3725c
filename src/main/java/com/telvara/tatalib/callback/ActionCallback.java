package com.telvara.tatalib.callback;

/**
 * Result of an action that either succeeds or fails.
 */
public interface ActionCallback {
    void onSuccess();
    void onFailure();
}
