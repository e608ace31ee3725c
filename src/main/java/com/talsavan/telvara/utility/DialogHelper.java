/*
 * Maps each call shape used by older screens onto a PopupUtils single-button, dual-button or menu
 * popup, passing null where a shape has no title, button text or dismiss listener. Only the
 * custom-content confirm builds its own window, laid out in code as a white column over two equal
 * buttons and sized to 80% of the screen width. The menu builders turn their rows into two
 * parallel lists, titles and click listeners, whose shared order decides what each row shows and
 * runs. Closing goes through PopupUtils' delayed dismissal, optionally followed by a callback.
 */
package com.talsavan.telvara.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.telvara.tatalib.callback.Callback;
import com.telvara.tatalib.callback.SimpleCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Confirmation popups and bottom menus under the names the older screens call them by; PopupUtils
 * draws them (one shared window, reused while it is showing).
 */
public class DialogHelper {

    /**
     * One row of a bottom menu; a null listener makes a row that only closes the menu.
     */
    public static class MenuItem {
        /**
         * Shown as the row's title; showMenu places it at the same index as the row's wrapped
         * listener.
         */
        public String text;
        public OnClickListener listener;

        public MenuItem(String text, OnClickListener listener) {
            this.text = text;
            this.listener = listener;
        }

        /**
         * Takes no View, so a row action does not need to know which view was tapped.
         */
        public interface OnClickListener {
            void onClick();
        }
    }

    /**
     * Message with one confirm button.
     */
    public static PopupWindow showConfirmPopup(Context context, PopupWindow popupWindow, CharSequence content,
                                               View anchor, boolean cancelOnTouch, View.OnClickListener listener) {
        return PopupUtils.showSingleButtonPopup(context, popupWindow, content, anchor, cancelOnTouch, listener);
    }

    /**
     * Message with two buttons: negative (left) and positive (right); a null listener only closes.
     */
    public static PopupWindow showConfirmPopup(Context context, PopupWindow popupWindow, CharSequence content,
                                               View anchor, boolean cancelOnTouch,
                                               View.OnClickListener negativeListener, View.OnClickListener positiveListener) {
        // The nulls stand for no title, no dismiss listener and no button texts, leaving those to
        // PopupUtils; the negative listener comes before the positive one in its argument order.
        return PopupUtils.showDualButtonPopupWithDismiss(context, popupWindow, null, content, anchor, cancelOnTouch,
                null, null, negativeListener, null, positiveListener);
    }

    /**
     * Titled message with two labelled buttons.
     */
    public static PopupWindow showConfirmPopup(Context context, PopupWindow popupWindow, String title, CharSequence content,
                                               View anchor, boolean cancelOnTouch, PopupWindow.OnDismissListener dismissListener,
                                               String negativeText, View.OnClickListener negativeListener,
                                               String positiveText, View.OnClickListener positiveListener) {
        return PopupUtils.showDualButtonPopupWithDismiss(context, popupWindow, title, content, anchor, cancelOnTouch,
                dismissListener, negativeText, negativeListener, positiveText, positiveListener);
    }

