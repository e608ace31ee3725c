/*
 * Registers a new account by phone number: the user requests an SMS code, then submits the number,
 * a password and the code. The send button posts a code request, and VerifyCodeCallback stores the
 * returned code and starts a one-second countdown thread that drives the button label through
 * CountdownHandler. The submit button runs submitNewMobile, which checks the input against the
 * stored code and requested number before sending the registration. If the server answers with
 * errtype -2, the same credentials go through login, push-alias registration, local preference
 * storage and XMPP account creation, and the main tab screen opens. The fields timeTotal, hasSend,
 * hasChange, verifycode and mobileFromServer are shared by the listeners, the callbacks and the
 * timer thread.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.telvara.emoji.FaceConversionUtil;
import com.android.tataufo.model.LoginResult;
import com.android.tataufo.model.RegLogin;
import com.android.tataufo.model.Request;
import com.android.telvara.model.SimpleResult;
import com.android.tataufo.model.VersionBean;
import com.android.telvara.model.VeriyCode;
import com.android.tataufo.parser.Reg_Login_Parse;
import com.android.tataufo.parser.Simple_Paser;
import com.android.tataufo.parser.UserLoginPaser;
import com.android.tataufo.parser.VeriyCode_Paser;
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
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jivesoftware.smack.util.StringUtils;

/**
 * 手机注册页面
 */
public class RegistPhoneActivity extends BaseActivity {

	//--------控件-------------
	//自定义标提
	private MyCustomButtonTitleWidget regist_phone_title;
	//手机号码、密码、验证码框
	EditText phone_number;
	private EditText phone_password;//手机密码框
	private EditText check_number;//验证码框
	TextView check_button;//发送验证码按钮
    private TextView accept_items;//用户协议
    //--------其他-------------
	//定时器
	volatile int timeTotal = 60;
	/**
	 * Created once in loadContentView; VerifyCodeCallback starts it only while hasSend is still
	 * false, because a Thread object can be started only once.
	 */
	Thread timeThread;
	//验证码
	String verifycode="";
	//后台获取到的手机号，与当前手机号进行比较，如果不同，手机号已修改。
	String mobileFromServer = "";
	/**
	 * Becomes true when the first code arrives and keeps the timer loop running; onDestroy sets it
	 * back to false so the loop ends.
	 */
	volatile boolean hasSend=false;
	/**
	 * Set when a failed submit puts the send button back to its idle text, so CountdownHandler
	 * stops writing the countdown over it; cleared again when a new code arrives.
	 */
	boolean hasChange=false;
	//版本号
	private String versionname;
	
