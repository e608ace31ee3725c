/*
 * After registration, lets the user either open a profile-completion screen or skip straight into
 * the app by logging in with the registration email and password. Skipping runs a chain of
 * callbacks: a login request, then on success a push-alias registration request. Only when that
 * second request returns "ok" does it save the session to the "userinfo" preferences, reconnect
 * chat, create a chat account if none is saved, open the main tabs, set up push tags and finish.
 * The id, email and password fields are filled from the launching intent in loadContentView and
 * read by both button listeners.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.tataufo.model.LoginResult;
import com.android.tataufo.model.Request;
import com.android.telvara.model.SimpleResult;
import com.android.tataufo.model.VersionBean;
import com.android.tataufo.parser.Simple_Paser;
import com.android.tataufo.parser.UserLoginPaser;
import com.android.tataufo.util.Util;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.umeng.analytics.MobclickAgent;
import com.dorrotro.android.data.NetworkException;
import com.dorrotro.android.data.account.AccountManager;
import com.dorrotro.android.data.account.AccountType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.jivesoftware.smack.util.StringUtils;
import android.content.Context;

public class RegistSuccessActivity extends BaseActivity{
	private MyCustomButtonTitleWidget regist_success_title;
	private Button discript_detail;
	private Button skip_over;
	/**
	 * Registration data taken from the intent extras; user_id defaults to -100, and the two
	 * strings are null when their extras are absent.
	 */
	long user_id;
	String user_email;
	String user_pwd;
	/**
	 * Version name used to build the platform string sent with the login request; set in
	 * loadContentView.
	 */
	private String versionname;

	/**
	 * Expects the password already MD5-hashed. A non-zero errtype shows the server's errinfo, a
	 * null result shows the data error message, and only a successful login goes on to the push
	 * registration step.
	 */
	final void check_to_login(final String email, final String md5Password) {
		UserLoginPaser paser = new UserLoginPaser();
		Map<String, String> params = new HashMap<String, String>();
		params.put("email", email);
		params.put("md5pwd", md5Password);
		// For example, a version name of 2.1 on OS release 4.4 with SDK level 19 gives
		// "android2.1,SDK4.4,INT19".
		params.put("platform", "android"+this.versionname+","+"SDK"+Build.VERSION.RELEASE+","+"INT"+Build.VERSION.SDK_INT);
		Request<LoginResult> request_login = new Request<LoginResult>("https://www.service.example/index.php/mobile/data/login", params, paser);
		getDataFromServer(request_login, new RequestCallback<LoginResult>() {

			@Override
			public void progressDate(final LoginResult result) {

				if (result != null) {
					if (result.getErrtype() != 0) {
						Toast.makeText(RegistSuccessActivity.this, result.getErrinfo(), Toast.LENGTH_SHORT).show();
					}
					else {

						// The push alias is built once here and reused both in the registration
						// request and in the saved preferences, so both hold the same value.
						final String pushid = getSessionId(result.getUserinfo()
								.getUserid());
						Simple_Paser paser = new Simple_Paser();
						Map<String, String> params = new HashMap<String, String>();

						params.put("userid", String
								.valueOf(result.getUserinfo().getUserid()));
						params.put("type", "1");
						params.put("alias", pushid);
						Request<SimpleResult> request_push = new Request<SimpleResult>(
								"http://www.service.example/index.php/mobile/data/phone_insertpush", params,
								paser);
						getDataFromServer(request_push,
								new RequestCallback<SimpleResult>() {

									@Override
									public void progressDate(
											SimpleResult simpleResult) {

										// A non-null result that is not "ok" ends the flow
										// silently and leaves the user on this screen; only a null
										// result shows the network toast.
										if (simpleResult != null) {
											if ("ok".equals(simpleResult
													.getResult())) {

												SharedPreferences sp = getSharedPreferences(
														"userinfo", Context.MODE_PRIVATE);
												SharedPreferences.Editor editor = sp
														.edit();
												editor.putLong("userid", result
														.getUserinfo().getUserid());
												editor.putString("userkey", result
														.getUserinfo().getKey());
												editor.putString("useremail",
														email);
												editor.putString("userpushid",
														pushid);
												editor.putBoolean("changed", true);
												editor.putBoolean("refreshfriend", true);
												// commit writes synchronously, so the stored user id
												// and key are already in place when the chat
												// connection is reconnected on the next line.
												editor.commit();
												ChatConnectionManager.getInstance().reconnect();

												// create account
												StringBuffer accaccount = new StringBuffer();
												// The chat account id is the numeric user id, then
												// "@", then a fixed host; user 42 gives "42@"
												// followed by that host.
												accaccount
														.append(String
																.valueOf(result
																		.getUserinfo()
																		.getUserid()))
														.append("@")
														.append("vps.service.example");
												// A chat account is created only when none is stored
												// under "xmpp_account"; TextUtils.isEmpty treats a
												// missing value and an empty string alike.
												if (TextUtils.isEmpty(getSharedPreferences("xmpp_account", Context.MODE_PRIVATE).getString(
														"account", null))) {

													String account = accaccount.toString();
													String pwd = md5Password;
													if (account != null && pwd != null) {
														// The chat password is the MD5 of a value that is
														// already the MD5 hash of the typed password.
														login(account, Util.MD5(pwd));
													}
												}

												Intent intent = new Intent(RegistSuccessActivity.this, MainTabActivity.class);
												startActivity(intent);
												// Push is initialised with no alias and a single tag
												// equal to the user id, then resumed.
												JPushInterface.setDebugMode(false);
												JPushInterface.init(getApplicationContext());
												Set<String> tag = new LinkedHashSet<String>();
												tag.add(String.valueOf(result.getUserinfo().getUserid()));
												JPushInterface.setAliasAndTags(getApplicationContext(), null, tag);
												JPushInterface.resumePush(getApplicationContext());

												// Closes this screen, so back navigation from the
												// main tabs does not return here.
												finish();
											}
										} else {
											Toast.makeText(RegistSuccessActivity.this, "请检查您的网络～",
													Toast.LENGTH_SHORT).show();
										}
									}
								}, "longin...");
					}
				} else {
					Toast.makeText(RegistSuccessActivity.this, getResources().getString(R.string.data_error),
							Toast.LENGTH_SHORT).show();
				}

			}
		}, "正在登录...");
	}

	/**
	 * Builds a push alias from the user id, a "-session-" marker, the current time as
	 * yyyyMMddhhmmss and an 8-character random suffix. For user 42 the result is "42-session-"
	 * followed by 14 digits and 8 random characters.
	 */
	final String getSessionId(long userid) {

		StringBuffer pushid = new StringBuffer();
		pushid.append(String.valueOf(userid));
		pushid.append("-session-");

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyyMMddhhmmss");
		pushid.append(simpleDateFormat.format(new Date()));

		pushid.append(StringUtils.randomString(8));
		return pushid.toString();
	}

	/**
	 * Registers the chat account with the first account type the manager reports. A network
	 * failure shows a toast and saves nothing; a successful call stores the returned account name,
	 * so later logins skip this step.
	 */
	final void login(String account, String password) {
		AccountManager accountManager = AccountManager.getInstance();
		AccountType accountType = accountManager.getAccountTypes().get(0);

		String addAccount = null;
		try {
			addAccount = accountManager.addAccount(account, password, accountType, true, true, false);
		} catch (NetworkException e) {
			Toast.makeText(RegistSuccessActivity.this, "请检查您的网络～",
					Toast.LENGTH_SHORT).show();
		}

		if (addAccount != null) {
			saveAccount(addAccount);
		}
	}
	/**
	 * Writes the account name where check_to_login looks for it before deciding whether to create
	 * a chat account.
	 */
	private void saveAccount(String account) {
		SharedPreferences sp = getSharedPreferences("xmpp_account", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("account", account);
		editor.commit();
	}

	/**
	 * The detail button hands the raw registration data to the profile screen, while skip hashes
	 * the password and logs in directly.
	 */
	@Override
	public void addListeners() {
	    discript_detail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(RegistSuccessActivity.this,ImproveInfoActivity.class);
				intent.putExtra("user_id", user_id);
				intent.putExtra("user_email", user_email);
				intent.putExtra("user_pwd", user_pwd);
				startActivity(intent);
			}
		});
	    skip_over.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				check_to_login(user_email, Util.MD5(user_pwd));
				
			}
		});
	    
	}

	@Override
	public void doProgress() {

	}

	/**
	 * Reloads the user fields from the "userinfo" preferences, defaulting the id to -100 and the
	 * strings to empty; the password comes from the "reistss" key.
	 */
	public void getUserInfo(){
		SharedPreferences sp=getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		user_id=sp.getLong("userid", -100);
		user_email=sp.getString("useremail", "");
		user_pwd=sp.getString("reistss", "");
	}
	@Override
	public void initComponents() {
	}

	@Override
	public void loadContentView() {
		setContentView(R.layout.activity_regist_success);
		
		// The id defaults to -100 when the extra is missing, matching the default in getUserInfo.
		user_id = this.getIntent().getLongExtra("user_id", -100);
		user_email = this.getIntent().getStringExtra("user_email");
		user_pwd = this.getIntent().getStringExtra("user_pwd");
		
		regist_success_title = (MyCustomButtonTitleWidget)findViewById(R.id.regist_success_title);
		regist_success_title.SetTitleText("注册成功");
		discript_detail = (Button)findViewById(R.id.discript_detail);
		skip_over = (Button)findViewById(R.id.skip_over);
		// Only the version name is kept; it feeds the platform string in check_to_login.
		VersionBean VersionBean=new VersionBean(Util.getVersion(this), Util.getVersionName(this), 0);
		versionname= VersionBean.getName();
	}
	/**
	 * Analytics pause and resume calls bracket each visible period of the screen.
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
