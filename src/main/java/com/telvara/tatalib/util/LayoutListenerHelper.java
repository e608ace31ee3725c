/*
 * Hooks a KeyboardVisibilityListener to every layout pass of an Activity's window; nothing here
 * removes it.
 */
package com.telvara.tatalib.util;

import android.app.Activity;

public class LayoutListenerHelper {

    public static void addGlobalLayoutListener(Activity activity,KeyboardVisibilityListener keyboardVisibilityListener){
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(keyboardVisibilityListener);
    }
}
