/*
 * Lets a user pick a member with permission 3 or 4 and make them an association admin. The member
 * list loads on a background executor, and the tap request runs there as well. Those runnables
 * fill the shared members list and report to the handler with message codes. Code 10 means the
 * list was rebuilt and 15 carries the chosen member. Code 12 reports a failed list load and 14 a
 * failed update; these show the server's errinfo or a default retry toast. Adapter rows line up by
 * index with members, and the click handler relies on this.
 */
package com.android.telvara;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.tataufo.util.ApiUrls;
import com.android.tataufo.util.HttpUtils;
import com.android.tataufo.util.UserSession;
import com.android.telvara.model.AssociationMember;
import com.android.telvara.widget.MyCustomTitleViewWidget;
import com.telvara.tatalib.util.TaskExecutor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Picks an ordinary member (permission 3 or 4) of the association in the "associationId" extra
 * and makes them an admin; the chosen member goes back to the caller as "currentMem".
 */
public class AssociationMemberSelectActivity extends BaseActivity {

	String associationId;
	/**
	 * Written by the background loader and read on the UI thread; adapter row i shows
	 * members.get(i).
	 */
	final ArrayList<AssociationMember> members = new ArrayList<AssociationMember>();
	ArrayAdapter<String> adapter;
	MyCustomTitleViewWidget titleView;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog closes for every message code, success or failure.
			closeProgressDialog();
			if (msg.what == 10) {
				// Rows are rebuilt in the same order as members, so a clicked position indexes the
				// right member.
				adapter.clear();
				for (AssociationMember m : members) {
					adapter.add(m.getUsername());
				}
			} else if (msg.what == 15) {
				setResult(RESULT_OK, new Intent().putExtra("currentMem", (AssociationMember) msg.obj));
				finish();
			} else {
				// Message 12 has no obj and shows the default text. Message 14 shows errinfo when
				// the response parsed and had one, otherwise the default.
				Toast.makeText(AssociationMemberSelectActivity.this, msg.obj != null ? (String) msg.obj : "操作失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void loadContentView() {
		setContentView(R.layout.association_member_select);
		associationId = getIntent().getStringExtra("associationId");
		titleView = (MyCustomTitleViewWidget) findViewById(R.id.member_select_title);
		titleView.setTitle(R.string.set_admin);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		((ListView) findViewById(R.id.member_select_list)).setAdapter(adapter);
	}

	@Override
	public void initComponents() {
	}

	@Override
	public void addListeners() {
		((ListView) findViewById(R.id.member_select_list)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				showProgressDialog();
				TaskExecutor.getInstance().execute(new Runnable() {
					public void run() {
						AssociationMember m = members.get(position);
						String response = HttpUtils.post(ApiUrls.UPDATE_ASSOCIATION, params("handleType", "4", "memberId", String.valueOf(m.getUserid())));
						JSONObject json = parse(response);
						// Only a "result" of "ok" succeeds; a null or non-JSON response makes json
						// null and sends 14 with no text.
						if (json != null && "ok".equals(json.optString("result"))) {
							Message.obtain(handler, 15, m).sendToTarget();
						} else {
							// optString with a null fallback yields null when "errinfo" is absent,
							// which selects the default toast.
							Message.obtain(handler, 14, json == null ? null : json.optString("errinfo", null)).sendToTarget();
						}
					}
				});
			}
		});
	}

	@Override
	public void doProgress() {
		TaskExecutor.getInstance().execute(new Runnable() {
			public void run() {
				JSONObject json = parse(HttpUtils.post(ApiUrls.ASSOCIATION_MEMBER_LIST, params()));
				// A missing or non-array "members" sends 12 and leaves the previous list as it
				// was.
				JSONArray items = json == null ? null : json.optJSONArray("members");
				if (items == null) {
					handler.sendEmptyMessage(12);
					return;
				}
				members.clear();
				for (int i = 0; i < items.length(); i++) {
					JSONObject item = items.optJSONObject(i);
					// Entries without a permission read as -1 and are skipped along with every
					// other value except 3 and 4.
					int permission = item.optInt("permission", -1);
					if (permission == 3 || permission == 4) {
						AssociationMember member = new AssociationMember();
						member.setUserid(item.optLong("userId"));
						member.setSex(item.optInt("sex"));
						member.setHeadUrl(item.optString("headUrl"));
						member.setUsername(item.optString("username"));
						member.setUniversity(item.optString("university"));
						member.setPermission(permission);
						members.add(member);
					}
				}
				handler.sendEmptyMessage(10);
			}
		});
	}

	/**
	 * Extra arguments are key/value pairs added after the base keys, so they can override them. An
	 * odd trailing key is dropped: ("a", "1", "b") adds only a=1.
	 */
	Map<String, String> params(String... extra) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", String.valueOf(UserSession.getUserId(this)));
		params.put("key", UserSession.getUserKey(this));
		params.put("associationId", associationId);
		params.put("timestamp", String.valueOf(System.currentTimeMillis()));
		for (int i = 0; i + 1 < extra.length; i += 2) {
			params.put(extra[i], extra[i + 1]);
		}
		return params;
	}

	/**
	 * Null and unparseable responses both become null, so callers handle them as one failure case.
	 */
	static JSONObject parse(String response) {
		try {
			return response == null ? null : new JSONObject(response);
		} catch (Exception e) {
			return null;
		}
	}
}
