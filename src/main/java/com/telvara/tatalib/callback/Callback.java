package com.telvara.tatalib.callback;

/**
 * A callback with no result. call() is run by debounced clicks, onDone() when a dismiss or other
 * delayed step has finished; a caller overrides the one its host invokes.
 */
public abstract class Callback {
    public void call() {
        onDone();
    }

    public void onDone() {
    }
}
