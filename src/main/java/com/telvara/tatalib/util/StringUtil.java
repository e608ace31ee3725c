package com.telvara.tatalib.util;

import java.util.List;

public class StringUtil {

    /**
     * False for null and for an empty list.
     */
    public static boolean isNotEmpty(List<?> list) {
        return list != null && !list.isEmpty();
    }
}
