/*
 * Collects a student's edu.cn email for identity verification, checks it locally, then posts it to
 * the server with the user id and the fromWhere flag. Uploading a student card image through
 * Verify2Activity is offered as an alternative. loadContentView reads user_id, user_email,
 * user_pwd and fromWhere from the launching intent and binds the views and title buttons; submit
 * and addListeners use those fields, so it has to run first. When fromWhere is 0 (the registration
 * flow), success moves on to RegistRealInfoActivity with the same extras; any other value closes
 * this screen instead.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.tataufo.model.Request;
import com.android.telvara.model.SimpleResult;
import com.android.tataufo.parser.Simple_Paser;
import com.android.tataufo.util.Util;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.android.telvara.widget.MyCustomButtonTitleWidget.OnLeftButtonClickListener;
import com.android.telvara.widget.MyCustomButtonTitleWidget.OnRightTextClickListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 学生身份认证
 * 
 */
public class RegistIdentifyActivity extends BaseActivity {
	/**
	 * Assigned in loadContentView; submit and addListeners dereference it, so both rely on that
	 * assignment having happened.
	 */
	private EditText edit_regist_email;
	private MyCustomButtonTitleWidget regist_identify_title;
	private Button upload_image;

	String user_email;
	String user_pwd;
	long user_id;
	/**
	 * Copied from the launching intent, defaulting to 0. It decides whether success continues
	 * registration or closes this screen, and it is also sent to the server as "flag".
	 */
	int fromWhere = 0;// fromWhere=0从注册时候跳转过来的

	/**
	 * 提交验证
	 */
	final void submit() {
		String email = edit_regist_email.getText().toString();
		if (!Util.isEmailAddress(email)) {
			Toast.makeText(RegistIdentifyActivity.this,
					getString(R.string.wrong_email_address), Toast.LENGTH_SHORT).show();
			return;
		} else if (!email.endsWith(".edu.cn")) {
			Toast.makeText(RegistIdentifyActivity.this, "请填写正确的edu邮箱地址", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		Simple_Paser parser = new Simple_Paser();
		Map<String, String> params = new HashMap<String, String>();
		// user_id is -100 when the intent carried no id, and that value is sent as it is.
		params.put("userid", String.valueOf(user_id));
		params.put("eduemail", email);
		params.put("flag", String.valueOf(fromWhere));
		Request<SimpleResult> request = new Request<SimpleResult>(
				"http://www.campusapp.example/index.php/mobile/regist/check_edumail",
				params, parser);
		getDataFromServer(request, new RequestCallback<SimpleResult>() {
			@Override
			public void progressDate(SimpleResult back) {
				// A null result is reported as a network problem; a non-null result other than
				// "ok" is treated as a rejected address.
				if (back != null) {
					if ("ok".equals(back.getResult())) {
						// In the registration flow, the same identity extras are forwarded so the
						// next step keeps the account details.
						if (fromWhere == 0) {
							Toast.makeText(RegistIdentifyActivity.this,
									"请尽快到您所填的edu邮箱进行激活", Toast.LENGTH_LONG)
									.show();
							Intent i = new Intent(RegistIdentifyActivity.this,
									RegistRealInfoActivity.class);
							i.putExtra("user_id", user_id);
							i.putExtra("user_email", user_email);
							i.putExtra("user_pwd", user_pwd);
							i.putExtra("fromWhere", fromWhere);
							startActivity(i);

						} else {
							Toast.makeText(RegistIdentifyActivity.this,
									"请尽快到您所填的edu邮箱进行激活", Toast.LENGTH_LONG)
									.show();
							// From any other origin, the screen returns to the previous one after
							// the prompt.
							finish();
						}
					} else {
						Toast.makeText(RegistIdentifyActivity.this,
								"请填写正确的edu邮箱地址", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(RegistIdentifyActivity.this,
							getString(R.string.network_exception), Toast.LENGTH_SHORT).show();
				}
			}
		}, "正在提交...");

	}

	@Override
	public void addListeners() {
		/**
		 * 编辑栏监听
		 * 
		 */
		edit_regist_email.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only key-down Enter is consumed: it hides the keyboard, and returning true stops
				// Enter from reaching the EditText. Every other key returns false, so normal
				// typing continues.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_ENTER) {// 点击回车
						InputMethodManager inputMethodManager = (InputMethodManager) v
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						if (inputMethodManager.isActive()) {
							inputMethodManager.hideSoftInputFromWindow(
									v.getApplicationWindowToken(), 0);
						}
						return true;
					}
				}
				return false;
			}
		});

		/**
		 * 上传学生证图片
		 */
		upload_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(RegistIdentifyActivity.this,
						Verify2Activity.class);
				intent.putExtra("user_id", user_id);
				intent.putExtra("user_email", user_email);
				intent.putExtra("user_pwd", user_pwd);
				intent.putExtra("fromWhere", fromWhere);
				startActivity(intent);
				// In the registration flow this screen stays on the back stack; otherwise it
				// closes once the upload screen opens.
				if (fromWhere != 0) {
					finish();
				}
			}
		});
	}

	@Override
	public void doProgress() {

	}

	/**
	 * 获取用户信息
	 */
	public void getUserInfo() {
		// Reads the saved values from the private "userinfo" preferences and overwrites the intent
		// values. Missing entries give -100 and empty strings.
		SharedPreferences sp = getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);

		user_id = sp.getLong("userid", -100);
		user_email = sp.getString("useremail", "");
		user_pwd = sp.getString("reistss", "");
	}

	@Override
	public void initComponents() {

	}

	@Override
	public void loadContentView() {
		setContentView(R.layout.regist_edu_info);
		// Missing string extras come back as null here and are passed on unchanged to the next
		// screens.
		fromWhere = getIntent().getIntExtra("fromWhere", 0);
		Log.e("fromWhere", fromWhere + "--------------------------------");
		user_id = getIntent().getLongExtra("user_id", -100);
		user_email = getIntent().getStringExtra("user_email");
		user_pwd = getIntent().getStringExtra("user_pwd");
		regist_identify_title = (MyCustomButtonTitleWidget) findViewById(R.id.regist_identify_title);
		regist_identify_title.SetTitleText("注册新用户");
		regist_identify_title.SetLeftButton(R.drawable.title_back_selector,
				new OnLeftButtonClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		regist_identify_title.SetRightText("确定", new OnRightTextClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});
		edit_regist_email = (EditText) findViewById(R.id.edit_regist_email);
		upload_image = (Button) findViewById(R.id.upload_image);
	}

	@Override
	protected void onPause() {
		// The analytics session is tracked by pairing this call with the one in onResume.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
}
