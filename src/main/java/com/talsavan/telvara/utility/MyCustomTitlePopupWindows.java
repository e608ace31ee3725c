package com.talsavan.telvara.utility;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * The more-menu of a recommended card (MenuPopupUtil opens it).
 */
public class MyCustomTitlePopupWindows extends MenuPopup {

    MyCustomTitlePopupWindows(Context context, List<String> titles, List<View.OnClickListener> listeners) {
        super(context, titles, listeners);
    }
}
