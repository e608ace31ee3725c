package com.android.telvara;

import android.view.View;

import java.util.Calendar;

/**
 * A tap on the year and month goes back to today.
 */
class MonthHeaderClickListener implements View.OnClickListener {

    final AssocCheckInDetailActivity activity;

    MonthHeaderClickListener(AssocCheckInDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.nowCalendar = Calendar.getInstance();
        this.activity.refresh();
    }
}
