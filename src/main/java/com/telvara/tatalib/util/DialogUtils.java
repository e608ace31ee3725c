/*
 * Shows two kinds of dialogs. One is a platform AlertDialog list whose items map by position to
 * click listeners. The other is a hand-built popup card: the show* popup methods end in
 * showPopupWindow with parallel arrays of button texts and listeners. A null listener hides its
 * button, so wrappers substitute the no-op CLOSE_ONLY when a button must appear but only close.
 * Some wrappers then bold one button by finding the button row as the card's last child, and
 * several public methods are plain aliases.
 */
package com.telvara.tatalib.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

@SuppressWarnings({"unused", "SameParameterValue"})
public class DialogUtils {

    public static void showListDialog(Context context, String title, int arr, final View.OnClickListener[] listeners, boolean bList) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The listener count is captured so that items past the end of the array are ignored. For
        // example, a four-item array with three listeners makes the fourth item only dismiss the
        // dialog.
        final int length = listeners.length;
        builder.setItems(context.getResources().getStringArray(arr), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (which < length) {
                    if (listeners[which] != null) {
                        // Listeners receive a null view, so they must not rely on their argument.
                        listeners[which].onClick(null);
                    }
                }
            }
        }).setCancelable(bList).setTitle(title);
        builder.show();
    }

    public static void showMenu(Context context, String title, int arr, View.OnClickListener[] listeners, boolean cancelable) {
        showListDialog(context, title, arr, listeners, cancelable);
    }

    public static void showMenuDialog(Context context, String title, int arr, View.OnClickListener[] listeners, boolean cancelable) {
        showListDialog(context, title, arr, listeners, cancelable);
    }

    // Popups of the older screens: a card in the middle of the screen with an optional title, a
    // message and a row of buttons. Each returns the new PopupWindow (the old one is closed); a
    // button first closes the popup, then runs its listener. cancelable lets a touch outside close
    // it. The anchor is any view of the screen (usually its title bar).

    /** Message with OK. */
    public static PopupWindow showConfirmPopup(Context context, PopupWindow old, String message, View anchor,
            boolean cancelable, View.OnClickListener confirmListener) {
        // If confirmListener is null, no button is built at all, leaving the message and, when
        // cancelable, an outside touch as the only ways to close.
        return showPopupWindow(context, old, null, message, anchor, cancelable,
                new CharSequence[]{context.getString(android.R.string.ok)},
                new View.OnClickListener[]{confirmListener});
    }

    /** Message with OK and Cancel. */
    public static PopupWindow showConfirmPopup(Context context, PopupWindow old, String message, View anchor,
            boolean cancelable, View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        // A null listener drops its button; with both set, OK and Cancel sit side by side under
        // the message.
        return showPopupWindow(context, old, null, message, anchor, cancelable,
                new CharSequence[]{context.getString(android.R.string.ok), context.getString(android.R.string.cancel)},
                new View.OnClickListener[]{confirmListener, cancelListener});
    }

    /**
     * Title and content with up to three buttons, OK, OK and Cancel; only the buttons whose
     * listener is not null are shown.
     */
    public static PopupWindow showConfirmPopup(Context context, PopupWindow old, String title, CharSequence content,
            View anchor, boolean cancelable, View.OnClickListener confirmListener,
            View.OnClickListener okListener, View.OnClickListener cancelListener) {
        // The first two buttons share the OK text. With all three listeners set, three buttons
        // exceed the two-button row limit and are stacked.
        String ok = context.getString(android.R.string.ok);
        return showPopupWindow(context, old, title, content, anchor, cancelable,
                new CharSequence[]{ok, ok, context.getString(android.R.string.cancel)},
                new View.OnClickListener[]{confirmListener, okListener, cancelListener});
    }

    /** Message with OK (runs confirmListener) and Cancel (only closes). */
    public static PopupWindow showConfirmDialog(Context context, PopupWindow old, CharSequence message, View anchor,
            boolean cancelable, View.OnClickListener confirmListener) {
        // CLOSE_ONLY keeps Cancel visible even though it does nothing beyond the dismissal every
        // button performs.
        return showPopupWindow(context, old, null, message, anchor, cancelable,
                new CharSequence[]{context.getString(android.R.string.ok), context.getString(android.R.string.cancel)},
                new View.OnClickListener[]{confirmListener, CLOSE_ONLY});
    }

    /** Message with one button that only closes the popup. */
    public static PopupWindow showMessage(Context context, PopupWindow old, String message, String buttonText,
            View anchor, boolean cancelable) {
        return showPopupWindow(context, old, null, message, anchor, cancelable,
                new CharSequence[]{buttonText}, new View.OnClickListener[]{CLOSE_ONLY});
    }

    public static PopupWindow showTipsPopup(Context context, PopupWindow old, String message, String buttonText,
            View anchor, boolean cancelable) {
        return showMessage(context, old, message, buttonText, anchor, cancelable);
    }

    /** Message with OK running listener. */
    public static PopupWindow showTipPopup(Context context, PopupWindow old, String message, View anchor,
            boolean cancelable, View.OnClickListener listener) {
        // A null listener becomes CLOSE_ONLY, so OK always appears, unlike in showConfirmPopup.
        return showConfirmPopup(context, old, message, anchor, cancelable, listener == null ? CLOSE_ONLY : listener);
    }

    /** Two options, one under the other; highlighted (0 or 1) is drawn bold. */
    public static PopupWindow showOptionsPopup(Context context, PopupWindow old, String item1, String item2,
            int highlighted, View anchor, boolean cancelable, View.OnClickListener listener1,
            View.OnClickListener listener2) {
        // No message is passed, so the options are stacked; orClose keeps both visible even
        // without listeners.
        PopupWindow popup = showPopupWindow(context, old, null, null, anchor, cancelable,
                new CharSequence[]{item1, item2},
                new View.OnClickListener[]{orClose(listener1), orClose(listener2)});
        // The index counts shown buttons, and since orClose leaves no null listener it equals the
        // option index; values outside 0..1 bold nothing.
        boldButton(popup, highlighted);
        return popup;
    }

    /** Three options, one under the other; highlighted (0 to 2) is drawn bold. */
    public static PopupWindow showThreeItemPopup(Context context, PopupWindow old, String item1, String item2,
            String item3, int highlighted, View anchor, boolean cancelable, View.OnClickListener listener1,
            View.OnClickListener listener2, View.OnClickListener listener3) {
        PopupWindow popup = showPopupWindow(context, old, null, null, anchor, cancelable,
                new CharSequence[]{item1, item2, item3},
                new View.OnClickListener[]{orClose(listener1), orClose(listener2), orClose(listener3)});
        boldButton(popup, highlighted);
        return popup;
    }

    public static PopupWindow showTwoChoicePopup(Context context, PopupWindow old, String item1, String item2,
            int highlighted, View anchor, boolean cancelable, View.OnClickListener listener1,
            View.OnClickListener listener2) {
        return showOptionsPopup(context, old, item1, item2, highlighted, anchor, cancelable, listener1, listener2);
    }

    /** Message with two buttons of the given texts; highlighted (1 or 2) is drawn bold. */
    public static PopupWindow showPopup(Context context, PopupWindow old, String message, String button1,
            String button2, int highlighted, View anchor, boolean cancelable, View.OnClickListener listener1,
            View.OnClickListener listener2) {
        PopupWindow popup = showPopupWindow(context, old, null, message, anchor, cancelable,
                new CharSequence[]{button1, button2},
                new View.OnClickListener[]{orClose(listener1), orClose(listener2)});
        // highlighted is one-based here: 1 bolds button1, 2 bolds button2, and 0 becomes -1, which
        // boldButton ignores.
        boldButton(popup, highlighted - 1);
        return popup;
    }

    /** Message with two buttons: the given text (save) and Cancel (discard). */
    public static PopupWindow showPopup(Context context, PopupWindow old, String message, String button1,
            int highlighted, View anchor, boolean cancelable, View.OnClickListener listener1,
            View.OnClickListener listener2) {
        // A null listener2 still shows the Cancel button, through orClose in the overload above.
        return showPopup(context, old, message, button1, context.getString(android.R.string.cancel),
                highlighted, anchor, cancelable, listener1, listener2);
    }

    // No-op listener: showPopupWindow's wrapper already dismisses the popup, so a button using it
    // only closes, and it is not skipped as a null listener would be.
    private static final View.OnClickListener CLOSE_ONLY = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    private static View.OnClickListener orClose(View.OnClickListener listener) {
        return listener == null ? CLOSE_ONLY : listener;
    }

    private static void boldButton(PopupWindow popup, int index) {
        // Guards against a null popup or content that is not a view group; out-of-range indexes
        // are ignored below too.
        if (popup == null || !(popup.getContentView() instanceof ViewGroup)) {
            return;
        }
        ViewGroup card = (ViewGroup) popup.getContentView();
        // Relies on showPopupWindow adding the button row last, after the title and message;
        // adding views to the card afterwards would break this lookup.
        View buttons = card.getChildAt(card.getChildCount() - 1);
        if (buttons instanceof ViewGroup && index >= 0 && index < ((ViewGroup) buttons).getChildCount()) {
            TextViewUtils.setBold((TextView) ((ViewGroup) buttons).getChildAt(index));
        }
    }

    private static int dp(Context context, float dp) {
        // Scales dp by the display density and truncates, e.g. 16 dp at density 2.5 gives 40 px
        // and 10 dp at 1.5 gives 15 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Builds the card: title (if any), message (if any) and one button per non-null listener;
     * buttons are side by side when there are two or fewer with a message, else stacked.
     */
    static PopupWindow showPopupWindow(Context context, PopupWindow old, String title, CharSequence message,
            View anchor, boolean cancelable, CharSequence[] texts, View.OnClickListener[] listeners) {
        // A previous popup that is still showing is closed before the new one is built, so one
        // caller keeps one popup on screen.
        if (old != null && old.isShowing()) {
            old.dismiss();
        }
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(context, 16);
        // The bottom padding is 8 dp instead of 16 because each button adds 10 dp above and below
        // itself.
        card.setPadding(pad, pad, pad, dp(context, 8));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(context, 8));
        card.setBackground(bg);

        if (title != null && title.length() > 0) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            titleView.setTextColor(Color.BLACK);
            titleView.getPaint().setFakeBoldText(true);
            card.addView(titleView);
        }
        if (message != null && message.length() > 0) {
            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            messageView.setTextColor(0xFF333333);
            messageView.setPadding(0, dp(context, 8), 0, dp(context, 8));
            card.addView(messageView);
        }

        // Counts only the buttons that will be shown, since null listeners are skipped below.
        int count = 0;
        for (View.OnClickListener listener : listeners) {
            if (listener != null) {
                count++;
            }
        }
        // The choice tests for a non-null message, not for the message view, so an empty message
        // adds no view yet still allows a row. Message with OK and Cancel gives a row; no message,
        // or three buttons, gives a column.
        boolean inRow = message != null && count <= 2;
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(inRow ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        buttons.setGravity(Gravity.END);
        card.addView(buttons);

        // The card is four fifths of the screen width, e.g. 864 px on a 1080 px screen, and wraps
        // its height; the focusable flag given here is overridden below by cancelable.
        final PopupWindow popup = new PopupWindow(card, context.getResources().getDisplayMetrics().widthPixels * 4 / 5,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // texts is indexed in step with listeners, so it must be at least as long; a shown button
        // with no matching text throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < listeners.length; i++) {
            final View.OnClickListener listener = listeners[i];
            if (listener == null) {
                continue;
            }
            TextView button = new TextView(context);
            button.setText(texts[i]);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            button.setTextColor(0xFF3F7FD6);
            button.setGravity(Gravity.CENTER);
            button.setPadding(pad, dp(context, 10), pad, dp(context, 10));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing before the listener runs lets the listener open another popup
                    // without this one still showing.
                    popup.dismiss();
                    listener.onClick(v);
                }
            });
            buttons.addView(button);
        }

        // cancelable drives both outside-touch dismissal and focus of the popup.
        popup.setOutsideTouchable(cancelable);
        popup.setFocusable(cancelable);
        // A background drawable lets the popup handle outside touches; being transparent, it
        // leaves only the rounded white card visible.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View parent = anchor;
        // Without an anchor, an Activity context falls back to its decor view. Any other context
        // with no anchor leaves the popup built but never shown, and it is still returned.
        if (parent == null && context instanceof Activity) {
            parent = ((Activity) context).getWindow().getDecorView();
        }
        if (parent != null) {
            // Only the anchor's window matters: the popup is centred on its root view with no
            // offset.
            popup.showAtLocation(parent.getRootView(), Gravity.CENTER, 0, 0);
        }
        return popup;
    }

    public static PopupWindow showChoicePopup(Context context, PopupWindow old, String item1, String item2,
            int highlighted, View anchor, boolean cancelable, View.OnClickListener listener1,
            View.OnClickListener listener2) {
        return showOptionsPopup(context, old, item1, item2, highlighted, anchor, cancelable, listener1, listener2);
    }
}
