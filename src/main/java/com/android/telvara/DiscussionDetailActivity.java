package com.android.telvara;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.android.telvara.model.Discussion1;

/**
 * 帖子详情: shows the discussion passed as key_discussion (title, author, text).
 */
public class DiscussionDetailActivity extends BaseActivity {

	private LinearLayout root;
	private TextView titleView;
	private TextView contentView;

	@Override
	public void loadContentView() {
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(this);
		titleView.setTextSize(18);
		titleView.setText("帖子");
		contentView = new TextView(this);
		root.addView(titleView);
		root.addView(contentView);
		setContentView(root);
	}

	@Override
	public void initComponents() {
		Discussion1 discussion = (Discussion1) getIntent().getSerializableExtra("key_discussion");
		if (discussion != null) {
			titleView.setText(discussion.getTitle());
			contentView.setText(discussion.getCreated_by_name() + "\n\n" + discussion.getBody());
		}
	}

	@Override
	public void addListeners() {
	}

	@Override
	public void doProgress() {
	}

}
