package com.telvara.tatalib.util;

import android.content.Context;

/**
 * Dimension helpers that work in dp: getDimen reads a dimension resource back in dp, dpToPx turns
 * dp into pixels of the current screen.
 */
public class DimenUtils {

    /**
     * For example, a 30dp resource gives 30 on any screen.
     */
    public static int getDimen(Context context, int dimenId) {
        float px = context.getResources().getDimension(dimenId);
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
