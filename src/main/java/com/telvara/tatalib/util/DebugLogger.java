/*
 * Writes debug log lines only when enabled at construction; the flag cannot change afterwards.
 */
package com.telvara.tatalib.util;

import android.util.Log;

public class DebugLogger {

    private boolean enabled = false;

    public DebugLogger(boolean enabled) {
        this.enabled = enabled;
    }

    public void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, "" + msg);
        }
    }

}
