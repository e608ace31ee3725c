/*
 * Reads a color resource through the deprecated Resources.getColor(int), which applies no theme.
 */
package com.telvara.tatalib.util;

import android.content.Context;

@SuppressWarnings("unused")
public class ColorUtils {

    @SuppressWarnings("deprecation")
    public static int getColor2(Context context, int id) {
        return context.getResources().getColor(id);
    }

}
