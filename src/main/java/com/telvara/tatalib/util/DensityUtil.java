/*
 * Returns a dimension resource in pixels, rounded to a whole size by Resources.
 */
package com.telvara.tatalib.util;

import android.content.Context;

/**
 * Reads dimension resources in pixels.
 */
public class DensityUtil {

    public static int getDimensionPixelSize(Context context, int dimenId) {
        return context.getResources().getDimensionPixelSize(dimenId);
    }
}
