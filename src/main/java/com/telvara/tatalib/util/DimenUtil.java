/*
 * Converts sizes using the display metrics of the context's resources, adding 0.5 before
 * truncating so positive results round to the nearest pixel. Only the sp conversions use
 * scaledDensity, so only they follow the user's font scale.
 */
package com.telvara.tatalib.util;

import android.content.Context;

/**
 * Converts between dp, sp and pixels for the current screen, rounding to the nearest pixel.
 */
public class DimenUtil {

    public static int dpToPx(Context context, float dp) {
        // At density 2.625, 10dp gives 26.25 + 0.5 = 26.75, cut to 26. With negative input the cut
        // goes toward zero, so -10dp gives -25.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int pxToSp(Context context, float px) {
        // At scaledDensity 3, 42px gives 14.5, cut to 14sp.
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getDimenPx(Context context, int dimenId) {
        return context.getResources().getDimensionPixelSize(dimenId);
    }

    /**
     * Same result as getDimenPx.
     */
    public static int getDimensionPixels(Context context, int dimenId) {
        return getDimenPx(context, dimenId);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
