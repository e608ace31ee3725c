/*
 * Lets the user pick the event's date and then its time through two chained dialogs, which start
 * at the last chosen moment or at now. setTime refuses a moment in the past with a toast.
 * Otherwise it stores the parts on the screen, saves the milliseconds on eventDetail and shows the
 * moment as "yyyy-MM-dd HH:mm".
 */
package com.android.telvara;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Picks the event's date, then its time; the event keeps the moment in milliseconds.
 */
class TimeClickListener implements View.OnClickListener {

    final CreateSigEventActivity activity;

    TimeClickListener(CreateSigEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final Calendar calendar = Calendar.getInstance();
        // Until a time has been chosen, the dialogs open at the current date and time.
        if (this.activity.timeChosen) {
            calendar.set(this.activity.year, this.activity.month, this.activity.day, this.activity.hour, this.activity.minute);
        }
        // The time dialog opens from the date callback, so nothing is stored until both a date and
        // a time are set.
        new DatePickerDialog(this.activity, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, final int year, final int month, final int day) {
                new TimePickerDialog(TimeClickListener.this.activity, new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        setTime(year, month, day, hour, minute);
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    final void setTime(int year, int month, int day, int hour, int minute) {
        Calendar chosen = Calendar.getInstance();
        // Seconds are set to 0, but milliseconds keep the clock's current value because this
        // Calendar.set leaves that field untouched.
        chosen.set(year, month, day, hour, minute, 0);
        // e.g. at 10:05:30, choosing 10:00 or 10:05 today is refused, while 10:06 is accepted.
        if (chosen.getTimeInMillis() < System.currentTimeMillis()) {
            android.widget.Toast.makeText(this.activity, "活动时间不能早于现在哦", android.widget.Toast.LENGTH_SHORT).show();
            return;
        }
        // month is the Calendar month, which counts from 0, and it is stored that way for
        // reseeding the dialogs.
        this.activity.year = year;
        this.activity.month = month;
        this.activity.day = day;
        this.activity.hour = hour;
        this.activity.minute = minute;
        this.activity.eventDetail.setEventDate(chosen.getTimeInMillis());
        this.activity.timeText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(chosen.getTime()));
        this.activity.timeChosen = true;
    }
}
