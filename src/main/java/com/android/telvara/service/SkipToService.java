/*
 * Turns a push payload into navigation: the "extras" extra holds JSON whose destination.name picks
 * a screen and whose destination.detail supplies the ids. Profile, friend-request and discussion
 * names start an activity directly, chat names open a private RongIM conversation, and the two
 * event names fetch the event through EventDetailTask, which parses it into an EventDetail and
 * shows InvitationDetailActivity. An unknown name, or any exception while reading the payload,
 * opens FirstActivity instead. Every start adds FLAG_ACTIVITY_NEW_TASK, which Android requires
 * when a Service context starts an activity.
 */
package com.android.telvara.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;

import com.android.telvara.DiscussionDetailActivity;
import com.android.tataufo.FirstActivity;
import com.android.tataufo.HisHomepageEditActivity;
import com.android.telvara.InvitationDetailActivity;
import com.android.tataufo.SearchHomepageActivity;
import com.android.tataufo.model.ActivityAlbumInfo;
import com.android.telvara.model.AttendeeDetail;
import com.android.telvara.model.Discussion1;
import com.android.telvara.model.EventDetail;
import com.android.tataufo.util.ApiUrls;
import com.android.tataufo.util.CommonUtils;
import com.android.tataufo.util.HttpUtils;
import com.android.tataufo.util.UserSession;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation.ConversationType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SkipToService extends IntentService {

    public SkipToService() {
	super("SkipToService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
	try {
	    String customIntent = intent.getStringExtra("extras");

	    // destination and its detail object are required for every name, unknown ones included; a
	    // missing key throws and lands in the catch that opens FirstActivity.
	    JSONObject intentJson = new JSONObject(customIntent);
	    JSONObject destinationJson = intentJson.getJSONObject("destination");
	    JSONObject destinationDetail = destinationJson.getJSONObject("detail");
	    String destinationName = destinationJson.getString("name");
	    // The MiracleHey, MiracleLike and RematchMiracle branches build the same intent: the other
	    // user's id and sex from the payload, plus the logged-in user's id and key from the
	    // "userinfo" preferences.
	    if (destinationName.equals("MiracleHey"))
	    {
		long user_id = destinationDetail.getLong("user-id");
		int sex = destinationDetail.getInt("sex");
		Intent ii = new Intent(this, HisHomepageEditActivity.class);
		ii.putExtra("intent_pairid", user_id);
		SharedPreferences sharedPreferences = getSharedPreferences("userinfo", MODE_PRIVATE); // 私有数据
		// -100 is the fallback when no userid is stored; the key falls back to "".
		long userid = sharedPreferences.getLong("userid", -100);
		ii.putExtra("intent_user_sex", sex);
		String userkey = sharedPreferences.getString("userkey", "");
		ii.putExtra("intent_user_id", userid);
		ii.putExtra("intent_user_key", userkey);
		ii.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(ii);
	    }
	    else if (destinationName.equals("MiracleLike")) {

		long user_id = destinationDetail.getLong("user-id");
		int sex = destinationDetail.getInt("sex");
		Intent ii = new Intent(this, HisHomepageEditActivity.class);
		ii.putExtra("intent_pairid", user_id);
		SharedPreferences sharedPreferences = getSharedPreferences("userinfo", MODE_PRIVATE); // 私有数据
		long userid = sharedPreferences.getLong("userid", -100);
		String userkey = sharedPreferences.getString("userkey", "");
		ii.putExtra("intent_user_id", userid);
		ii.putExtra("intent_user_key", userkey);
		ii.putExtra("intent_user_sex", sex);
		ii.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(ii);
	    } else if (destinationName.equals("RematchMiracle")) {
		long user_id = destinationDetail.getLong("user-id");
		int sex = destinationDetail.getInt("sex");
		Intent ii = new Intent(this, HisHomepageEditActivity.class);
		ii.putExtra("intent_pairid", user_id);
		SharedPreferences sharedPreferences = getSharedPreferences("userinfo", MODE_PRIVATE); // 私有数据
		long userid = sharedPreferences.getLong("userid", -100);
		ii.putExtra("intent_user_sex", sex);
		String userkey = sharedPreferences.getString("userkey", "");
		ii.putExtra("intent_user_id", userid);
		ii.putExtra("intent_user_key", userkey);
		ii.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(ii);
	    } else if (destinationName.equals("MiracleMatch")) {
		// Here and in the branches below, real-name is optional: a missing one is logged and the
		// conversation opens with an empty title.
		long user_id = destinationDetail.getLong("user-id");

		String name = "";
		try {
		    name = destinationDetail.getString("real-name");
		} catch (Exception e1) {
		    e1.printStackTrace();
		}

		SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
		Editor editor = sp.edit();
		// commit writes the flag synchronously, so it is stored before the conversation screen
		// opens.
		editor.putBoolean("refreshfriend", false);
		editor.commit();

		// The conversation target is the user id as a decimal string, e.g. 42 becomes "42"; the
		// last argument comes from CommonUtils.getChatTheme given the current user id and that
		// target.
		RongIM.getInstance().startConversation(this, ConversationType.PRIVATE, user_id + "", name,
		        CommonUtils.getChatTheme(UserSession.getUserId(this), user_id + ""));

	    } else if (destinationName.equals("PostReply")) {
		long thread_id = destinationDetail.getLong("thread-id");
		Discussion1 discussion = new Discussion1();
		// The round trip through a string leaves the value unchanged; pk is the only field set on
		// this Discussion1.
		discussion.setPk(Long.parseLong(thread_id + ""));
		Intent ii = new Intent(this, DiscussionDetailActivity.class);
		ii.putExtra("key_discussion", discussion);
		ii.putExtra("isTransNotFromBBS", true);
		// REORDER_TO_FRONT brings an existing DiscussionDetailActivity forward rather than
		// stacking a new one; a service starts activities in a new task.
		ii.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(ii);
	    } else if (destinationName.equals("EventApply")) {
		long event_id = destinationDetail.getLong("event-id");
		// The int passed to the task (1 here, 0 for EventApplyAccepted) is forwarded as the
		// "eventtype" extra.
		new EventDetailTask(1).execute(event_id + "");
	    } else if (destinationName.equals("EventApplyAccepted")) {
		long event_id = destinationDetail.getLong("event-id");
		new EventDetailTask(0).execute(event_id + "");
	    } else if (destinationName.equals("AddFriendRequest")) {
		long user_id = destinationDetail.getLong("user-id");
		int sex = destinationDetail.getInt("sex");
		Intent ii = new Intent(this, SearchHomepageActivity.class);
		// Only the other user's id, sex and source 0 are sent; unlike the homepage branches, no
		// logged-in user data is added.
		ii.putExtra("his_id", user_id);
		ii.putExtra("source", 0);
		ii.putExtra("intent_user_sex", sex);
		ii.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(ii);
	    } else if (destinationName.equals("AddFriendRequestAccepted")) {
		long user_id = destinationDetail.getLong("user-id");
		String name = "";
		try {
		    name = destinationDetail.getString("real-name");
		} catch (Exception e1) {
		    e1.printStackTrace();
		}
		SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("refreshfriend", false);
		editor.commit();

		RongIM.getInstance().startConversation(this, ConversationType.PRIVATE, user_id + "", name,
		        CommonUtils.getChatTheme(UserSession.getUserId(this), user_id + ""));
	    } else if (destinationName.equals("FriendHey")) {
		// Opens the same chat as the accepted branches but does not reset "refreshfriend".
		long user_id = destinationDetail.getLong("user-id");
		String name = "";
		try {
		    name = destinationDetail.getString("real-name");
		} catch (Exception e1) {
		    e1.printStackTrace();
		}
		RongIM.getInstance().startConversation(this, ConversationType.PRIVATE, user_id + "", name,
		        CommonUtils.getChatTheme(UserSession.getUserId(this), user_id + ""));
	    }
	    else
	    {
		Intent ii = new Intent(SkipToService.this, FirstActivity.class);
		ii.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(ii);

	    }
	} catch (Exception e) {
	    Intent ii = new Intent(SkipToService.this, FirstActivity.class);
	    ii.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    startActivity(ii);
	}
    }

    /**
     * Fetches one event's detail with a background HTTP request, then in onPostExecute parses it
     * and opens InvitationDetailActivity; eventType is fixed at construction and copied into that
     * intent.
     */
    class EventDetailTask extends AsyncTask<String, String, String> {
	private int eventType;

	public EventDetailTask(int eventtype) {
	    eventType = eventtype;
	}

	@Override
	protected String doInBackground(String... params) {
	    return requestEvent(params);

	}

	@Override
	protected void onPostExecute(String result) {
	    parseEvent(result);

	}

	protected String requestEvent(String... params) {
	    // params[0] is the event id string passed to execute; only that first argument is used.
	    String url = ApiUrls.getEventDetailUrl(params[0].toString());
	    String result = HttpUtils.request(url);
	    return result;
	}

	protected void parseEvent(String params) {

	    // Created before parsing so the screen opens even when parsing fails; fields set before
	    // the first missing or malformed key are kept, the rest stay at their defaults.
	    EventDetail data = new EventDetail();

	    try {
		JSONObject result = new JSONObject(params);

		JSONObject dataJson = result.getJSONObject("data");

		// Each of these keys is required: getLong, getString and getInt throw JSONException when
		// the key is absent or not convertible, ending the parse at that field.
		data.setPk(dataJson.getLong("pk"));
		data.setActivity_address(dataJson.getString("activity_address"));
		data.setTitle(dataJson.getString("title"));
		data.setPoster(dataJson.getString("poster"));
		data.setCity(dataJson.getString("city"));
		data.setBegin_time(dataJson.getLong("begin_time"));
		data.setBody(dataJson.getString("body"));
		data.setCategory(dataJson.getString("category"));
		data.setCreated_at(dataJson.getLong("created_at"));
		data.setGeo(dataJson.getString("geo"));
		data.setNum_likes(dataJson.getInt("num_likes"));
		data.setNum_limit(dataJson.getInt("num_limit"));
		data.setNum_posts(dataJson.getInt("num_posts"));
		data.setStatus(dataJson.getInt("status"));

		ArrayList<ActivityAlbumInfo> albumInfoList = new ArrayList<ActivityAlbumInfo>();

		try {
		    // Albums are optional: any error in this block is ignored and parsing goes on with the
		    // owner. On success the parsed list replaces the contents of the existing albums list.
		    JSONArray albumsJson = dataJson.getJSONArray("albums");
		    for (int i = 0; i < albumsJson.length(); i++) {
			ActivityAlbumInfo activityAlbumInfo = new ActivityAlbumInfo();
			activityAlbumInfo.setAlbum(albumsJson.getJSONObject(i).getString("album"));
			activityAlbumInfo.setId(albumsJson.getJSONObject(i).getLong("id"));
			albumInfoList.add(activityAlbumInfo);
		    }
		    if (data.getAlbums() != null)
			data.getAlbums().clear();
		    data.getAlbums().addAll(albumInfoList);
		} catch (Exception e) {
		}

		AttendeeDetail owner = new AttendeeDetail();

		// owner and activitiers are required; a missing one ends parsing with only what has been
		// filled so far.
		JSONObject ownnerJson = dataJson.getJSONObject("owner");
		owner.setAvatar(ownnerJson.getString("avatar"));
		owner.setId(ownnerJson.getLong("id"));
		owner.setNickname(ownnerJson.getString("nickname"));
		owner.setUsername(ownnerJson.getString("username"));

		data.setOwnner(owner);

		JSONArray activitiersJson = dataJson.getJSONArray("activitiers");

		// Empties an existing list, or installs a fresh one, before it is filled.
		if (data.getActivitiers() != null)
		    data.getActivitiers().clear();
		else
		    data.setActivitiers(new ArrayList<Object>());

		try {

		    for (int i = 0; i < activitiersJson.length(); i++) {

			// Entries are mixed: a JSON object becomes one AttendeeDetail, a JSON array becomes a
			// nested list of them, and any other value is skipped. E.g. [{A},[{B},{C}]] gives a
			// two-element list: an AttendeeDetail, then a list of two.
			Object subItem = activitiersJson.get(i);

			if (subItem.getClass() == JSONObject.class)
			{
			    JSONObject item = (JSONObject) subItem;
			    AttendeeDetail attendeeDetail = new AttendeeDetail();
			    attendeeDetail.setAvatar(item.getString("avatar"));
			    attendeeDetail.setId(item.getLong("id"));
			    attendeeDetail.setUser_liked(item.getBoolean("user_liked"));
			    attendeeDetail.setUser_attended(item.getBoolean("user_attended"));
			    attendeeDetail.setUsername(item.getString("username"));
			    attendeeDetail.setNickname(item.getString("nickname"));
			    data.getActivitiers().add(attendeeDetail);
			}
			else if (subItem.getClass() == JSONArray.class)
			{
			    JSONArray items = (JSONArray) subItem;
			    ArrayList<AttendeeDetail> subData = new ArrayList<AttendeeDetail>();
			    // One bad object inside a nested array ends the whole loop; entries already added
			    // stay, and the screen still opens.
			    for (int j = 0; j < items.length(); j++) {

				AttendeeDetail attendeeDetail = new AttendeeDetail();
				attendeeDetail.setAvatar(items.getJSONObject(j).getString("avatar"));
				attendeeDetail.setId(items.getJSONObject(j).getLong("id"));
				attendeeDetail.setUser_liked(items.getJSONObject(j).getBoolean("user_liked"));
				attendeeDetail.setUser_attended(items.getJSONObject(j).getBoolean("user_attended"));
				attendeeDetail.setUsername(items.getJSONObject(j).getString("username"));
				attendeeDetail.setNickname(items.getJSONObject(j).getString("nickname"));
				subData.add(attendeeDetail);
			    }
			    data.getActivitiers().add(subData);
			}
		    }
		} catch (Exception e) {
		    e.printStackTrace();
		}
	    } catch (Exception e) {
		e.printStackTrace();
	    }

	    // Runs after both catches, so the screen opens whether or not parsing succeeded, always
	    // with refreshEvent set to true.
	    Intent i = new Intent(SkipToService.this, InvitationDetailActivity.class);
	    i.putExtra("eventDetail", data);
	    i.putExtra("refreshEvent", true);
	    i.putExtra("eventtype", eventType);
	    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    startActivity(i);
	}
    }

}
