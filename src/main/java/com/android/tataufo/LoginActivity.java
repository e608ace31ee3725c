/*
 * Login screen built on BaseActivity's hooks: loadContentView sets the layout, initComponents
 * looks up views and reads the version name, addListeners attaches listeners to those views, and
 * doProgress pre-fills an email from the intent. check_to_login sends credentials through
 * getDataFromServer with a parser and LoginResultCallback, while login adds a chat account through
 * AccountManager and stores the result. initComponents must run before addListeners and
 * check_to_login, since both use what it sets.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.tataufo.model.Request;
import com.android.tataufo.model.VersionBean;
import com.android.tataufo.parser.UserLoginPaser;
import com.android.tataufo.util.AppManager;
import com.android.tataufo.util.Util;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.dorrotro.android.data.NetworkException;
import com.dorrotro.android.data.account.AccountManager;
import com.dorrotro.android.data.account.AccountType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.util.StringUtils;

public class LoginActivity extends BaseActivity
{
  EditText et_pwd;
  EditText et_uName;
  private Button login_btn;
  private MyCustomButtonTitleWidget logintitle;
  String password;
  SharedPreferences sp;
  private TextView tv_forget_pass;
  private String versionname;

  /**
   * md5Password is sent as given under md5pwd, with no hashing here. The platform field joins
   * version name, OS release and API level: version name 2.1 on release 4.4 with API 19 gives
   * android2.1,SDK4.4,INT19.
   */
  final void check_to_login(String email, String md5Password)
  {
    UserLoginPaser loginParser = new UserLoginPaser();
    Map params = new HashMap<>();
    params.put("email", email);
    params.put("md5pwd", md5Password);
    params.put("platform", "android" + this.versionname + ",SDK" + Build.VERSION.RELEASE + ",INT" + Build.VERSION.SDK_INT);
    getDataFromServer(new Request<>("https://www.service.example/index.php/mobile/data/login", params, loginParser),
        new LoginResultCallback(this, email, md5Password), "正在登录...");
  }

  /**
   * Joins userId, the literal -session-, a yyyyMMddhhmmss timestamp and 8 random characters, so
   * userId 42 gives 42-session- followed by 14 digits and 8 characters; hh is the 12-hour clock,
   * so morning and afternoon share digits.
   */
  final String getSessionId(long userId)
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append(String.valueOf(userId)).append("-session-");
    return buffer.append(new SimpleDateFormat("yyyyMMddhhmmss").format(new Date()))
        .append(StringUtils.randomString(8)).toString();
  }

  final void login(String user, String pwd)
  {
    // Takes the first registered account type; an empty list throws here, outside the try.
    AccountType accountType = AccountManager.getInstance().getAccountTypes().get(0);
    String account = null;
    try
    {
      account = AccountManager.getInstance().addAccount(user, pwd, accountType, true, true, false);
    }
    catch (NetworkException e)
    {
      e.printStackTrace();
      Toast.makeText(this, "聊天登录失败", Toast.LENGTH_SHORT).show();
    }
    // account stays null after a NetworkException, so nothing is saved when the chat login fails.
    if (account != null)
      saveAccount(account);
  }

  private void saveAccount(String account)
  {
    // commit writes synchronously; the account key in the xmpp_account file holds the string
    // addAccount returned.
    SharedPreferences.Editor editor = getSharedPreferences("xmpp_account", Context.MODE_PRIVATE).edit();
    editor.putString("account", account);
    editor.commit();
  }

  @Override
  public void addListeners()
  {
    this.login_btn.setOnClickListener(new LoginButtonClickListener(this));
    this.tv_forget_pass.setOnClickListener(new ForgetPasswordClickListener(this));
    this.et_pwd.setOnKeyListener(new LoginEnterKeyListener(this));
  }

  @Override
  public void doProgress()
  {
    String email = getIntent().getStringExtra("registed_email");
    // Only a non-empty extra pre-fills the user name, and focus then moves to the password field.
    if (!TextUtils.isEmpty(email))
    {
      this.et_uName.setText(email);
      this.et_pwd.requestFocus();
    }
  }

  @Override
  public void initComponents()
  {
    AppManager.getAppManager().addActivity(this);
    this.logintitle = ((MyCustomButtonTitleWidget)findViewById(R.id.login_title));
    this.logintitle.SetTitleText("登录");
    this.logintitle.SetLeftButton(R.drawable.title_back, new LoginBackClickListener(this));
    this.logintitle.SetRightText("注册", new LoginRegisterClickListener(this));
    this.et_uName = ((EditText)findViewById(R.id.login_username));
    this.et_pwd = ((EditText)findViewById(R.id.login_password));
    this.login_btn = ((Button)findViewById(R.id.login_btn));
    this.tv_forget_pass = ((TextView)findViewById(R.id.login_forget_pass));
    this.tv_forget_pass.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    // Only the name of the VersionBean is kept; it feeds the platform string built in
    // check_to_login.
    this.versionname = new VersionBean(Util.getVersion(this), Util.getVersionName(this), 0).getName();
  }

  @Override
  public void loadContentView()
  {
    setContentView(R.layout.activity_login);
  }

  @Override
  public void onBackPressed()
  {
    finish();
  }
}
