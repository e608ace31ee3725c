package com.telvara.tatalib.util;

import android.content.Context;

/**
 * Copies a text to the clipboard and tells the user so.
 */
public class TextCopier {

    public static void copy(Context context, String text) {
        ClipboardUtil.copyText(context, text);
    }
}
