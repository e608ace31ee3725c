package com.android.tataufo.util;

import com.android.telvara.BaseActivity;
import com.android.telvara.database.dao.AssGroupDBManager;
import com.android.telvara.model.Association;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的社团: the associations the user belongs to, and the user's state in one of them.
 */
public class AssociationUtils {

	/** The user's associations kept on the device (AssGroupDBManager), or null when none are kept. */
	public static ArrayList<Association> getAssociations(BaseActivity activity) {
		List<Association> kept = new AssGroupDBManager(activity).getAll();
		return kept == null || kept.isEmpty() ? null : new ArrayList<Association>(kept);
	}

	/**
	 * Loads the associations the user has joined (the association list request, type 0) off the UI
	 * thread; the callback gets them on the UI thread (null on failure).
	 */
	public static void requestAssociations(final BaseActivity activity,
			final BaseActivity.RequestCallback<ArrayList<Association>> callback) {
		new Thread() {
			@Override
			public void run() {
				final ArrayList<Association> associations = load(activity);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callback.progressDate(associations);
					}
				});
			}
		}.start();
	}

	static ArrayList<Association> load(BaseActivity activity) {
		String response = HttpUtils.get(AppConfig.SERVER_URL + "/sig/list/?userid=" + UserSession.getUserId(activity)
				+ "&category=&type=0&page=1&count=100");
		if (response == null) {
			return null;
		}
		try {
			JSONArray items = new JSONObject(response).getJSONArray("associations");
			ArrayList<Association> associations = new ArrayList<Association>();
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				Association association = new Association();
				association.setId(item.getString("id"));
				association.setName(item.optString("name"));
				association.setPermission(item.optInt("permission", -1));
				associations.add(association);
			}
			return associations;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The user's permission in the association sigId (0-4 a member's role, 5 applied and waiting),
	 * or -1 when it is not among the user's associations.
	 */
	public static int getMemberState(ArrayList<Association> associations, String sigId) {
		if (associations == null || sigId == null) {
			return -1;
		}
		for (Association association : associations) {
			if (sigId.equals(association.getId())) {
				return association.getPermission();
			}
		}
		return -1;
	}
}
