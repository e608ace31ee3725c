/*
 * Wraps TextUtils.isEmpty and a null-or-empty collection test, so callers need no null checks of
 * their own.
 */
package com.telvara.tatalib.util;

import android.text.TextUtils;

import java.util.Collection;

/**
 * Null-safe checks of text and lists.
 */
public class CheckUtil {

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }

    /**
     * False for a null list as well as an empty one.
     */
    public static boolean hasItems(Collection<?> list) {
        return list != null && !list.isEmpty();
    }
}
