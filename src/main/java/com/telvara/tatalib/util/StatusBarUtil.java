package com.telvara.tatalib.util;

import android.app.Activity;

/**
 * Colours the status bar of an activity; lightMode asks for dark status bar icons.
 */
public class StatusBarUtil {

    public static void setColor(Activity activity, int color, boolean lightMode) {
        StatusBarUtils.applyStatusBarColor(activity, color, lightMode);
    }
}
