package com.telvara.tatalib.util;

import android.content.Context;
import android.widget.TextView;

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

    /**
     * Whether a one-character string is an ASCII letter, digit or symbol, which counts as half
     * the width of other characters.
     */
    public static boolean isAsciiChar(String value) {
        return DeviceUtils.isAsciiChar(value);
    }

    /** text with every occurrence of part removed. */
    public static String removeSubstring(String text, String part) {
        if (text == null || part == null || part.length() == 0) {
            return text;
        }
        return text.replace(part, "");
    }

    /** Sets a comment or post text, with its emoji tags shown as images. */
    public static void setContentText(Context context, TextView textView, String text) {
        EmojiManager.setEmojiText(context, textView, text);
    }
}
