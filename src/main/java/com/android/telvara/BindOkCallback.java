package com.android.telvara;

import android.view.View;

/**
 * "知道了" closes the warning about the blocked address book.
 */
class BindOkCallback implements View.OnClickListener {

    final PhonebookActivity activity;

    BindOkCallback(PhonebookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.bindPopup != null) {
            this.activity.bindPopup.dismiss();
        }
    }
}
