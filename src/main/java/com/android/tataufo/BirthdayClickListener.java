/*
 * Builds a fresh date picker on each tap and keeps it on the activity. The picker starts at the
 * birthday already in the field, or at 1 January 1995, and hands the chosen date to the activity's
 * dateSetListener.
 */
package com.android.tataufo;

import android.app.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import android.view.View;

/**
 * Opens the date picker for the birthday (between 1980-01-01 and 2000-12-31).
 */
class BirthdayClickListener implements View.OnClickListener {

    final NameVerifyActivity activity;

    BirthdayClickListener(NameVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Calendar calendar = Calendar.getInstance();
        // Fallback start date, kept when the field holds no parsable yyyy-MM-dd text.
        calendar.set(1995, Calendar.JANUARY, 1);
        String current = this.activity.birthdayText.getText().toString();
        try {
            // Text such as 1998-07-15 starts the picker on that day; empty or malformed text
            // throws, and the exception is ignored.
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(current));
        } catch (Exception e) {
            // no date chosen yet
        }
        this.activity.datePicker = new DatePickerDialog(this.activity, this.activity.dateSetListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // setMinDate and setMaxDate limit which dates can be chosen, whatever the start date was.
        this.activity.datePicker.getDatePicker().setMinDate(NameVerifyActivity.MIN_BIRTHDAY);
        this.activity.datePicker.getDatePicker().setMaxDate(NameVerifyActivity.MAX_BIRTHDAY);
        this.activity.datePicker.show();
    }
}
