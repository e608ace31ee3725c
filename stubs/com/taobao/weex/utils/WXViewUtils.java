// Stand-in for Weex's com.taobao.weex.utils.WXViewUtils: view helpers. Page units are scaled to
// pixels by the screen width over the page's viewport width.
package com.taobao.weex.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.taobao.weex.ui.view.border.BorderDrawable;

public class WXViewUtils {
    public static BorderDrawable getBorderDrawable(View view) {
        Drawable background = view.getBackground();
        return background instanceof BorderDrawable ? (BorderDrawable) background : null;
    }

    public static float getRealPxByWidth(float pxValue, int viewportWidth) {
        if (Float.isNaN(pxValue) || viewportWidth <= 0) {
            return pxValue;
        }
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        return pxValue * screenWidth / viewportWidth;
    }
}
