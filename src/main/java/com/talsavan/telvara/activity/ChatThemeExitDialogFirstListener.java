/*
 * "No" answer in the theme screen's exit dialog: closes the popup if there is one, then finishes
 * without applying.
 */
package com.talsavan.telvara.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * "Save before leaving?" answered no: the screen closes without a change.
 */
class ChatThemeExitDialogFirstListener implements View.OnClickListener {

    final ChangeChatThemeActivity activity;

    ChatThemeExitDialogFirstListener(ChangeChatThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.popupWindow != null) {
            this.activity.popupWindow.dismiss();
        }
        // RESULT_CANCELED with an empty intent tells the calling screen that nothing was applied.
        this.activity.setResult(Activity.RESULT_CANCELED, new Intent());
        this.activity.finish();
    }
}
