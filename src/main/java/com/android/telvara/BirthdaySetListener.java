/*
 * Writes the date picked in the birthday dialog back to the age field as year, month and day
 * joined by "-", the layout AgeClickListener splits when it reopens the picker.
 */
package com.android.telvara;

import com.android.tataufo.SlefInfoEditActivity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.android.tataufo.util.Util;

public class BirthdaySetListener implements DatePickerDialog.OnDateSetListener {

    final SlefInfoEditActivity activity;

    public BirthdaySetListener(final SlefInfoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
                          int dayOfMonth) {
        // monthOfYear is 0-based, so +1 turns a picked value of 2 into month 3.
        activity.age.setText(year + "-"
                + Util.numFormat(monthOfYear + 1) + "-"
                + Util.numFormat(dayOfMonth));
    }
}
