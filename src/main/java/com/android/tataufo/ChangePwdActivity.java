/*
 * Handles changing the password. initComponents binds the three fields and reads the user id and
 * key from the "userinfo" preferences. The title's right text checks that all fields are filled,
 * that the new password has at least six characters and that it matches the repeat, then sends MD5
 * hashes of the old and new passwords. An "ok" reply resets the stored user id and opens
 * LoginActivity; any other reply shows the server's errinfo. The back key and back(View) go
 * through exitWay, which asks for confirmation only when some field holds text.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.tataufo.model.Request;
import com.android.telvara.model.SimpleResult;
import com.android.tataufo.parser.Simple_Paser;
import com.android.tataufo.util.Util;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.android.telvara.widget.MyCustomButtonTitleWidget.OnRightTextClickListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class ChangePwdActivity extends BaseActivity {
	EditText old_pwd;
	EditText new_pwd;
	EditText re_pwd;
	private MyCustomButtonTitleWidget pwd_title;

	long user_id;
	String user_key;

	private OnRightTextClickListener mOnRightTextClickListener = new OnRightTextClickListener() {
		@Override
		public void onClick(View v) {

			final String old = old_pwd.getText().toString();
			final String news = new_pwd.getText().toString();
			final String re = re_pwd.getText().toString();
			if (TextUtils.isEmpty(old) || TextUtils.isEmpty(news)
					|| TextUtils.isEmpty(re)) {
				Toast.makeText(ChangePwdActivity.this, "请填写完整信息！", Toast.LENGTH_SHORT).show();
			} else {
				// Only the new password's length is checked; for example, "abc12" (5 characters)
				// is rejected before the match check.
				if (news.length() < 6) {
					Toast.makeText(ChangePwdActivity.this, "密码过短！", Toast.LENGTH_SHORT).show();
				} else if (!news.equals(re)) {
					Toast.makeText(ChangePwdActivity.this, "两次密码不一致！", Toast.LENGTH_SHORT)
							.show();
				} else {
					Simple_Paser parser = new Simple_Paser();
					Map<String, String> params = new HashMap<String, String>();
					params.put("userid", String.valueOf(user_id));
					params.put("key", user_key);
					// Both passwords go through Util.MD5, so params carry only the hashed values.
					params.put("oldPassword", Util.MD5(old));
					params.put("newPassword", Util.MD5(news));
					Request<SimpleResult> request = new Request<SimpleResult>(
							"https://www.campus-app.example/index.php/mobile/data/phone_changePassword", params, parser);
					getDataFromServer(request,
							new RequestCallback<SimpleResult>() {
								@Override
								public void progressDate(
										SimpleResult simpleResult) {
									if (simpleResult != null) {
										String result = simpleResult
												.getResult();
										// Unlike the city screen, this comparison is
										// case-sensitive.
										if ("ok".equals(result)) {
											Toast.makeText(
													ChangePwdActivity.this,
													getResources()
															.getString(
																	R.string.repasswordsuccess),
													Toast.LENGTH_SHORT).show();
											SharedPreferences.Editor editor = getSharedPreferences(
													"userinfo",
													Context.MODE_PRIVATE)
													.edit();
											// Writing -100, the same default used when reading
											// userid, makes later reads look as if no id is
											// stored; the key is left in place.
											editor.putLong("userid", -100);
											editor.commit();
											Intent intent = new Intent(
													ChangePwdActivity.this,
													LoginActivity.class);
											startActivity(intent);
											finish();
										} else {
											Toast.makeText(
													ChangePwdActivity.this,
													simpleResult.getErrinfo(), Toast.LENGTH_SHORT)
													.show();
										}
									}
								};
							}, "正在修改...");
				}
			}
		}
	};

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

	/**
	 * Finishes directly only when all three fields are empty; any typed text sends the user to
	 * Util.makeSureToExit instead.
	 */
	private void exitWay() {
		final String old = old_pwd.getText().toString();
		final String news = new_pwd.getText().toString();
		final String re = re_pwd.getText().toString();
		if (TextUtils.isEmpty(old) && TextUtils.isEmpty(news)
				&& TextUtils.isEmpty(re)) {
			finish();
		} else {
			Util.makeSureToExit(ChangePwdActivity.this);
		}
	}

	@Override
	public void onBackPressed() {
		exitWay();
	}

	/**
	 * Public View handler that follows the same path as the back key.
	 */
	public void back(View v) {
		exitWay();
	}

	@Override
	public void loadContentView() {
		setContentView(R.layout.changepwd);
	}

	@Override
	public void initComponents() {
		pwd_title = (MyCustomButtonTitleWidget) this
				.findViewById(R.id.pwd_title);
		pwd_title.SetTitleText("修改密码");
		// The title's left button finishes immediately and skips the exitWay confirmation.
		pwd_title.SetLeftButton(R.drawable.back_selector,
				new MyCustomButtonTitleWidget.OnLeftButtonClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		pwd_title.SetRightText("提交", mOnRightTextClickListener);
		old_pwd = (EditText) findViewById(R.id.old_pwd);
		new_pwd = (EditText) findViewById(R.id.new_pwd);
		re_pwd = (EditText) findViewById(R.id.re_pwd);
		SharedPreferences sp = getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		user_id = sp.getLong("userid", -100);
		user_key = sp.getString("userkey", "");
	}

	/**
	 * Empty because the only action is wired through the title widget in initComponents.
	 */
	@Override
	public void addListeners() {

	}

	@Override
	public void doProgress() {

	}
}
