// Stand-in for Weex's com.taobao.weex.utils.WXResourceUtils: reads a CSS colour ("#rgb",
// "#rrggbb", "#aarrggbb", a colour name, "rgb(r,g,b)" or "rgba(r,g,b,a)"); what can't be read gives
// 0 (transparent).
package com.taobao.weex.utils;

import android.graphics.Color;

public class WXResourceUtils {
    public static int getColor(String color) {
        if (color == null) {
            return 0;
        }
        String c = color.trim().toLowerCase();
        try {
            if (c.startsWith("#") && c.length() == 4) {
                String r = c.substring(1, 2), g = c.substring(2, 3), b = c.substring(3, 4);
                return Color.parseColor("#" + r + r + g + g + b + b);
            }
            if (c.startsWith("rgb")) {
                int open = c.indexOf('('), close = c.lastIndexOf(')');
                String[] parts = c.substring(open + 1, close).split(",");
                int r = Integer.parseInt(parts[0].trim());
                int g = Integer.parseInt(parts[1].trim());
                int b = Integer.parseInt(parts[2].trim());
                int a = parts.length > 3 ? Math.round(Float.parseFloat(parts[3].trim()) * 255) : 255;
                return Color.argb(a, r, g, b);
            }
            return Color.parseColor(c);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
