package com.android.telvara;

import android.content.Context;

import com.android.tataufo.util.RequestUtil;
import com.android.telvara.model.EventDetail;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * 活动接口: the event server's calls that the event screens make off the main thread.
 * Every call answers null / a failure value when the server can't be reached.
 */
public class NetWorkAccess {

	static final String EVENT_HOST = "http://py.service.example/event/";

	/** The comments of an event, a page at a time: {"status":"ok","data":[...]}. */
	public static String getActivityComments(Context context, long activityId, int start, int items) {
		return RequestUtil.doHttpGet(EVENT_HOST + activityId + "/comments?start=" + start + "&items=" + items);
	}

	/** Deletes one comment; the answer is {"status":"ok","id":<comment>} on success. */
	public static String deleteActivityComments(long activityId, Context context, long userId, long commentId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", String.valueOf(userId));
		params.put("privatekey", context.getSharedPreferences("userinfo", Context.MODE_PRIVATE)
				.getString("userkey", ""));
		params.put("activity_id", String.valueOf(activityId));
		return RequestUtil.postWithMapString(EVENT_HOST + "post/" + commentId + "/delete/", params);
	}

	/**
	 * Reloads one event into the given object. Returns 0 when it was loaded, -1 otherwise.
	 */
	public static int getSingleActivityDetail(Context context, long activityId, long userId, EventDetail into) {
		String result = RequestUtil.doHttpGet(EVENT_HOST + activityId + "/?userid=" + userId);
		if (result == null || result.length() == 0)
			return -1;
		try {
			JSONObject answer = new JSONObject(result);
			JSONObject data = answer.has("data") ? answer.getJSONObject("data") : answer;
			EventDetail fresh = new Gson().fromJson(data.toString(), EventDetail.class);
			if (fresh == null)
				return -1;
			// each attendee entry is one AttendeeDetail (signed up alone) or a list of them (a group),
			// as the event list gives them to the detail
			org.json.JSONArray people = data.optJSONArray("activitiers");
			java.util.ArrayList<Object> attendees = new java.util.ArrayList<Object>();
			for (int i = 0; people != null && i < people.length(); i++) {
				org.json.JSONArray group = people.optJSONArray(i);
				if (group == null) {
					attendees.add(new Gson().fromJson(people.get(i).toString(), com.android.telvara.model.AttendeeDetail.class));
					continue;
				}
				java.util.ArrayList<com.android.telvara.model.AttendeeDetail> members = new java.util.ArrayList<com.android.telvara.model.AttendeeDetail>();
				for (int j = 0; j < group.length(); j++)
					members.add(new Gson().fromJson(group.get(j).toString(), com.android.telvara.model.AttendeeDetail.class));
				attendees.add(members);
			}
			fresh.setActivitiers(attendees);
			for (Class<?> c = EventDetail.class; c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					if (Modifier.isStatic(f.getModifiers()))
						continue;
					f.setAccessible(true);
					f.set(into, f.get(fresh));
				}
			}
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Cancels (status 4) or, with isDel, deletes an event. Returns 0 when the server could not be
	 * reached, 1 when it refused, otherwise the event's id.
	 */
	public static long cancelActivity(Context context, long activityId, String userId, String key, boolean isDel) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("privatekey", key);
		params.put("userid", userId);
		params.put("status", "4");
		if (isDel)
			params.put("delete", "1");
		String result = RequestUtil.postWithMapString(EVENT_HOST + activityId + "/update/", params);
		if (result == null)
			return 0;
		try {
			JSONObject object = new JSONObject(result);
			if (!"ok".equals(object.optString("status")))
				return 1;
			return object.optLong("id", activityId);
		} catch (Exception e) {
			return 1;
		}
	}
}
