/*
 * Null-safe checks. A null or empty collection counts as empty, and hasText is false for null or
 * zero-length text.
 */
package com.telvara.tatalib.utils;

import android.text.TextUtils;

import java.util.Collection;

/**
 * Null-safe emptiness checks.
 */
public class EmptyUtils {

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean hasItems(Collection<?> list) {
        return !isEmpty(list);
    }

    public static boolean hasText(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }
}
