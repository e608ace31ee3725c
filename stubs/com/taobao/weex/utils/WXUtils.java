// Stand-in for Weex's com.taobao.weex.utils.WXUtils: reads a style value as a number; a trailing
// unit such as "px" is dropped, and what can't be read gives NaN.
package com.taobao.weex.utils;

public class WXUtils {
    public static float getFloat(Object value) {
        if (value == null) {
            return Float.NaN;
        }
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        String text = value.toString().trim();
        if (text.endsWith("px")) {
            text = text.substring(0, text.length() - 2).trim();
        }
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return Float.NaN;
        }
    }
}
