/*
 * Null-tolerant emptiness checks for char sequences, arrays and lists. Null and zero length both
 * count as empty, and every isNotEmpty, hasItems and hasText negates or forwards to the matching
 * isEmpty. A string of spaces is not empty, since only length is checked.
 */
package com.telvara.tatalib.util;

import java.util.List;

public class EmptyChecks {

    public static boolean isEmpty(final CharSequence a) {
        return (a == null || a.length() == 0);
    }

    public static boolean isNotEmpty(final CharSequence a) {
        return !isEmpty(a);
    }

    /**
     * int[] and byte[] are not Object[], which is why they have their own overloads below.
     */
    public static boolean isEmpty(final Object[] a) {
        return (a == null || a.length == 0);
    }

    public static boolean isNotEmpty(final Object[] a) {
        return !isEmpty(a);
    }

    public static boolean isEmpty(final int[] a) {
        return (a == null || a.length == 0);
    }

    public static boolean isNotEmpty(final int[] a) {
        return !isEmpty(a);
    }

    public static boolean isEmpty(final byte[] a) {
        return (a == null || a.length == 0);
    }

    public static boolean isNotEmpty(final byte[] a) {
        return !isEmpty(a);
    }

    public static boolean isEmpty(final List<?> list) {
        return (list == null || list.size() == 0);
    }

    public static boolean isNotEmpty(final List<?> list) {
        return !isEmpty(list);
    }

    public static boolean hasItems(final List<?> list) {
        return isNotEmpty(list);
    }

    public static boolean hasText(final CharSequence a) {
        return isNotEmpty(a);
    }
}
