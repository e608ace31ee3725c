package com.telvara.tatalib.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

@SuppressWarnings({"unused", "SameParameterValue"})
public class DialogUtils {

    // listeners must be non-null; each position matches the item index in the arr string array.
    // bList sets whether the dialog can be cancelled.
    public static void showListDialog(Context context, String title, int arr, final View.OnClickListener[] listeners, boolean bList) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final int length = listeners.length;
        builder.setItems(context.getResources().getStringArray(arr), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Items beyond the array, or with a null listener, do nothing; listeners receive a
                // null View.
                if (which < length) {
                    if (listeners[which] != null) {
                        listeners[which].onClick(null);
                    }
                }
            }
        }).setCancelable(bList).setTitle(title);
        builder.show();
    }
}
