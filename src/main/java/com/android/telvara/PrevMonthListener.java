package com.android.telvara;

import android.view.View;
import android.widget.Toast;

import java.util.Calendar;

/**
 * Shows the month before. Only the months that initComponents made room for (this one and the
 * three before it) can be shown.
 */
class PrevMonthListener implements View.OnClickListener {

    final AssocCheckInDetailActivity activity;

    PrevMonthListener(AssocCheckInDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int previousKey = this.activity.getPreviousMonthKey(this.activity.currentYear, this.activity.currentMonth);
        if (!this.activity.checkInDataByMonth.containsKey(previousKey)) {
            Toast.makeText(this.activity, "只能查看最近三个月的签到哦", Toast.LENGTH_SHORT).show();
            return;
        }
        this.activity.nowCalendar.set(Calendar.DATE, 1);
        this.activity.nowCalendar.add(Calendar.MONTH, -1);
        this.activity.refresh();
    }
}
