package com.android.tataufo;

import android.view.View;

/**
 * "Save before leaving?" answered yes: applies the choice as the confirm button does.
 */
class ChangeChatBgExitConfirmListener implements View.OnClickListener {

    final ChangeChatBgActivity activity;

    ChangeChatBgExitConfirmListener(ChangeChatBgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.dialog != null) {
            this.activity.dialog.dismiss();
        }
        this.activity.confirmApply();
    }
}
