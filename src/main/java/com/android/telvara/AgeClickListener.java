/*
 * Opens a date picker seeded from the age field's year-month-day text, and falls back to defaults
 * for any part it cannot read.
 */
package com.android.telvara;

import com.android.tataufo.SlefInfoEditActivity;

import android.app.DatePickerDialog;
import android.view.ContextThemeWrapper;
import android.view.View;

public class AgeClickListener implements View.OnClickListener {

	final SlefInfoEditActivity activity;

	public AgeClickListener(final SlefInfoEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		int year = 0;
		int month = 0;
		int day = 0;
		// A failed split or parse stops at that part, so the later parts stay 0; for example
		// "1985-03-07" gives 1985, 3 and 7.
		try {
			year = Integer.parseInt(activity.age.getText().toString()
					.split("-")[0]);
			month = Integer.parseInt(activity.age.getText().toString()
					.split("-")[1]);
			day = Integer.parseInt(activity.age.getText().toString()
					.split("-")[2]);
		} catch (final Exception e) {

		}
		// An unread year of 0, or the value 1900, is replaced by 1990.
		if (year == 1900 || year == 0) {
			year = 1990;
		}
		// DatePickerDialog counts months from 0, so text month 3 becomes 2; an unread month stays
		// 0.
		if (month != 0) {
			month = month - 1;
		}
		if (day == 0) {
			day = 1;
		}
		activity.datePickerDialog = new DatePickerDialog(
				new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar),
				activity.onDateSetListener, year, month, day);
		activity.showDialog(1);
		activity.thisPageChanged = true;
	}
}