    /**
     * A custom content view above two buttons (negative, positive); each listener closes the
     * window itself.
     */
    public static PopupWindow showConfirmPopup(Activity activity, View contentView, View anchor,
                                               String negativeText, String positiveText,
                                               View.OnClickListener negativeListener, View.OnClickListener positiveListener) {
        // A finishing activity can no longer host a new window, so the caller gets null instead of
        // a shown popup and must allow for it.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        // 16dp in pixels for this display; at density 2 it is 32 px, giving the column 32 px on
        // three sides and 16 px at the bottom, and each button 16 px above and below its text.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                activity.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding / 2);
        // Added first so it sits above the button row; a contentView that already has a parent
        // cannot be added here.
        root.addView(contentView);
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Width 0 with weight 1 on both buttons splits the row into equal halves whatever the
        // label lengths; a null or empty label falls back to the cancel or confirm string.
        buttons.addView(button(activity, TextUtils.isEmpty(negativeText) ? activity.getString(R.string.cancel) : negativeText,
                negativeListener, padding), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(button(activity, TextUtils.isEmpty(positiveText) ? activity.getString(R.string.confirm) : positiveText,
                positiveListener, padding), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        // The last argument makes the window focusable, so it takes input ahead of the screen
        // beneath while shown.
        final PopupWindow window = new PopupWindow(root, (int) (AppHelper.getScreenWidth() * 0.8f),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // With a transparent background only the white root is visible, and with outside touches
        // off a tap beside the window does not close it.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(false);
        // Gravity.CENTER centres the window on screen; anchor only supplies the window to attach
        // to, not a position.
        window.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        return window;
    }

    /**
     * Half the root padding above and below a centred 16sp label; a null listener leaves the
     * button doing nothing on tap.
     */
    private static TextView button(Context context, String text, View.OnClickListener listener, int padding) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, padding / 2, 0, padding / 2);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setOnClickListener(listener);
        return button;
    }

    /**
     * This and the next two methods give the single-button showConfirmPopup other names, with the
     * same arguments.
     */
    public static PopupWindow showConfirmDialog(Context context, PopupWindow popupWindow, CharSequence content,
                                                View anchor, boolean cancelOnTouch, View.OnClickListener listener) {
        return showConfirmPopup(context, popupWindow, content, anchor, cancelOnTouch, listener);
    }

    public static PopupWindow showConfirm(Context context, PopupWindow popupWindow, CharSequence content,
                                          View anchor, boolean cancelOnTouch, View.OnClickListener listener) {
        return showConfirmPopup(context, popupWindow, content, anchor, cancelOnTouch, listener);
    }

    public static PopupWindow showConfirmWindow(Context context, PopupWindow popupWindow, CharSequence content,
                                                View anchor, boolean cancelOnTouch, View.OnClickListener listener) {
        return showConfirmPopup(context, popupWindow, content, anchor, cancelOnTouch, listener);
    }

    /**
     * Bottom menu of two rows; type is the menu style of the caller (all styles look alike here).
     */
    public static PopupWindow showTwoItemMenu(Context context, PopupWindow popupWindow, String first, String second,
                                              int type, View anchor, boolean cancelOnTouch,
                                              View.OnClickListener firstListener, View.OnClickListener secondListener) {
        // Index 0 holds the first row's title and listener, index 1 the second's; PopupUtils pairs
        // them by index.
        List<String> titles = new ArrayList<String>();
        List<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();
        titles.add(first);
        listeners.add(firstListener);
        titles.add(second);
        listeners.add(secondListener);
        return PopupUtils.showMenu(context, titles, listeners, anchor);
    }

    public static PopupWindow showThreeItemMenu(Context context, PopupWindow popupWindow, String first, String second,
                                                String third, int type, View anchor, boolean cancelOnTouch,
                                                View.OnClickListener firstListener, View.OnClickListener secondListener,
                                                View.OnClickListener thirdListener) {
        // Same parallel lists as showTwoItemMenu, with the third row at index 2.
        List<String> titles = new ArrayList<String>();
        List<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();
        titles.add(first);
        listeners.add(firstListener);
        titles.add(second);
        listeners.add(secondListener);
        titles.add(third);
        listeners.add(thirdListener);
        return PopupUtils.showMenu(context, titles, listeners, anchor);
    }

    /**
     * Bottom menu of the given rows; a tap runs the row's listener and closes the menu.
     */
    public static PopupWindow showMenu(Context context, List<MenuItem> items, View anchor) {
        List<String> titles = new ArrayList<String>();
        List<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();
        // One-slot array because the anonymous listeners can only capture final variables, yet the
        // window exists only once PopupUtils.showMenu returns below.
        final PopupWindow[] shown = new PopupWindow[1];
        // Adding each title and its wrapper in the same pass keeps every title at the index of its
        // listener.
        for (final MenuItem item : items) {
            titles.add(item.text);
            listeners.add(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing is scheduled before the row action runs, so an action that opens
                    // another popup does so after this menu has started closing.
                    PopupUtils.dismissDelayed(shown[0]);
                    if (item.listener != null) {
                        item.listener.onClick();
                    }
                }
            });
        }
        // Filled as soon as the menu is shown, before any row can be tapped.
        shown[0] = PopupUtils.showMenu(context, titles, listeners, anchor);
        return shown[0];
    }

    public static void dismiss(PopupWindow popupWindow) {
        // Null or hidden windows are skipped, so a second call does nothing.
        if (popupWindow != null && popupWindow.isShowing()) {
            PopupUtils.dismissDelayed(popupWindow);
        }
    }

    /**
     * Dismisses after the same short delay, then runs callback.onDone() (also when the window is
     * null or already gone).
     */
    public static void dismiss(PopupWindow popupWindow, final Callback callback) {
        // The wrapper turns PopupUtils' onFinished into the caller's onDone and skips a null
        // callback.
        PopupUtils.dismissDelayedWithCallback(popupWindow, new SimpleCallback() {
            @Override
            public void onFinished() {
                if (callback != null) callback.onDone();
            }
        });
    }
}
