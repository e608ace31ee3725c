/*
 * Offers the participant limit as a dialog list and writes the pick to three places on the create
 * screen: the number field, its label, and the event detail's maximum.
 */
package com.android.telvara;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Picks how many people can take part (2 to 50).
 */
class NumberClickListener implements View.OnClickListener {

    final CreateSigEventActivity activity;

    NumberClickListener(CreateSigEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 49 entries holding i + 2 give the choices 2 through 50.
        final String[] choices = new String[49];
        for (int i = 0; i < choices.length; i++) {
            choices[i] = String.valueOf(i + 2);
        }
        new AlertDialog.Builder(this.activity)
                .setTitle("人数限制")
                .setItems(choices, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Undoes that offset: position 0 is 2 and position 48 is 50.
                        int number = which + 2;
                        NumberClickListener.this.activity.number = number;
                        NumberClickListener.this.activity.numberText.setText(String.valueOf(number));
                        NumberClickListener.this.activity.eventDetail.setMaxParticipateNumber(number);
                    }
                })
                .show();
    }
}
