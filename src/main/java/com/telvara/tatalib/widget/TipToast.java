package com.telvara.tatalib.widget;

import android.content.Context;

/**
 * A tip for the user (a missing permission, a finished step), shown as a toast.
 */
public class TipToast {

    public static void show(Context context, CharSequence text, int duration) {
        TataToast.show(context, text, duration);
    }
}
