/*
 * Fetches the check-in members of one day for the activity's association and sends them to the
 * activity's handler as MSG_DAY_MEMBERS. The day is fixed when the job is built. The message
 * carries the job's id and that day, so MessageHandler can file the list and decide whether it is
 * still the one shown. A failed request or a reply that cannot be read is sent as a null list.
 */
package com.android.telvara;

import android.os.Message;

import com.android.tataufo.util.AppConfig;
import com.android.tataufo.util.HttpUtils;
import com.sdk.api.entity.model.MemberRankInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the members who checked in on the selected day (a TaskExecutor job). The request id lets
 * MessageHandler drop answers for a day that is no longer selected.
 */
class MemberLoadCallback implements Runnable {

    final AssocCheckInDetailActivity activity;
    private final int id;
    private final int day;
    private final int year;
    private final int month;

    MemberLoadCallback(AssocCheckInDetailActivity activity, int id) {
        this.activity = activity;
        this.id = id;
        // Copied now, since the activity's selected date can change before the job runs.
        this.day = activity.currentDay;
        this.year = activity.currentYear;
        this.month = activity.currentMonth;
    }

    @Override
    public void run() {
        // The stored month is one less than the value passed to the time helpers: a stored 0 is
        // passed as 1.
        int start = this.activity.getDayStartTime(this.year, this.month + 1, this.day);
        int end = this.activity.getDayEndTime(this.year, this.month + 1, this.day);
        String url = AppConfig.SERVER_URL + "/sig/" + this.activity.assocId + "/checkin/members/?start="
                + start + "&end=" + end;
        ArrayList<MemberRankInfo> members = null;
        String response = HttpUtils.get(url);
        if (response != null) {
            try {
                JSONArray items = new JSONObject(response).getJSONArray("members");
                members = new ArrayList<MemberRankInfo>();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    MemberRankInfo info = new MemberRankInfo();
                    info.userId = item.getLong("userId");
                    info.username = item.optString("username");
                    info.headUrl = item.optString("headUrl");
                    info.sex = item.optInt("sex");
                    members.add(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any parse error discards the partial list, so the handler sees null rather than
                // only some of the members.
                members = null;
            }
        }
        Message msg = Message.obtain(this.activity.handler, MessageHandler.MSG_DAY_MEMBERS, members);
        msg.arg1 = this.id;
        msg.arg2 = this.day;
        this.activity.handler.sendMessage(msg);
    }
}
