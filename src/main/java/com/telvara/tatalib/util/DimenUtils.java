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

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /** Pixels for dp, at least 1 for a positive dp, for small offsets that must not vanish. */
    public static int dpToOffsetPx(Context context, float dp) {
        int px = (int) (dp * context.getResources().getDisplayMetrics().density);
        return (px == 0 && dp > 0) ? 1 : px;
    }

    public static int spToPx(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /** A dimension resource in whole pixels. */
    public static int getPixelSize(Context context, int dimenId) {
        return context.getResources().getDimensionPixelSize(dimenId);
    }

    public static int getDimensionPixelSize(Context context, int dimenId) {
        return getPixelSize(context, dimenId);
    }

    public static int getDimensionPx(Context context, int dimenId) {
        return getPixelSize(context, dimenId);
    }

    public static int getDimenPx(Context context, int dimenId) {
        return getPixelSize(context, dimenId);
    }

    public static int getDimenPixels(Context context, int dimenId) {
        return getPixelSize(context, dimenId);
    }

    public static int dimenPixel(Context context, int dimenId) {
        return getPixelSize(context, dimenId);
    }

    /** A dimension resource in pixels, cut to a whole number. */
    public static int getDimension(Context context, int dimenId) {
        return (int) context.getResources().getDimension(dimenId);
    }

    /** A dimension resource in dp. */
    public static int getDimenDp(Context context, int dimenId) {
        return getDimen(context, dimenId);
    }

    /**
     * A text size resource in sp, the unit TextView.setTextSize(float) takes.
     */
    public static int getTextSize(Context context, int dimenId) {
        float px = context.getResources().getDimension(dimenId);
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getFontSize(Context context, int dimenId) {
        return getTextSize(context, dimenId);
    }

    public static int dimenSp(Context context, int dimenId) {
        return getTextSize(context, dimenId);
    }

    public static int getDimenSize(Context context, int dimenId) {
        return getTextSize(context, dimenId);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
