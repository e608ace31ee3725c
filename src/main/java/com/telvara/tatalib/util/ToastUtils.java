/*
 * Shows short or long toast messages through one shared Toast, so a new message replaces the text
 * of the current one instead of queuing. Every public show method ends in showToastWithDuration,
 * which prefers the message string over the resource id and does nothing off the main thread or
 * when the text is empty.
 */
package com.telvara.tatalib.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Created once with the first context passed and reused for every later message.
     */
    private static Toast toast = null;

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The text of the last message shown, "" before any. */
    private static String lastText = "";

    public static void showToast(final Context context, final String message) {
        showToastWithDuration(context, message, 0, false);
    }

    public static void showToast(final Context context, int res) {
        showToastWithDuration(context, "", res, false);
    }


    private static void showToastWithDuration(final Context context, String message, int res, final boolean isLong) {
        StringBuffer stringBuffer = new StringBuffer();
        // A non-empty message wins; res is used only when positive, so 0 means no resource.
        if (!TextUtils.isEmpty(message)) {
            stringBuffer.append(message);
        } else if (res > 0) {
            stringBuffer.append((context.getString(res)));
        }
        // Calls from other threads show nothing, and lastText then keeps its old value.
        if (!TextUtils.isEmpty(stringBuffer) && Looper.getMainLooper() == Looper.myLooper()) {
            if (toast == null) {
                toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
            }
            if (isLong) {
                toast.setDuration(Toast.LENGTH_LONG);
            } else {
                toast.setDuration(Toast.LENGTH_SHORT);
            }
            toast.setText(stringBuffer);
            lastText = stringBuffer.toString();
            toast.show();
        }
    }

    /** duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG. */
    public static void show(Context context, String message, int duration) {
        // Any duration other than LENGTH_LONG is shown short.
        showToastWithDuration(context, message, 0, duration == Toast.LENGTH_LONG);
    }

    /** The message as a string resource. */
    public static void show(Context context, int res, int duration) {
        show(context, context.getString(res), duration);
    }

    public static void showText(Context context, String message, int duration) {
        show(context, message, duration);
    }

    public static void showMessage(Context context, String message) {
        showToast(context, message);
    }

    /** The text of the last message shown. */
    public static String getText() {
        return lastText;
    }

    /** Hides the message showing, if any. */
    public static void cancel() {
        // Cancelling keeps the shared instance for the next show.
        if (toast != null) {
            toast.cancel();
        }
    }
}
