package com.talsavan.telvara.utility;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Opens the video feed's item menu (MenuPopup); an open previous menu is closed first.
 */
public class MenuUtil {

    public static MenuPopup showMenu(Context context, MenuPopup previous, List<String> titles,
                                     List<View.OnClickListener> listeners, View anchor) {
        MenuPopup.dismiss(previous);
        MenuPopup menu = new MenuPopup(context, titles, listeners);
        return menu.showOver(context, anchor) ? menu : null;
    }
}
