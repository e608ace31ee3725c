/*
 * Builds a vertical layout in code, with a fixed title above one text line, then fills the text
 * from the userinfo preferences. loadContentView must run before initComponents, because
 * initComponents writes to the contentView it creates.
 */
package com.android.telvara;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 我的主页: the signed-in user's own name, from the userinfo prefs.
 */
public class MyCenter extends BaseActivity {

	private LinearLayout root;
	private TextView titleView;
	private TextView contentView;

	@Override
	public void loadContentView() {
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(this);
		titleView.setTextSize(18);
		titleView.setText("我的主页");
		contentView = new TextView(this);
		root.addView(titleView);
		root.addView(contentView);
		setContentView(root);
	}

	@Override
	public void initComponents() {
		SharedPreferences userinfo = getSharedPreferences("userinfo", MODE_PRIVATE);
		// Missing keys read as empty strings, so a user with no saved data sees only a line break.
		contentView.setText(userinfo.getString("user_garden_name", "") + "\n" + userinfo.getString("realname", ""));
	}

	@Override
	public void addListeners() {
	}

	@Override
	public void doProgress() {
	}

}
