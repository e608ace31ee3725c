/*
 * Handles the check-in screen's replies on the handler's thread. MSG_CHECKED_DAYS carries a
 * month's checked days keyed by arg1; MSG_DAY_MEMBERS carries a day's members with the request id
 * in arg1 and the day in arg2. Each non-null result is cached in the activity, its key is recorded
 * once, and it is shown only if it still matches the selection.
 */
package com.android.telvara;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.sdk.api.entity.model.MemberRankInfo;

import java.util.ArrayList;

/**
 * The check-in screen's handler: stores a month's checked days (CheckInCallback) and a day's
 * members (MemberLoadCallback) in the screen's caches and shows them when still current.
 */
class MessageHandler extends Handler {

    static final int MSG_CHECKED_DAYS = 1;
    static final int MSG_DAY_MEMBERS = 2;

    final AssocCheckInDetailActivity activity;

    MessageHandler(AssocCheckInDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_CHECKED_DAYS: {
            // The progress bar is hidden before the null check, so a failed month load also stops
            // it and shows a toast.
            this.activity.myCheckProgressBar.setVisibility(View.GONE);
            ArrayList<String> days = (ArrayList<String>) msg.obj;
            if (days == null) {
                Toast.makeText(this.activity, "获取签到信息失败", Toast.LENGTH_SHORT).show();
                return;
            }
            int monthKey = msg.arg1;
            this.activity.checkInDataByMonth.put(monthKey, days);
            if (!this.activity.loadedMonths.contains(monthKey)) {
                this.activity.loadedMonths.add(monthKey);
            }
            // A month that is no longer current is cached but not drawn.
            if (monthKey == this.activity.getMonthKey()) {
                this.activity.showCheckedDays(days.toArray(new String[days.size()]));
            }
            break;
        }
        case MSG_DAY_MEMBERS: {
            ArrayList<MemberRankInfo> members = (ArrayList<MemberRankInfo>) msg.obj;
            if (members == null) {
                // A failure sets load state 3 only for the latest request; a failure from an older
                // request is dropped without notice.
                if (msg.arg1 == this.activity.requestId) {
                    this.activity.setMemberLoadState(3);
                }
                return;
            }
            int day = msg.arg2;
            this.activity.membersByDay.put(day, members);
            if (!this.activity.loadedDays.contains(day)) {
                this.activity.loadedDays.add(day);
            }
            // Members are stored even for an older request; only the latest request refreshes the
            // selected day.
            if (msg.arg1 == this.activity.requestId) {
                this.activity.updateSelectedDay();
            }
            break;
        }
        default:
            break;
        }
    }
}
