package com.telvara.tatalib.util;

import java.util.List;

public class TextUtil {

    /**
     * true gives 1 and false gives 0, the form the settings store keeps flags in.
     */
    public static int boolToInt(boolean value) {
        return value ? 1 : 0;
    }

    /**
     * Drops null entries in place and reports whether anything is left.
     */
    public static boolean checkList(List<?> list) {
        if (list == null) {
            return false;
        }
        while (list.remove(null)) {
        }
        return !list.isEmpty();
    }
}
