package com.android.tataufo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.android.telvara.PhonebookActivity;

/**
 * Binds the phone book (opens the contacts screen, which matches the contacts with users) or,
 * after a confirmation, cancels the binding. The caller gets the new state back as
 * "bindingStatus".
 */
class BindingClickListener implements View.OnClickListener {

    final BindingPhonebookActivity activity;

    BindingClickListener(BindingPhonebookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!this.activity.bindingStatus) {
            this.activity.startActivity(new Intent(this.activity, PhonebookActivity.class));
            finishWith(true);
            return;
        }
        new AlertDialog.Builder(this.activity)
                .setMessage(R.string.cancel_binding_intro)
                .setPositiveButton(R.string.cancel_binding, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finishWith(false);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    final void finishWith(boolean bound) {
        this.activity.bindingStatus = bound;
        Intent data = new Intent();
        data.putExtra("bindingStatus", bound);
        this.activity.setResult(Activity.RESULT_OK, data);
        this.activity.finish();
    }
}
