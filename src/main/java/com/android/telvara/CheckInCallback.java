/*
 * Fetches one month's check-in days for the current user and association, bounded by the start
 * times of that month and the next. The reply goes to the handler as MSG_CHECKED_DAYS, with the
 * month key in arg1.
 */
package com.android.telvara;

import android.os.Message;

import com.android.tataufo.util.AppConfig;
import com.android.tataufo.util.HttpUtils;
import com.android.tataufo.util.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the days of the shown month on which the user checked in to the association (a
 * TaskExecutor job); MessageHandler stores them under the month key (obj null on failure).
 */
class CheckInCallback implements Runnable {

    final AssocCheckInDetailActivity activity;
    private final int monthKey;
    private final int year;
    private final int month;

    CheckInCallback(AssocCheckInDetailActivity activity) {
        this.activity = activity;
        // Taken at construction, not in run(). A reply that arrives after the user has paged to
        // another month is still filed under the month that was requested.
        this.monthKey = activity.getMonthKey();
        this.year = activity.currentYear;
        this.month = activity.currentMonth;
    }

    @Override
    public void run() {
        // month counts from 0 here (11 is the last month), while getMonthStartTime receives month
        // + 1. For month 4 the range runs from start (year, 5) to end (year, 6).
        int start = this.activity.getMonthStartTime(this.year, this.month + 1);
        // For month 11, month + 2 would be 13, so the end rolls over to month 1 of the next year.
        int end = this.month == 11 ? this.activity.getMonthStartTime(this.year + 1, 1)
                : this.activity.getMonthStartTime(this.year, this.month + 2);
        String url = AppConfig.SERVER_URL + "/sig/" + this.activity.assocId + "/checkin/?userid="
                + UserSession.getUserId(this.activity) + "&start=" + start + "&end=" + end;
        ArrayList<String> days = null;
        String response = HttpUtils.get(url);
        if (response != null) {
            try {
                JSONArray items = new JSONObject(response).getJSONArray("days");
                days = new ArrayList<String>();
                for (int i = 0; i < items.length(); i++) {
                    days.add(items.getString(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
                days = null;
            }
        }
        Message msg = Message.obtain(this.activity.handler, MessageHandler.MSG_CHECKED_DAYS, days);
        // arg1 is what lets the handler file the days under the right month.
        msg.arg1 = this.monthKey;
        this.activity.handler.sendMessage(msg);
    }
}
