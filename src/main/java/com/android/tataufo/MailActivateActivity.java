/*
 * Screen that asks the server to send an activation mail. loadContentView sets the layout, the
 * back button and the two views. doProgress then posts the address from the intent's "eduAddress"
 * extra and the stored user id to EDU_MAIL_VERIFY and shows the progress bar. On the reply it
 * hides the bar and shows either the network-failure text or the server's message.
 */
package com.android.tataufo;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.tataufo.callback.JsonObjectParser;
import com.android.tataufo.model.Request;
import com.android.tataufo.util.ApiUrls;
import com.android.telvara.BaseActivity;
import com.android.telvara.widget.MyCustomButtonTitleWidget;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import android.content.Context;

/**
 * 激活教育邮箱: sends the activation mail to the address in "eduAddress" (the school mail step of
 * SchoolVerifyActivity) and shows where it went, or why it was not sent.
 */
public class MailActivateActivity extends BaseActivity {

	/**
	 * Shows the outcome: the server's message or the network-failure text.
	 */
	private TextView tipsText;
	private ProgressBar progress;

	@Override
	public void loadContentView() {
		setContentView(R.layout.mail_activate_activity);
		MyCustomButtonTitleWidget titleWidget = (MyCustomButtonTitleWidget) findViewById(R.id.mail_activate_title);
		titleWidget.setTitle(getString(R.string.activate));
		titleWidget.setLeftButton(R.drawable.head_back1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tipsText = (TextView) findViewById(R.id.mail_activate_tips);
		progress = (ProgressBar) findViewById(R.id.mail_activate_progress);
	}

	/**
	 * The views are found in loadContentView, so nothing is left to set up here.
	 */
	@Override
	public void initComponents() {
	}

	@Override
	public void addListeners() {
	}

	@Override
	public void doProgress() {
		SharedPreferences sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		Map<String, String> params = new HashMap<String, String>();
		params.put("edumail", getIntent().getStringExtra("eduAddress"));
		// When no user id is stored, the default -100 is sent as is.
		params.put("userid", String.valueOf(sp.getLong("userid", -100)));
		progress.setVisibility(View.VISIBLE);
		getDataFromServer(new Request<JSONObject>(ApiUrls.EDU_MAIL_VERIFY, params, new JsonObjectParser()),
				new RequestCallback<JSONObject>() {
					@Override
					public void progressDate(JSONObject result) {
						progress.setVisibility(View.GONE);
						// A null result is taken as a network failure; any other reply shows its
						// message field, or an empty text if it has none (optString).
						if (result == null) {
							tipsText.setText(R.string.netfaile);
						} else {
							tipsText.setText(result.optString("message"));
						}
					}
				}, "");
	}
}
