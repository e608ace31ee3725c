package com.talsavan.telvara.utility;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * The more-menu of a topic, label or comment (MenuPopupFactory opens it).
 */
public class ItemMenu extends MenuPopup {

    ItemMenu(Context context, List<String> titles, List<View.OnClickListener> listeners) {
        super(context, titles, listeners);
    }
}
