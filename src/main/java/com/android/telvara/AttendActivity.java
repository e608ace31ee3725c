/*
 * Builds its screen in code: a vertical layout holding a title, the event title and a confirm
 * button. loadContentView must run before initComponents, because initComponents adds the button
 * to root. The button starts SignUpTask only when an event came in the intent. The task posts the
 * private key and user id taken from intent extras. On success it builds an attendee from the
 * "userinfo" preferences and returns it in a one-element list.
 */
package com.android.telvara;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.android.tataufo.util.RequestUtil;
import com.android.telvara.model.AttendeeDetail;
import com.android.telvara.model.EventDetail;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * 报名: signs the user up for the event passed as eventdetail (POST event/<pk>/applicant/); on "ok" the new attendee goes back as attendDetail.
 */
public class AttendActivity extends BaseActivity {

	private LinearLayout root;
	private TextView titleView;
	private TextView contentView;
	private EventDetail eventDetail;

	@Override
	public void loadContentView() {
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(this);
		titleView.setTextSize(18);
		titleView.setText("报名");
		contentView = new TextView(this);
		root.addView(titleView);
		root.addView(contentView);
		setContentView(root);
	}

	@Override
	public void initComponents() {
		eventDetail = (EventDetail) getIntent().getSerializableExtra("eventdetail");
		// With no event the text is empty and the button does nothing when tapped.
		contentView.setText(eventDetail == null ? "" : eventDetail.getTitle());
		Button attend = new Button(this);
		attend.setText("确定报名");
		attend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (eventDetail != null)
					new SignUpTask().execute();
			}
		});
		root.addView(attend);
	}

	@Override
	public void addListeners() {
	}

	@Override
	public void doProgress() {
	}

	private class SignUpTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... args) {
			Map<String, String> params = new HashMap<String, String>();
			// Credentials come from the intent extras "private_key" and "user_id", not from
			// preferences.
			params.put("privatekey", getIntent().getStringExtra("private_key"));
			params.put("userid", getIntent().getStringExtra("user_id"));
			// The URL is EVENT_HOST, then the event pk, then "/applicant/".
			return RequestUtil.postWithMapString(NetWorkAccess.EVENT_HOST + eventDetail.getPk() + "/applicant/", params);
		}

		@Override
		protected void onPostExecute(String result) {
			boolean ok = false;
			try {
				// Only a JSON "status" of "ok" counts; a null or malformed body throws and is
				// treated as failure.
				ok = result != null && "ok".equals(new JSONObject(result).optString("status"));
			} catch (Exception e) {
				ok = false;
			}
			if (!ok) {
				Toast.makeText(AttendActivity.this, "报名失败，请检查网络", Toast.LENGTH_SHORT).show();
				return;
			}
			SharedPreferences userinfo = getSharedPreferences("userinfo", MODE_PRIVATE);
			AttendeeDetail me = new AttendeeDetail();
			// Missing preference keys fall back to id -100, empty names and sex 1.
			me.setId(userinfo.getLong("userid", -100));
			me.setNickname(userinfo.getString("user_garden_name", ""));
			me.setUsername(userinfo.getString("realname", ""));
			me.setSex(userinfo.getInt("intent_user_sex", 1));
			ArrayList<AttendeeDetail> attend = new ArrayList<AttendeeDetail>();
			attend.add(me);
			// The incoming intent is reused as the result, so its other extras, eventdetail
			// included, go back with it.
			getIntent().putExtra("attendDetail", attend);
			setResult(RESULT_OK, getIntent());
			finish();
		}
	}

}
