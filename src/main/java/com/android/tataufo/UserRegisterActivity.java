/*
 * Builds its screen in code rather than from a layout: a vertical column with a title and a
 * message, to which initComponents adds a login button. loadContentView has to run before
 * initComponents, because initComponents uses root and contentView.
 */
package com.android.tataufo;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.android.telvara.BaseActivity;

/**
 * 注册入口: shown instead of today's matches when no one is signed in; leads to sign-in.
 */
public class UserRegisterActivity extends BaseActivity {

	private LinearLayout root;
	private TextView titleView;
	private TextView contentView;

	@Override
	public void loadContentView() {
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(this);
		titleView.setTextSize(18);
		titleView.setText("注册");
		contentView = new TextView(this);
		root.addView(titleView);
		root.addView(contentView);
		setContentView(root);
	}

	@Override
	public void initComponents() {
		contentView.setText("登录后即可查看每日缘分");
		Button login = new Button(this);
		login.setText("登录");
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserRegisterActivity.this, LoginActivity.class));
				// Finishing after starting LoginActivity takes this screen off the back stack, so
				// going back from login does not return here.
				finish();
			}
		});
		root.addView(login);
	}

	@Override
	public void addListeners() {
	}

	@Override
	public void doProgress() {
	}

}
