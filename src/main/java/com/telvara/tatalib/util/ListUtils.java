/*
 * Null-safe emptiness tests for collections, arrays and text. Each isNotEmpty negates its isEmpty,
 * so null and zero-length inputs count as empty in every overload.
 */
package com.telvara.tatalib.util;

import android.text.TextUtils;

import java.util.Collection;

/**
 * Null-safe emptiness checks of lists and of the arrays of protocol messages.
 */
public class ListUtils {

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return !isEmpty(list);
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(Object[] array) {
        return !isEmpty(array);
    }

    /**
     * TextUtils.isEmpty treats null and zero-length text as empty, but a string of spaces is not
     * empty.
     */
    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }
}
