/*
 * A callback that reports an outcome through either success or failure.
 */
package com.telvara.tatalib.callback;

public interface ResultCallback {
    void success();
    void failure();
}
