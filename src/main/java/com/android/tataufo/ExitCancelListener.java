/*
 * Handles the discard answer of ChangeChatBgActivity's leave prompt: it closes any open dialog,
 * reports RESULT_CANCELED with an empty intent, then finishes the screen.
 */
package com.android.tataufo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * "Save before leaving?" answered no: the screen closes without a change.
 */
class ExitCancelListener implements View.OnClickListener {

    final ChangeChatBgActivity activity;

    ExitCancelListener(ChangeChatBgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The dialog field may still be null when no prompt was built.
        if (this.activity.dialog != null) {
            this.activity.dialog.dismiss();
        }
        this.activity.setResult(Activity.RESULT_CANCELED, new Intent());
        this.activity.finish();
    }
}
