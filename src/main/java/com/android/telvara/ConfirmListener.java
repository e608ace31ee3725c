package com.android.telvara;

import android.view.View;

/**
 * The tips popup's confirm: asks for a new fate chosen by the picked item.
 */
class ConfirmListener implements View.OnClickListener {

    final ChooseFateItemActivity activity;

    ConfirmListener(ChooseFateItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.popupWindow != null) {
            this.activity.popupWindow.dismiss();
        }
        this.activity.submitChoice(this.activity.selectedName, this.activity.selectedValue);
    }
}
