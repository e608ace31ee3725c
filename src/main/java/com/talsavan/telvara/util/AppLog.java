package com.talsavan.telvara.util;

import com.telvara.tatalib.util.LogUtil;

/**
 * Debug log of the chat list and push receiver.
 */
public class AppLog {

    public static void log(String tag, String msg) {
        LogUtil.logDebug(tag, msg);
    }
}
