package com.telvara.tatalib.util;

import android.content.Context;
import android.view.View;

/**
 * A menu dialog of the string array itemsRes; item i runs listeners[i] (null only closes it).
 */
public class ItemMenuDialog {

    public static void show(Context context, String title, int itemsRes, View.OnClickListener[] listeners, boolean cancelable) {
        DialogUtils.showListDialog(context, title, itemsRes, listeners, cancelable);
    }
}
