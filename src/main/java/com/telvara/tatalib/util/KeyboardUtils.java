/*
 * Shows and hides the soft keyboard through the input method service. Each method returns without
 * effect when its view, activity or context is missing, and skips the call when the service is
 * unavailable. Showing works on a given view; hiding needs only a window token, taken from the
 * given view or from the activity's currently focused view.
 */
package com.telvara.tatalib.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

@SuppressWarnings("unused")
public class KeyboardUtils {

    public static void showKeyboard(Context context, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Unlike showKeyboardWithFocus, this neither requests focus nor uses SHOW_FORCED.
            imm.showSoftInput(view, 0);
        }

    }

    public static void hideKeyboard(Context context, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    public static void hideKeyboardFromActivity(Activity activity) {
        if (activity == null) {
            return;
        }

        // With no focused view there is no token to hide with, so nothing happens.
        View v = activity.getCurrentFocus();
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != v && null != inputManager) {
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public static void showKeyboardWithFocus(Context context, View view) {
        if (context == null || view == null) {
            return;
        }

        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Focus is requested before showing, so the input method targets this view.
        view.requestFocus();
        if (null != inputManager) {
            inputManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }
}
