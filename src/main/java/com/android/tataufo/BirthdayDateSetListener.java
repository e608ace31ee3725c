/*
 * Writes the picked date into the birthday field in the same yyyy-MM-dd form the picker reads
 * back.
 */
package com.android.tataufo;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * Shows the picked birthday as yyyy-MM-dd.
 */
class BirthdayDateSetListener implements DatePickerDialog.OnDateSetListener {

    final NameVerifyActivity activity;

    BirthdayDateSetListener(NameVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, hence the +1. Picking 5 March 2000 gives month 2 and the text
        // 2000-03-05.
        this.activity.birthdayText.setText(String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
    }
}
