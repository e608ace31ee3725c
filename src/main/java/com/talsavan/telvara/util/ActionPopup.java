package com.talsavan.telvara.util;

import android.content.Context;
import android.view.View;

import com.talsavan.telvara.utility.MenuPopup;

import java.util.List;

/**
 * The more-menu of a discovery card, post or trend (MenuHelper opens it).
 */
public class ActionPopup extends MenuPopup {

    ActionPopup(Context context, List<String> titles, List<View.OnClickListener> listeners) {
        super(context, titles, listeners);
    }

    boolean showAt(Context context, View anchor) {
        return showOver(context, anchor);
    }
}
