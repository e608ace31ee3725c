/*
 * Closes the bind popup if one exists, then opens the help screen from the address-book screen.
 */
package com.android.telvara;

import android.content.Intent;

import com.android.tataufo.UserHelpActivity;

import android.view.View;

/**
 * "小嗒嗒教你怎么做" opens the help pages.
 */
class BindCancelCallback implements View.OnClickListener {

    final PhonebookActivity activity;

    BindCancelCallback(PhonebookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // bindPopup may be null; the help screen opens either way.
        if (this.activity.bindPopup != null) {
            this.activity.bindPopup.dismiss();
        }
        this.activity.startActivity(new Intent(this.activity, UserHelpActivity.class));
    }
}