	@Override
	public void loadContentView() {
		setContentView(R.layout.activity_regist_phone);
		// 自定义标提组件
		regist_phone_title = (MyCustomButtonTitleWidget) findViewById(R.id.regist_phone_title_widget);
		regist_phone_title.SetTitleText("注册新用户");
		regist_phone_title.SetLeftButton(R.drawable.title_back, new BackClickListener(this));
		//验证码按钮
		check_button = (TextView) findViewById(R.id.check_button);
		// The right-hand title text acts as the submit button, and the left button finishes the
		// activity.
		regist_phone_title.SetRightText("确定", new SubmitClickListener(this));
		//编辑框组件
		phone_number = (EditText) findViewById(R.id.regist_phone_number_edit);
		phone_password = (EditText) findViewById(R.id.regist_phone_password_edit);
		check_number = (EditText) findViewById(R.id.regist_check_number_edit);
		
		// 同意协议链接按钮
		accept_items = (TextView)findViewById(R.id.accept_items);
		//定时器
		timeThread = new Thread(new TimerThread(this));
		//设置超文本
		AgreementSpan agreementSpan = new AgreementSpan(this);
		Spannable spannable = FaceConversionUtil.getInstace().getExpressionString(this, getResources().getString(R.string.regist_accept_items));
		// Characters 7 to 18 of the agreement string get the colour and the click span, so the
		// resource text must keep the agreement words at those offsets; setSpan throws if the text
		// is shorter than 18 characters.
		spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_accept_color)), 7, 18, 0);
		spannable.setSpan(agreementSpan, 7, 18, 0);  
		accept_items.setText(spannable);
		// Without LinkMovementMethod, the TextView would not pass taps to the ClickableSpan.
		accept_items.setMovementMethod(LinkMovementMethod.getInstance());
		
		//获取版本号
		VersionBean versionBean = new VersionBean(Util.getVersion(RegistPhoneActivity.this), Util.getVersionName(RegistPhoneActivity.this), 0);
		// versionname is later put into the platform parameter of both the registration request
		// and the login request.
		versionname=versionBean.getName();
	}

	@Override
	public void initComponents() {}

	@Override
	public void addListeners() {
		check_button.setOnClickListener(new SendCodeClickListener(this));
	}

	@Override
	public void doProgress() {}

	/**
	 * Runs on the thread that built the activity, so TimerThread can change the button only by
	 * posting here. When timeTotal is reset to 60 and the thread has lowered it to 59, the button
	 * reads "59秒之后重发". At 0 or below, the button becomes clickable again.
	 */
	static class CountdownHandler extends Handler{
		final RegistPhoneActivity activity;
		CountdownHandler(RegistPhoneActivity activity){
			this.activity=activity;
		}
		@Override
		public void handleMessage(Message msg) {
			if (activity.timeTotal>0) {
				if (!activity.hasChange) {
					activity.check_button.setText(activity.timeTotal+ "秒之后重发");
				}
			}else{
				activity.check_button.setClickable(true);
				activity.check_button.setText("发送验证码");
				// The thread keeps lowering the value while hasSend is true, so every later tick
				// goes back into this branch and writes the idle label again.
				activity.timeTotal = -1;
			}
		}
	};
	Handler handler=new CountdownHandler(this);
	
	
	/**
	 * 返回按钮监听事件
	 */
	static class BackClickListener implements MyCustomButtonTitleWidget.OnLeftButtonClickListener{
		final RegistPhoneActivity activity;
		BackClickListener(RegistPhoneActivity activity){
			this.activity=activity;
		}
		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
	
	/**
	 * 确定按钮监听事件
	 */
	static class SubmitClickListener implements MyCustomButtonTitleWidget.OnRightTextClickListener{
		final RegistPhoneActivity activity;
		SubmitClickListener(RegistPhoneActivity activity){
			this.activity=activity;
		}
		@Override
		public void onClick(View v) {
			activity.submitNewMobile();
		}	
	}
	@Override
	protected void onDestroy() {
		// Clearing the flag lets TimerThread leave its loop at the next check, at most about one
		// sleep later.
		hasSend = false;
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		//统计时长
	    MobclickAgent.onPause(this);
		super.onPause();
	}
	@Override
	protected void onResume() {
		//统计时长
	    MobclickAgent.onResume(this);
		super.onResume();
	}
	static class TimerThread implements Runnable {
		final RegistPhoneActivity activity;
		TimerThread(RegistPhoneActivity activity){
			this.activity=activity;
		}
		
		public void run() {
			// Lowers timeTotal under the activity lock, which pairs with the reset to 60 in
			// VerifyCodeCallback, then posts one tick and sleeps one second. An interrupt is only
			// logged, and the loop goes on while hasSend stays true.
			while (activity.hasSend) {
				try {
					synchronized (activity) {
						activity.timeTotal = activity.timeTotal - 1;
					}
					activity.handler.sendEmptyMessage(0);
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 提交手机号、密码注册，提交前校验手机号、密码长度和验证码
	 */
	public void submitNewMobile(){
		//验证手机号是否正确
		if (!Util.isPhoneNumber(phone_number.getText().toString())){
			// Besides the toast, the send button is made usable again and hasChange is set, so the
			// countdown no longer overwrites its label.
			Toast.makeText(RegistPhoneActivity.this,"请输入正确的手机号~", Toast.LENGTH_SHORT).show();
			timeTotal = timeTotal - 1;
			check_button.setClickable(true);
			check_button.setText("发送验证码");
			hasChange = true;
			return;
		}
		// Passwords shorter than 6 characters are rejected before any network call.
		if (phone_password.getText()==null||phone_password.getText().toString()==null||phone_password.getText().toString().length()<6) {
			Toast.makeText(RegistPhoneActivity.this,"密码长度最小为6~", Toast.LENGTH_SHORT).show();
			return;
		}
		// mobileFromServer is filled in only when a code is requested, so an empty value means no
		// code was ever asked for.
		if (mobileFromServer==null||"".equals(mobileFromServer)) {
			Toast.makeText(RegistPhoneActivity.this,"请输入验证码~", Toast.LENGTH_SHORT).show();
			return;
		}else if ("".equals(mobileFromServer)||phone_number.getText().toString().equals(mobileFromServer)) {//手机号未修改
		}else {
			// The number was edited after the code request. The stored code is cleared, so a new
			// code must be requested for the new number.
			timeTotal = timeTotal - 1;
			check_button.setClickable(true);
			check_button.setText("发送验证码");
			hasChange=true;
			verifycode="";
			Toast.makeText(RegistPhoneActivity.this,"手机号已修改，请输入正确的验证码~", Toast.LENGTH_SHORT).show();
			return;
		}
		//验证码不为空，且和返回值一致，才能提交。
		if (check_number.getText()==null||check_number.getText().toString()==null||!(check_number.getText().toString().equals(verifycode))){
			timeTotal = timeTotal - 1;
			check_button.setClickable(true);
			check_button.setText("发送验证码");
			hasChange=true;
			Toast.makeText(RegistPhoneActivity.this,"请输入正确的验证码~", Toast.LENGTH_SHORT).show();
			return;
		}
		String mobile = String.valueOf(phone_number.getText().toString());
		String pwd = String.valueOf(phone_password.getText().toString());
		//前往
		showProgressDialog();
		Reg_Login_Parse reg_Login_Parse = new Reg_Login_Parse();
		Map<String, String> paramLog = new HashMap<String, String>();
		paramLog.put("mobile", mobile);
		// Only the MD5 hash of the password goes into the registration request, while the plain
		// password is handed to the callback for later steps.
		paramLog.put("password", Util.MD5(String.valueOf(pwd)));
		// With versionname "1.2" on release 4.4 at SDK level 19, this gives
		// "android1.2,SDK4.4,INT19".
		paramLog.put("platform", "android"+versionname+",SDK"+Build.VERSION.RELEASE+",INT"+Build.VERSION.SDK_INT);
		Request<RegLogin> request = new Request<RegLogin>(
				"https://www.app-host.example/index.php/mobile/regist/reg_login_param",paramLog, reg_Login_Parse);
		this.getDataFromServer(request, new RegLoginCallback(this,mobile,pwd), "正在提交...");		
	}
	
	static class RegLoginCallback implements BaseActivity.RequestCallback<RegLogin>{
		final RegistPhoneActivity activity;
		private final String mobile;
		private final String password;
		RegLoginCallback(RegistPhoneActivity activity,String mobile,String password){
			this.activity=activity;
			this.mobile=mobile;
			this.password=password;
		}
		
		@Override
		public void progressDate(RegLogin t) {
			if (t!=null) {
				// On success the identity step opens with the user id, the phone number sent as
				// user_email, and the plain password.
				if("ok".equals(t.getResult())){
					activity.closeProgressDialog();
					activity.startActivity(new Intent(activity, RegistIdentifyActivity.class)
						.putExtra("user_id", t.getUserid())
						.putExtra("user_email", mobile)
						.putExtra("user_pwd", password));
				}else if (t.getErrtype()==-2) {
					// The progress dialog stays open here; LoginCallback closes it when the login
					// request returns.
					activity.check_to_login(mobile, password);
				}else {
					// Any other error shows the server's text, or a default message, and resets
					// the send button as a failed check does.
					activity.closeProgressDialog();
					Toast.makeText(activity,t.getErrinfo()!=null ? t.getErrinfo() : "提交失败!",Toast.LENGTH_SHORT).show();
					activity.timeTotal = activity.timeTotal - 1;
					activity.check_button.setClickable(true);
					activity.check_button.setText("发送验证码");
					activity.hasChange = true;
				}
			}else{
				activity.closeProgressDialog();
				activity.timeTotal = activity.timeTotal - 1;
				activity.check_button.setClickable(true);
				activity.check_button.setText("发送验证码");
				activity.hasChange = true;
				Toast.makeText(activity,"提交失败!", Toast.LENGTH_SHORT).show();
			}
		}
	}

	final void check_to_login(final String mobile,final String password){
		UserLoginPaser userload=new UserLoginPaser();
		Map<String, String> paramLog = new HashMap<String, String>();
		// The login endpoint takes the phone number under the email key and the hashed password
		// under md5pwd.
		paramLog.put("email", mobile);
		paramLog.put("md5pwd", Util.MD5(String.valueOf(password)));
		paramLog.put("platform", "android"+versionname+",SDK"+Build.VERSION.RELEASE+",INT"+Build.VERSION.SDK_INT);
		Request<LoginResult> request = new Request<LoginResult>(
				"https://www.app-host.example/index.php/mobile/data/login",paramLog, userload);
		this.getDataFromServer(request, new LoginCallback(this,mobile,password), "正在登录...");
	}
	
	static class LoginCallback implements BaseActivity.RequestCallback<LoginResult>{
		final RegistPhoneActivity activity;
		private final String name;
		private final String password;
		LoginCallback(RegistPhoneActivity activity,String name,String password){
			this.activity=activity;
			this.name=name;
			this.password=password;
		}
		
		@Override
		public void progressDate(LoginResult t) {
			// The dialog is closed first, so every path below starts with it dismissed.
			activity.closeProgressDialog();
			if (t == null) {
				Toast.makeText(activity, activity.getResources().getString(R.string.login_faild),Toast.LENGTH_SHORT).show();
				return;
			}
			if (t.getErrtype() != 0) {
				Toast.makeText(activity,t.getErrinfo(), Toast.LENGTH_SHORT).show();
				return;
			}
			//如果正在注册，则回到注册界面。
			if(t.getUserinfo().getRegstep()!=0&&t.getUserinfo().getRegstep()!=4){
				int regstep = t.getUserinfo().getRegstep();
				Toast.makeText(activity,"请完善您的注册信息", Toast.LENGTH_SHORT).show();
				//跳转到相关的页面
				switch (regstep) {
				case 2:
					activity.startActivity(new Intent(activity, RegistIdentifyActivity.class)
									.putExtra("user_id", t.getUserinfo().getUserid())
									.putExtra("user_email", name.toString())
									.putExtra("user_pwd", password.toString()));
					break;
				case 3:
					activity.startActivity(new Intent(activity, RegistRealInfoActivity.class)
									.putExtra("user_id", t.getUserinfo().getUserid())
									.putExtra("user_email", name.toString())
									.putExtra("user_pwd", password.toString()));
					break;
				}
			}else{
				// For regstep 0 or 4, a fresh session id is registered as this user's push alias
				// with type "1", and PushCallback finishes the login.
				String push_id = activity.getSessionId(t.getUserinfo().getUserid());
				Simple_Paser paser=new Simple_Paser();
				Map<String, String> paramLog = new HashMap<String, String>();
				paramLog.put("userid", String.valueOf(t.getUserinfo().getUserid()));
				paramLog.put("type", "1");
				paramLog.put("alias", push_id);
				Request<SimpleResult> pushRequest = new Request<SimpleResult>(
						"http://www.app-host.example/index.php/mobile/data/phone_insertpush",paramLog, paser);
				activity.getDataFromServer(pushRequest, new PushCallback(this,t,name,push_id,password), "longin...");
			}
		}
	}
	
	static class PushCallback implements BaseActivity.RequestCallback<SimpleResult>{
		final LoginCallback listener;
		private final LoginResult loginResult;
		private final String name;
		private final String sessionId;
		private final String password;
		
		PushCallback(LoginCallback listener,LoginResult loginResult,String name,String sessionId,String password){
			this.listener=listener;
			this.loginResult=loginResult;
			this.name=name;
			this.sessionId=sessionId;
			this.password=password;
		}
		
		@Override
		public void progressDate(SimpleResult t) {
			// A null or non-ok answer does nothing here, so the user stays on this screen.
			if (t != null && "ok".equals(t.getResult())) {
				SharedPreferences sp = listener.activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
				Editor editor = sp.edit();
				editor.putLong("userid", loginResult.getUserinfo().getUserid());
				editor.putString("userkey", loginResult.getUserinfo().getKey());
				// regstep 0: registered and passed review (4: finished, still under review)
				editor.putBoolean("registpass", loginResult.getUserinfo().getRegstep() == 0);
				editor.putString("useremail", name);
				//保存alias 下次登陆用
				editor.putString("userpushid", sessionId);
				// These two flags are set to true with each successful login, together with the
				// user data above.
				editor.putBoolean("changed", true);
				editor.putBoolean("refreshfriend", true);
				// commit writes synchronously, so the values are stored before the chat connection
				// reconnects and the next screen starts.
				editor.commit();
				ChatConnectionManager.getInstance().reconnect();
				StringBuffer sb = new StringBuffer();
				// The XMPP user name is the numeric user id followed by the fixed host domain.
				sb.append(String.valueOf(loginResult.getUserinfo().getUserid())).append("@vps.app-host.example");
				SharedPreferences preferences = listener.activity.getSharedPreferences("xmpp_account", Context.MODE_PRIVATE);
				String xAccount = preferences.getString("account", null);
				// 判断已有xmpp登录用户名
				if (TextUtils.isEmpty(xAccount)) {
					String userName = sb.toString();
					String passWord = password;
					if (userName != null && passWord != null)
						listener.activity.login(userName, Util.MD5(String.valueOf(passWord)));
				}
				
				//页面跳转
				listener.activity.startActivity(new Intent(listener.activity,MainTabActivity.class));
				
				//--------------JPush提醒-----------------
				JPushInterface.setDebugMode(false);
				JPushInterface.init(listener.activity.getApplicationContext());
				
				Set<String> uid = new LinkedHashSet<String>(); 
				uid.add(String.valueOf(loginResult.getUserinfo().getUserid()));
				// The alias argument is null, and the single tag is the user id as a string.
				JPushInterface.setAliasAndTags(listener.activity.getApplicationContext(), null, uid);
				JPushInterface.resumePush(listener.activity.getApplicationContext());
				// Closing this activity leaves the main tab screen as the visible one.
				listener.activity.finish();
			}
		}
	}
	
	/**
	 * Stores the id returned by AccountManager under "account", the key PushCallback checks before
	 * creating another XMPP account.
	 */
	private void saveAccount(String mUserName) {
		SharedPreferences preferences = getSharedPreferences("xmpp_account", Context.MODE_PRIVATE);
		Editor mEditor = preferences.edit();
		mEditor.putString("account", mUserName);
		mEditor.commit();
	}
	
	final void login(final String xName, final String xPwd) {
		// The first registered account type is used for the new account.
		final List<AccountType> accountTypes = AccountManager.getInstance().getAccountTypes();
		// 创建XMPP 账户
		String mAccount = null;
		try {
			mAccount = AccountManager.getInstance().addAccount(xName, xPwd,
					accountTypes.get(0), true, true, false);
		} catch (NetworkException e) {
			// 创建失败时不保存账户
			Toast.makeText(this, "请检查您的网络～", Toast.LENGTH_SHORT).show();
		}
		// After a NetworkException, mAccount stays null and nothing is saved, so the next
		// successful login tries again.
		if (mAccount != null) {
			saveAccount(mAccount);
		}
	}
	
	final String getSessionId(long userid){
		StringBuffer sb = new StringBuffer();
		// "hh" is the 12-hour clock, so 15:07:09 becomes 030709.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddhhmmss");
		// For user 1234 this gives "1234-session-", then 14 digits for year, month, day, hour,
		// minute and second, then 8 random characters.
		sb.append(String.valueOf(userid)).append("-session-").append(formatter.format(new Date())).append(StringUtils.randomString(8));
		return sb.toString();
	}
	
	/**
	 * 发送验证码按钮监听事件
	 */
	static class SendCodeClickListener implements View.OnClickListener{
		final RegistPhoneActivity activity;
		SendCodeClickListener(RegistPhoneActivity activity){
			this.activity=activity;
		}
		
		@Override
		public void onClick(View v) {
			//手机号验证
			if (!Util.isPhoneNumber(activity.phone_number.getText().toString())){
				Toast.makeText(activity,"请输入正确的手机号！", Toast.LENGTH_SHORT).show();
				return;
			}
			String mobile = String.valueOf(activity.phone_number.getText().toString());
			// The number is recorded before the reply arrives, so submitNewMobile can detect a
			// later edit even if the request fails.
			activity.mobileFromServer = mobile;
			VeriyCode_Paser veriyCode_Paser = new VeriyCode_Paser();
			Map<String, String> paramLog = new HashMap<String, String>();
			paramLog.put("mobile", mobile);
			// A code already received is sent back with a new request.
			if (activity.verifycode!=null && !"".equals(activity.verifycode)) {
				paramLog.put("verifycode", activity.verifycode);
			}
			
			Request<VeriyCode> request = new Request<VeriyCode>("http://www.app-host.example/index.php/mobile/data/phone_getVeriyCode",paramLog, veriyCode_Paser);
			activity.getDataFromServer(request, new VerifyCodeCallback(this), "正在获取验证码");
		}
	}
	
	static class VerifyCodeCallback implements BaseActivity.RequestCallback<VeriyCode>{
		final SendCodeClickListener listener;
		VerifyCodeCallback(SendCodeClickListener listener){
			this.listener=listener;
		}
		@Override
		public void progressDate(VeriyCode t) {
			// A null or non-ok reply is ignored, and the button keeps its current state.
			if (t!=null) {
				if("ok".equals(t.getResult())){
					listener.activity.verifycode = t.getVerifycode();
					if (listener.activity.verifycode!=null) {
						// The thread is started only on the first code; later codes only reset the
						// counter to 60 under the same lock the thread uses.
						if (!listener.activity.hasSend) {
							listener.activity.hasSend=true;
							listener.activity.timeThread.start();
						}
						// The button stays unclickable until the countdown reaches 0 or a failed
						// submit re-enables it.
						listener.activity.check_button.setClickable(false);
						listener.activity.hasChange=false;
						synchronized (listener.activity) {
							listener.activity.timeTotal=60;
						}
					}
				}
			}
		}
	}
	
	static class AgreementSpan extends ClickableSpan{
		final RegistPhoneActivity activity;
		AgreementSpan(RegistPhoneActivity activity){
			this.activity=activity;
		}
		@Override
		public void onClick(View widget) {
			// Opens the user agreement page in NoticeWebActivity, passing its title and web
			// address as extras.
			activity.startActivity(new Intent(activity,NoticeWebActivity.class)
										.putExtra("notice_page_title", "用户协议")
										.putExtra("notice_page_weburl", "http://www.app-host.example/index.php/viewer/page/contract"));
		}
		
	}
}
