/*
 * Builds a title and a text line in code, then fills the text with the nickname and username of
 * the AttendeeDetail passed as the serializable extra viewuser.
 */
package com.android.telvara;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.android.telvara.model.AttendeeDetail;

/**
 * 个人主页: shows the person passed as viewuser.
 */
public class PersonalDetailActivity extends BaseActivity {

	private LinearLayout root;
	private TextView titleView;
	private TextView contentView;

	@Override
	public void loadContentView() {
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(this);
		titleView.setTextSize(18);
		titleView.setText("个人主页");
		contentView = new TextView(this);
		root.addView(titleView);
		root.addView(contentView);
		setContentView(root);
	}

	@Override
	public void initComponents() {
		AttendeeDetail user = (AttendeeDetail) getIntent().getSerializableExtra("viewuser");
		// Without a viewuser extra the text stays empty and only the title shows.
		if (user != null)
			contentView.setText(user.getNickname() + "\n" + user.getUsername());
	}

	@Override
	public void addListeners() {
	}

	@Override
	public void doProgress() {
	}

}
