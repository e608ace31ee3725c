/*
 * Shows an ItemMenu at the bottom of the anchor's window after closing the menu the caller still
 * holds; callers keep the returned menu to pass back as previous next time.
 */
package com.talsavan.telvara.utility;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Opens an ItemMenu of titles paired by index with listeners; an open previous menu is closed
 * first.
 */
public class MenuPopupFactory {

    public static ItemMenu show(Context context, ItemMenu previous, List<String> titles,
                                List<View.OnClickListener> listeners, View anchor) {
        MenuPopup.dismiss(previous);
        ItemMenu menu = new ItemMenu(context, titles, listeners);
        // Null when showOver refuses, so the caller's stored menu becomes null.
        return menu.showOver(context, anchor) ? menu : null;
    }

    public static ItemMenu showMenu(Context context, ItemMenu previous, List<String> titles,
                                    List<View.OnClickListener> listeners, View anchor) {
        return show(context, previous, titles, listeners, anchor);
    }

    public static void dismiss(ItemMenu menu) {
        MenuPopup.dismiss(menu);
    }
}
