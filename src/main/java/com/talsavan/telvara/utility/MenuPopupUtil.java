package com.talsavan.telvara.utility;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Opens the recommend page's card menu; an open previous menu is closed first.
 */
public class MenuPopupUtil {

    public static MyCustomTitlePopupWindows show(Context context, MyCustomTitlePopupWindows previous,
                                                 List<String> titles, List<View.OnClickListener> listeners,
                                                 View anchor) {
        MenuPopup.dismiss(previous);
        MyCustomTitlePopupWindows menu = new MyCustomTitlePopupWindows(context, titles, listeners);
        return menu.showOver(context, anchor) ? menu : null;
    }
}
