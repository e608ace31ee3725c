/*
 * Lets the user send a friend request with a short message. The screen is a vertical layout with a
 * title, an empty text view, a message field and a send button. The button posts the signed-in
 * user's id and key, the target id and source from the launching intent, and the typed message. On
 * an "ok" result it shows a toast, returns RESULT_OK and closes. Otherwise it toasts the server's
 * error text or a network hint and stays open.
 */
package com.android.tataufo;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.android.tataufo.model.Request;
import com.android.tataufo.parser.Simple_Paser;
import com.android.telvara.BaseActivity;
import com.android.telvara.model.SimpleResult;
import java.util.HashMap;
import java.util.Map;

/**
 * 好友验证: sends a friend request to his_id (with source and the typed message) through mobile/data/add_friend; on "ok" it returns RESULT_OK.
 */
public class FriendVarifyActivity extends BaseActivity {

	private LinearLayout root;
	private TextView titleView;
	private TextView contentView;
	private EditText message;

	@Override
	public void loadContentView() {
		// The root is created here, and initComponents adds the message field and button to it, so
		// that method relies on this one having run first.
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(this);
		titleView.setTextSize(18);
		titleView.setText("好友验证");
		contentView = new TextView(this);
		root.addView(titleView);
		root.addView(contentView);
		setContentView(root);
	}

	@Override
	public void initComponents() {
		message = new EditText(this);
		message.setHint("我是...");
		root.addView(message);
		Button send = new Button(this);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendRequest();
			}
		});
		root.addView(send);
	}

	@Override
	public void addListeners() {
	}

	@Override
	public void doProgress() {
	}

	final void sendRequest() {
		SharedPreferences userinfo = getSharedPreferences("userinfo", MODE_PRIVATE);
		Map<String, String> params = new HashMap<String, String>();
		// -100 is the fallback when no user is stored. pairid gets the same fallback when his_id
		// is missing, and source falls back to 0.
		params.put("userid", String.valueOf(userinfo.getLong("userid", -100)));
		params.put("key", userinfo.getString("userkey", ""));
		params.put("pairid", String.valueOf(getIntent().getLongExtra("his_id", -100)));
		params.put("source", String.valueOf(getIntent().getIntExtra("source", 0)));
		params.put("message", message.getText().toString());
		Request<SimpleResult> request = new Request<SimpleResult>(
				"http://www.friendapp.example/index.php/mobile/data/add_friend", params, new Simple_Paser());
		getDataFromServer(request, new RequestCallback<SimpleResult>() {
			@Override
			public void progressDate(SimpleResult sr) {
				if (sr != null && "ok".equals(sr.getResult())) {
					Toast.makeText(FriendVarifyActivity.this, "好友请求已发出", Toast.LENGTH_SHORT).show();
					// The launching intent is handed back as the result data, so the caller gets
					// its own extras, such as his_id, in return.
					setResult(RESULT_OK, getIntent());
					finish();
				} else {
					Toast.makeText(FriendVarifyActivity.this,
							sr != null && sr.getErrinfo() != null ? sr.getErrinfo() : "发送失败，请检查网络",
							Toast.LENGTH_SHORT).show();
				}
			}
		}, "sending");
	}

}
