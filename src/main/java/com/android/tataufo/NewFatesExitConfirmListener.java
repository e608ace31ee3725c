package com.android.tataufo;

import android.content.DialogInterface;

import com.android.tataufo.util.ActivityStack;

/**
 * The confirm action of the newsfeed's leave prompt (back key): closes every screen.
 */
class NewFatesExitConfirmListener implements DialogInterface.OnClickListener {

    final NewFatesActivity activity;

    NewFatesExitConfirmListener(NewFatesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ActivityStack.getInstance().finishAll();
        this.activity.finish();
    }
}
