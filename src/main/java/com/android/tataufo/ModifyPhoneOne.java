/*
 * First of three steps for changing the account phone: the user re-enters their password before
 * moving on. initComponents formats the email stored under "useremail" in the "userinfo"
 * preferences into the description and binds the views. addListeners wires the next button, the
 * password field and its two icons to helper listeners. checkPassword queues CheckPasswordTask on
 * the shared executor, and a ModifyPhoneOneHandler is built for this activity alongside it.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvara.tatalib.util.TaskExecutor;
import com.android.telvara.widget.MyCustomButtonTitleWidget;

public class ModifyPhoneOne extends BaseActivity {

	private MyCustomButtonTitleWidget titleBar;
	private TextView descText;
	private SharedPreferences prefs;
	private String userEmail;
	String inputPassword;
	Context context = this;

	Boolean passwordVisible = false;
	ImageView checkPwdIcon;
	ImageView clearPasswordIcon;
	EditText passwordEdit;

	private Button nextButton;

	@Override
	public void doProgress() {
		// Next starts unclickable and the password field takes focus; updateNextButton is what
		// makes the button clickable again.
		nextButton.setClickable(false);
		passwordEdit.requestFocus();
	}

	final void updateNextButton() {
		// Any non-empty text, even spaces, enables next with the blue style; empty text disables
		// it and greys it out.
		boolean valid = !TextUtils.isEmpty(passwordEdit.getText().toString());
		nextButton.setClickable(valid);
		if (valid) {
			nextButton.setBackgroundResource(R.drawable.round_rect_blue_selector);
			nextButton.setTextColor(getResources().getColor(R.color.white));
		} else {
			nextButton.setBackgroundResource(R.drawable.round_rect_grey);
			nextButton.setTextColor(getResources().getColor(
					R.color.username_content));
		}
	}

	@Override
	public void initComponents() {
		prefs = context.getSharedPreferences("userinfo",
				android.content.Context.MODE_PRIVATE);
		// A missing email falls back to an empty string, which is still formatted into the
		// description.
		userEmail = prefs.getString("useremail", "");

		titleBar = (MyCustomButtonTitleWidget) findViewById(R.id.change_phone_title);
		titleBar.setTitle(this.getString(R.string.account_phone_change)
				+ "(1/3)");
		titleBar.setLeftButton(R.drawable.head_back1, new ModifyPhoneOneBackListener(this));

		descText = (TextView) findViewById(R.id.change_phone_des);
		descText.setText(this.getString(R.string.change_phone_des, userEmail));

		clearPasswordIcon = (ImageView) findViewById(R.id.clear_password);
		passwordEdit = (EditText) findViewById(R.id.login_pwd_edit);
		checkPwdIcon = (ImageView) findViewById(R.id.check_pwd);
		nextButton = (Button) findViewById(R.id.next_btn);
	}

	final void checkPassword(String password) {
		// Verification runs on the background executor rather than on the UI thread.
		TaskExecutor.getInstance().execute(new CheckPasswordTask(this, password));
	}

	Handler handler = new ModifyPhoneOneHandler(this);

	@Override
	public void addListeners() {
		nextButton.setOnClickListener(new NextClickListener(this));
		passwordEdit.addTextChangedListener(new PasswordTextWatcher(this));
		passwordEdit.setOnKeyListener(new PasswordKeyListener(this));
		clearPasswordIcon.setOnClickListener(new ClearPasswordListener(this));
		checkPwdIcon.setOnClickListener(new CheckPasswordIconListener(this));
	}

	@Override
	public void loadContentView() {
		this.setContentView(R.layout.modify_phone_one);
	}

	@Override
	public void onBackPressed() {
		// Back closes this step directly.
		finish();
	}

}
