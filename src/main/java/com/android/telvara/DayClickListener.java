package com.android.telvara;

import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

/**
 * A tap on a day of the shown month selects it and shows who checked in that day. Days of the
 * neighbouring months are made unclickable by setInactiveDay.
 */
class DayClickListener implements View.OnClickListener {

    final AssocCheckInDetailActivity activity;

    DayClickListener(AssocCheckInDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int day;
        try {
            day = Integer.parseInt(((TextView) v).getText().toString());
        } catch (Exception e) {
            return;
        }
        this.activity.nowCalendar.set(Calendar.DATE, day);
        this.activity.currentDay = day;
        this.activity.showSelectedIndicator();
    }
}
