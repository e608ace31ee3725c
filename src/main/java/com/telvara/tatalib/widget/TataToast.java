/*
 * Shows a toast from any thread and silently ignores a null context or text; the application
 * context is used in both paths.
 */
package com.telvara.tatalib.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a short message as a toast; callable from any thread.
 */
public class TataToast {

    public static void show(final Context context, final CharSequence text, final int duration) {
        if (context == null || text == null) {
            return;
        }
        // On the main thread the toast is shown at once; on any other thread it is posted to the
        // main looper's queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context.getApplicationContext(), text, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context.getApplicationContext(), text, duration).show();
                }
            });
        }
    }
}
