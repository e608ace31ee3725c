package com.android.telvara;

import android.content.DialogInterface;
import android.view.View;

import com.android.tataufo.util.ActivityStack;

/**
 * The confirm action of the exit prompt that the back key opens: closes every screen.
 */
class BackPressListener implements View.OnClickListener, DialogInterface.OnClickListener {

    final ChatListActivity activity;

    BackPressListener(ChatListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        exit();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        exit();
    }

    private void exit() {
        ActivityStack.getInstance().finishAll();
        this.activity.finish();
    }
}
