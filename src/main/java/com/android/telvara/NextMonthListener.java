/*
 * Steps the check-in screen's calendar one month forward and redraws it, but refuses when the
 * shown month is already the current one.
 */
package com.android.telvara;

import android.view.View;

import java.util.Calendar;

/**
 * Shows the month after, up to the current month.
 */
class NextMonthListener implements View.OnClickListener {

    final AssocCheckInDetailActivity activity;

    NextMonthListener(AssocCheckInDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only the same-year case is guarded, and the >= also stops a shown month that is later
        // than today's.
        if (this.activity.currentYear == this.activity.todayYear && this.activity.currentMonth >= this.activity.todayMonth) {
            return;
        }
        this.activity.nowCalendar.set(Calendar.DATE, 1);
        this.activity.nowCalendar.add(Calendar.MONTH, 1);
        this.activity.refresh();
    }
}
