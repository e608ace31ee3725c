/*
 * Shows a fixed title over a text view that lists the stored followed names, one per line; nothing
 * is edited or sent. loadContentView builds the views and must run before initComponents, which
 * reads the prefs and fills in the text.
 */
package com.android.tataufo;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.android.telvara.BaseActivity;

/**
 * 我的关注: the people the user follows, kept in the userinfo prefs under "myfocus" (comma separated names).
 */
public class MyFocusActivity extends BaseActivity {

	private LinearLayout root;
	private TextView titleView;
	private TextView contentView;

	@Override
	public void loadContentView() {
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(this);
		titleView.setTextSize(18);
		titleView.setText("我的关注");
		contentView = new TextView(this);
		root.addView(titleView);
		root.addView(contentView);
		setContentView(root);
	}

	@Override
	public void initComponents() {
		SharedPreferences userinfo = getSharedPreferences("userinfo", MODE_PRIVATE);
		String focus = userinfo.getString("myfocus", "");
		// A missing or empty value shows the placeholder. Otherwise each comma becomes a line
		// break, so "a,b" shows a and b on two lines.
		contentView.setText(focus.length() == 0 ? "还没有关注任何人" : focus.replace(",", "\n"));
	}

	@Override
	public void addListeners() {
	}

	@Override
	public void doProgress() {
	}

}
