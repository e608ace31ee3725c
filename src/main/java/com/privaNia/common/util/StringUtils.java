/*
 * Tests whether a string has any content left after trimming.
 */
package com.privaNia.common.util;

/**
 * 字符串判断
 */
public class StringUtils {

    /**
     * 不为 null 且去掉首尾空白后不为空
     */
    public static boolean isNotEmpty(String str) {
        return str != null && str.trim().length() > 0;
    }
}
