/*
 * Runs on the UI thread with the raw fetch answer, finds the screen through the task's enclosing
 * instance, and parses "data" into a SigEventDetail with its creator and attenders. On success it
 * sets eventDetail, signedUp, isOwner and hideApply, then calls showEventDetail, refreshes the
 * attenders and loads the associations. A null answer only shows a toast. A parse error leaves
 * eventDetail null, so showEventDetail still runs but nothing more is loaded.
 */
package com.android.telvara;

import android.widget.Toast;

import com.android.tataufo.model.SigEventAttender;
import com.android.tataufo.model.SigEventCreator;
import com.android.tataufo.model.SigEventDetail;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the event answered to SigEventFetchTask ({"data": {...}}): its details, its creator and
 * who signed up; then the user's associations decide the sign-up button.
 */
class SigEventFetchResultRunnable implements Runnable {

    final SigEventDetailActivity.SigEventFetchTask task;
    private final String result;

    SigEventFetchResultRunnable(SigEventDetailActivity.SigEventFetchTask task, String result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        SigEventDetailActivity activity = outer(this.task);
        if (activity == null) {
            return;
        }
        activity.titleWidget.hideProgress();
        if (this.result == null) {
            Toast.makeText(activity, "获取社团活动信息失败", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONObject data = new JSONObject(this.result).getJSONObject("data");
            SigEventDetail detail = new SigEventDetail();
            // eventId and sigId fall back to the values the screen already holds when the answer
            // omits them; other optional fields fall back to org.json's empty string or 0.
            detail.setEventId(data.optString("eventId", activity.eventId));
            detail.setSigId(data.optString("sigId", activity.sigId));
            detail.setEventTitle(data.optString("eventTitle"));
            detail.setEventPlace(data.optString("eventPlace"));
            detail.setEventCord(data.optString("eventCord"));
            detail.setEventDate(data.optLong("eventDate"));
            detail.setEventDesc(data.optString("eventDesc"));
            detail.setMaxParticipateNumber(data.optInt("eventMaxNumber"));
            // eventCreatedUser and each userid are required: getJSONObject and getLong throw on a
            // missing key, which jumps to the catch and discards the whole event.
            JSONObject creatorJson = data.getJSONObject("eventCreatedUser");
            SigEventCreator creator = new SigEventCreator();
            creator.setUserid(creatorJson.getLong("userid"));
            creator.setUsername(creatorJson.optString("username"));
            creator.setAvatar(creatorJson.optString("avatar"));
            creator.setSex(creatorJson.optInt("sex"));
            creator.setUniversity(creatorJson.optString("university"));
            creator.setConstellation(creatorJson.optString("constellation"));
            detail.setEventCreatedUser(creator);
            ArrayList<SigEventAttender> attenders = new ArrayList<SigEventAttender>();
            JSONArray participants = data.optJSONArray("participants");
            boolean signedUp = false;
            // A missing participants array leaves the attender list empty and signedUp false.
            for (int i = 0; participants != null && i < participants.length(); i++) {
                JSONObject item = participants.getJSONObject(i);
                SigEventAttender attender = new SigEventAttender();
                attender.setUserid(item.getLong("userid"));
                attender.setAvatar(item.optString("avatar"));
                attender.setSex(item.optInt("sex"));
                attenders.add(attender);
                if (attender.getUserid() == activity.userId) {
                    signedUp = true;
                }
            }
            detail.setParticipants(attenders);
            activity.eventDetail = detail;
            activity.signedUp = signedUp;
            // The next line multiplies eventDate by 1000, so eventDate is read as seconds:
            // 1,000,000,000 becomes 1,000,000,000,000 ms before it is compared with the current
            // time.
            activity.isOwner = creator.getUserid() == activity.userId;
            // An event that is over takes no more sign-ups.
            activity.hideApply = detail.getEventDate() * 1000L < System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing eventDetail also drops any detail kept from an earlier fetch, so the
            // attender refresh and association load below are skipped.
            activity.eventDetail = null;
        }
        activity.showEventDetail();
        if (activity.eventDetail != null) {
            activity.refreshAttenders(activity.eventDetail.getParticipants());
            activity.loadAssociations();
        }
    }

    /** The screen of one of its inner tasks (the compiler's this$0 field). */
    static SigEventDetailActivity outer(Object task) {
        // Any reflection failure, such as a task class without that field, is printed and returns
        // null; run() here and SigEventCancelResultRunnable treat that as nothing to do.
        try {
            java.lang.reflect.Field field = task.getClass().getDeclaredField("this$0");
            field.setAccessible(true);
            return (SigEventDetailActivity) field.get(task);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
