package com.android.tataufo;

import android.view.View;

/**
 * "Apply to all chats?" answered no: the popup closes and the choice stays open.
 */
class ApplyCancelListener implements View.OnClickListener {

    final ChangeChatBgActivity activity;

    ApplyCancelListener(ChangeChatBgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.dialog != null) {
            this.activity.dialog.dismiss();
        }
    }
}
