package com.telvara.tatalib.util;

import java.lang.reflect.Array;

/**
 * Index checks for arrays of any element type.
 */
public class ArrayUtil {

    /** Whether array is a non-null array and index lies inside it. */
    public static boolean isValidIndex(int index, Object array) {
        return array != null && array.getClass().isArray() && index >= 0 && index < Array.getLength(array);
    }
}
