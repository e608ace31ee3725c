package com.android.tataufo;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.android.tataufo.util.ActivityStack;
import com.android.telvara.VerifyByImageActivity;

/**
 * The confirm action of a leave prompt: on the newsfeed (back key) it closes every screen; on
 * the picture verification (photos taken, not sent) it leaves that screen.
 */
public class ExitConfirmListener implements View.OnClickListener, DialogInterface.OnClickListener {

    final Activity activity;
    private final boolean exitApp;

    ExitConfirmListener(NewFatesActivity activity) {
        this.activity = activity;
        this.exitApp = true;
    }

    public ExitConfirmListener(VerifyByImageActivity activity) {
        this.activity = activity;
        this.exitApp = false;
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
        if (this.exitApp) {
            ActivityStack.getInstance().finishAll();
        }
        this.activity.finish();
    }
}
