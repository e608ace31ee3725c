/*
 * Null-safe emptiness tests for lists, text and arrays. Within each overload pair, isEmpty is the
 * negation of isNotEmpty; the text pair both go through TextUtils.isEmpty. As a result, null
 * always counts as empty.
 */
package com.telvara.tatalib.util;

import android.text.TextUtils;

import java.util.List;

public class StringUtil {

    /**
     * False for null and for an empty list.
     */
    public static boolean isNotEmpty(List<?> list) {
        return list != null && !list.isEmpty();
    }

    public static boolean isEmpty(List<?> list) {
        return !isNotEmpty(list);
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(Object[] array) {
        return array != null && array.length > 0;
    }

    public static boolean isEmpty(Object[] array) {
        return !isNotEmpty(array);
    }
}
