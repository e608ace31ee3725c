/*
 * A callback with a single no-argument hook, called when work finishes.
 */
package com.telvara.tatalib.callback;

public interface SimpleCallback {

    void onFinished();

}
