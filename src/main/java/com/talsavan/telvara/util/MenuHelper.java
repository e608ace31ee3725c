package com.talsavan.telvara.util;

import android.content.Context;
import android.view.View;

import com.talsavan.telvara.utility.MenuPopup;

import java.util.List;

/**
 * Opens an ActionPopup of titles paired by index with listeners; an open previous menu is closed
 * first.
 */
public class MenuHelper {

    public static ActionPopup showMenu(Context context, ActionPopup previous, List<String> titles,
                                       List<View.OnClickListener> listeners, View anchor) {
        MenuPopup.dismiss(previous);
        ActionPopup menu = new ActionPopup(context, titles, listeners);
        return menu.showAt(context, anchor) ? menu : null;
    }

    public static ActionPopup showPopupMenu(Context context, ActionPopup previous, List<String> titles,
                                            List<View.OnClickListener> listeners, View anchor) {
        return showMenu(context, previous, titles, listeners, anchor);
    }
}
