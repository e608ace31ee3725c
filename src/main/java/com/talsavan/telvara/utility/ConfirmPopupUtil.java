package com.talsavan.telvara.utility;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Confirmation popups of the recommend page and video feed; DialogHelper (PopupUtils) draws them.
 */
public class ConfirmPopupUtil extends DialogHelper {

    public static PopupWindow show(Context context, PopupWindow popupWindow, CharSequence content,
                                   View anchor, boolean cancelOnTouch, View.OnClickListener confirmListener) {
        return showConfirmPopup(context, popupWindow, content, anchor, cancelOnTouch, confirmListener);
    }

    public static PopupWindow showWithCancel(Context context, PopupWindow popupWindow, CharSequence content,
                                             View anchor, boolean cancelOnTouch,
                                             View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        return showConfirmPopup(context, popupWindow, content, anchor, cancelOnTouch, cancelListener, confirmListener);
    }
}
