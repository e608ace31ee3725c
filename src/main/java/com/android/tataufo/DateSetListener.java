/*
 * Takes the date chosen in the picker, shows it on MyHomepageEditActivity and submits it as the
 * profile's "birthday" field.
 */
package com.android.tataufo;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * The picked birthday is shown and saved to the profile ("birthday", yyyy-MM-dd).
 */
class DateSetListener implements DatePickerDialog.OnDateSetListener {

    final MyHomepageEditActivity activity;

    DateSetListener(MyHomepageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // DatePicker months count from 0, hence the +1; e.g. 1995, month 2, day 7 gives
        // "1995-03-07".
        String birthday = String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
        this.activity.birthdayView.setText(birthday);
        this.activity.submitProfileField("birthday", birthday);
    }
}
