/*
 * Create-or-reuse helpers for HintPopupWindow. A null popup is constructed; an existing one has
 * its content and position rebuilt. Either way, the popup is shown only if it is not already
 * visible. The returned popup is meant to be kept by the caller and passed back on the next call.
 */
package com.talsavan.telvara.utility;

import android.app.Activity;
import android.view.View;

import java.util.List;

public class HintPopupWindowUtil {

    public static HintPopupWindow show(Activity activity, HintPopupWindow popup, List<String> items, List<View.OnClickListener> listeners, View anchor) {
        if (popup == null) {
            // This overload fixes gravity at 2, which neither centres the text, hides the back
            // image nor sets X.
            popup = new HintPopupWindow(activity, items, listeners, anchor, 2);
        } else {
            popup.setupContent(items, listeners, anchor, 2);
        }
        // A popup that is still showing has its content rebuilt but is not shown again.
        if (!popup.isShowing()) {
            popup.show();
        }
        return popup;
    }

    public static HintPopupWindow show(Activity activity, HintPopupWindow popup, List<String> items, List<View.OnClickListener> listeners, View anchor, int gravity) {
        if (popup == null) {
            popup = new HintPopupWindow(activity, items, listeners, anchor, gravity);
        } else {
            popup.setupContent(items, listeners, anchor, gravity);
        }
        if (!popup.isShowing()) {
            popup.show();
        }
        return popup;
    }

    public static HintPopupWindow show(Activity activity, HintPopupWindow popup, List<String> items, List<String> hints, List<View.OnClickListener> listeners, View anchor, int checkedIndex) {
        if (popup == null) {
            popup = new HintPopupWindow(activity, items, hints, listeners, anchor, checkedIndex);
        } else {
            popup.setupContentWithHints(items, hints, listeners, anchor, checkedIndex);
        }
        if (!popup.isShowing()) {
            popup.show();
        }
        return popup;
    }

    public static HintPopupWindow show(Activity activity, HintPopupWindow popup, List<String> items, List<String> hints, List<View.OnClickListener> listeners, View anchor, int checkedIndex, int pivotX) {
        if (popup == null) {
            popup = new HintPopupWindow(activity, items, hints, listeners, anchor, checkedIndex, pivotX);
        } else {
            // pivotX is not passed on reuse, so an existing popup keeps the pivot it was
            // constructed with.
            popup.setupContentWithHints(items, hints, listeners, anchor, checkedIndex);
        }
        if (!popup.isShowing()) {
            popup.show();
        }
        return popup;
    }


    public static void dismiss(HintPopupWindow popup) {
        // Null is ignored; otherwise the popup's own animation guard applies.
        if (popup != null) {
            popup.dismiss();
        }
    }
}
