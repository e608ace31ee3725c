/*
 * Final step of the phone change: shows the "(3/3)" title and a description formatted with the
 * email stored under "useremail" in the "userinfo" preferences. The done button goes to
 * DoneClickListener, and back simply finishes the screen.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.TextView;

import com.android.telvara.widget.MyCustomButtonTitleWidget;

public class ModifyPhoneThree extends BaseActivity {

	private MyCustomButtonTitleWidget titleBar;
	private TextView descText;
	private SharedPreferences prefs;
	private String userEmail;
	Context context = this;

	private Button doneButton;

	@Override
	public void doProgress() {
	}

	@Override
	public void initComponents() {
		prefs = context.getSharedPreferences("userinfo",
				android.content.Context.MODE_PRIVATE);
		// A missing email yields an empty string inside the description text.
		userEmail = prefs.getString("useremail", "");
		titleBar = (MyCustomButtonTitleWidget) findViewById(R.id.change_phone_title);
		titleBar.setTitle(this.getString(R.string.account_phone_change)
				+ "(3/3)");
		titleBar.setLeftButton(R.drawable.head_back1, new ModifyPhoneThreeBackListener(
				this));

		descText = (TextView) findViewById(R.id.change_phone_des);
		descText.setText(this
				.getString(R.string.change_phone_des3, userEmail));
		doneButton = (Button) findViewById(R.id.done_button);
	}

	@Override
	public void addListeners() {
		doneButton.setOnClickListener(new DoneClickListener(this));
	}

	@Override
	public void loadContentView() {
		this.setContentView(R.layout.modify_phone_three);
	}

	@Override
	public void onBackPressed() {
		// Back only closes this screen.
		finish();
	}

}
