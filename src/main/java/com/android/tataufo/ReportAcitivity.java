/*
 * Collects free-text report content and submits it to one of three report endpoints chosen by the
 * REPORTFLAG intent extra. Flag 0 reports a user with the reporter's id and email, 1 reports a
 * forum comment or discussion post, and 2 reports an event post; any other value sends nothing.
 * initComponents reads the extras and the stored email and key that the send listener later uses.
 * Each request closes the screen on success and shows an error toast otherwise.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.telvara.model.Comment1;
import com.android.tataufo.model.Request;
import com.android.telvara.model.SimpleResult;
import com.android.telvara.model.SimpleResult1;
import com.android.tataufo.parser.Simple_Paser;
import com.android.tataufo.parser.Simple_Paser1;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import android.content.Context;

/**
 * 举报界面
 */
public class ReportAcitivity extends BaseActivity {

	EditText suggestion;
	private Button cancle;
	private Button send;
	String user_email;
	String user_id;
	String pairid;
	/**
	 * Selects the report target; set from REPORTFLAG, default 0.
	 */
	int flag = 0;
	/**
	 * Session key from the "userinfo" preferences, sent as privatekey with forum and event
	 * reports.
	 */
	String private_key;

	@Override
	public void addListeners() {
		send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final String text = suggestion.getText().toString();

				// Empty input stops here with a prompt, so no request is sent for blank text.
				if (TextUtils.isEmpty(text)) {
					Toast.makeText(ReportAcitivity.this, "请输入内容！", Toast.LENGTH_SHORT).show();
				} else {
					if (flag == 0) {
						StringBuffer content = new StringBuffer();
						// The reported user's pair id is embedded in the message text, so the
						// server receives one readable string for the whole report.
						content.append("UserID为").append(pairid).append("的用户被举报,").append("举报内容为:").append(text);

						Simple_Paser paser = new Simple_Paser();
						Map<String, String> params = new HashMap<String, String>();
						params.put("userid", String.valueOf(user_id));
						params.put("email", user_email);
						params.put("message", content.toString());
						Request<SimpleResult> request_add = new Request<SimpleResult>(
								"http://www.service.example/index.php/mobile/data/insertAdv", params,
								paser);
						getDataFromServer(request_add,
								new RequestCallback<SimpleResult>() {
									@Override
									public void progressDate(
											SimpleResult simpleResult) {

										if (simpleResult != null) {
											// Only the user-report result is checked for "ok"; a
											// non-null result with any other value shows a retry
											// toast and keeps the screen open.
											if ("ok".equals(simpleResult
													.getResult())) {
												Toast.makeText(ReportAcitivity.this,
														"举报成功！我们会尽快处理",
														Toast.LENGTH_LONG).show();
														finish();
											} else {
												Toast.makeText(ReportAcitivity.this, "发送失败，请重试！",
														Toast.LENGTH_SHORT).show();
											}
										} else {
											Toast.makeText(ReportAcitivity.this,
													getString(R.string.data_error),
													Toast.LENGTH_SHORT).show();
										}
									}
								}, "正在发送...");
					} else if (flag == 1) {
						// isComm defaults to true, so a comment extra is needed unless the caller
						// passes false together with a discussionpostId.
						boolean isComm = getIntent().getBooleanExtra("isComm",
								true);
						final long userID = getIntent().getLongExtra("userID", -1);
						if (isComm) {
							final Comment1 comment = (Comment1) getIntent()
									.getSerializableExtra("comment");

							Map<String, String> params = new HashMap<String, String>();
							params.put("report_message", text);
							// The comment's pk is turned into a string by concatenation; pk 15
							// becomes "15".
							params.put("report_post", comment.getPk() + "");
							params.put("privatekey", private_key);
							final Simple_Paser1 paser = new Simple_Paser1();
							Request<SimpleResult1> request_comment = new Request<SimpleResult1>(
									"http://py.service.example/forum/report/",
									params, paser);
							getDataFromServer(
									request_comment,
									new RequestCallback<SimpleResult1>() {

										@Override
										public void progressDate(
												SimpleResult1 result) {

											// Forum and event reports treat any non-null parsed
											// result as success, without looking at its contents.
											if (result != null) {
												Toast.makeText(ReportAcitivity.this,
														"举报成功！我们会尽快处理",
														Toast.LENGTH_LONG).show();
														finish();
											} else {
												Toast.makeText(ReportAcitivity.this,
														getString(R.string.data_error),
														Toast.LENGTH_SHORT).show();
											}
										}
									}, "正在发送...");

						} else {
							final String discussionpostId = getIntent()
									.getStringExtra("discussionpostId");

							Map<String, String> params = new HashMap<String, String>();
							params.put("report_message", text);
							params.put("report_post", discussionpostId);
							params.put("privatekey", private_key);
							final Simple_Paser1 paser = new Simple_Paser1();
							Request<SimpleResult1> request_comment = new Request<SimpleResult1>(
									"http://py.service.example/forum/report/",
									params, paser);
							getDataFromServer(
									request_comment,
									new RequestCallback<SimpleResult1>() {

										@Override
										public void progressDate(
												SimpleResult1 result) {

											if (result != null) {
												Toast.makeText(ReportAcitivity.this,
														"举报成功！我们会尽快处理",
														Toast.LENGTH_LONG).show();
														finish();
											} else {
												Toast.makeText(ReportAcitivity.this,
														getString(R.string.data_error),
														Toast.LENGTH_SHORT).show();
											}
										}
									}, "正在发送...");
						}
					} else if (flag == 2) {

						// Both ids default to -1 when missing and are then sent as "-1".
						final long userID = getIntent().getLongExtra("userID", -1);
						final long report_post = getIntent()
								.getLongExtra("report_post", -1);

						Map<String, String> params = new HashMap<String, String>();
						params.put("report_message", text);
						params.put("report_post", report_post + "");
						params.put("privatekey", private_key);
						params.put("userid", userID + "");

						final Simple_Paser1 paser = new Simple_Paser1();
						Request<SimpleResult1> request_comment = new Request<SimpleResult1>(
								"http://py.service.example/event/report/",
								params, paser);
						getDataFromServer(
								request_comment,
								new RequestCallback<SimpleResult1>() {

									@Override
									public void progressDate(SimpleResult1 result) {

										if (result != null) {
											Toast.makeText(ReportAcitivity.this,
													"举报成功！我们会尽快处理",
													Toast.LENGTH_LONG).show();
													finish();
										} else {
											Toast.makeText(ReportAcitivity.this,
													getString(R.string.data_error),
													Toast.LENGTH_SHORT).show();
										}
									}
								}, "正在发送...");

					}
				}

			}
		});
		// Cancel closes the screen without sending anything.
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public void doProgress() {

	}

	@Override
	public void initComponents() {
		// Both ids arrive as string extras; pairid is used only in the flag 0 message.
		user_id = this.getIntent().getStringExtra("intent_like_content_userid");
		pairid = this.getIntent().getStringExtra("intent_like_content_pairid");
		flag = getIntent().getIntExtra("REPORTFLAG", 0);
		// Email and key come from the same preferences that the login flow writes, and are empty
		// strings when no session is stored.
		user_email = getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString(
				"useremail", "");
		private_key = getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString(
				"userkey", "");
		// findViewById here needs activity_advise, set in loadContentView, to already be the
		// content view.
		suggestion = (EditText) findViewById(R.id.advise_et);
		suggestion
				.setHint("犀利地写下你的举报内容(๑•ૅω•´๑)");
		send = (Button) findViewById(R.id.advise_send);
		cancle = (Button) findViewById(R.id.bar_back_bt);
		// The shared advise layout is reused for reporting, so the back button is shown and the
		// titles are overwritten.
		cancle.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title_sub_title)).setText("");
		((TextView) findViewById(R.id.title_tv)).setText("举报");
	}

	@Override
	public void loadContentView() {
		setContentView(R.layout.activity_advise);
	}
	/**
	 * Pairs the analytics pause and resume calls with the activity lifecycle.
	 */
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
}
