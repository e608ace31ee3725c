package com.android.tataufo;

import android.view.View;

/**
 * "Apply to all chats?" answered yes: the background is saved and the screen closes.
 */
class ApplyConfirmListener implements View.OnClickListener {

    final ChangeChatBgActivity activity;

    ApplyConfirmListener(ChangeChatBgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.dialog != null) {
            this.activity.dialog.dismiss();
        }
        this.activity.applyThemeAndFinish();
    }
}
