package com.telvara.tatalib.callback;

/**
 * Signals completion, or an error with a message.
 */
public interface TextCallback {

    void onComplete();
    void onError(String message);

    /** Finishing with nothing to do counts as completing. */
    default void onFinish() {
        onComplete();
    }

}
