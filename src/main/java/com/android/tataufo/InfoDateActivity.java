/*
 * Builds a vertical layout in code with a fixed title and an empty text view, then fills the text
 * view from the SelfDetailInfo extra. loadContentView must run before initComponents, because
 * initComponents writes into the contentView that loadContentView creates.
 */
package com.android.tataufo;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.android.telvara.BaseActivity;
import com.android.telvara.model.SelfDetailInfo;

/**
 * 资料预览: shows the profile passed as bundle_detail_info.
 */
public class InfoDateActivity extends BaseActivity {

	private LinearLayout root;
	private TextView titleView;
	private TextView contentView;

	@Override
	public void loadContentView() {
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(this);
		titleView.setTextSize(18);
		titleView.setText("个人资料");
		contentView = new TextView(this);
		root.addView(titleView);
		root.addView(contentView);
		setContentView(root);
	}

	@Override
	public void initComponents() {
		// Without the extra, getSerializableExtra returns null and the content stays empty;
		// otherwise username, university and college each get a line of their own.
		SelfDetailInfo info = (SelfDetailInfo) getIntent().getSerializableExtra("bundle_detail_info");
		if (info != null)
			contentView.setText(info.getUsername() + "\n" + info.getUniversity() + "\n" + info.getCollege());
	}

	@Override
	public void addListeners() {
	}

	@Override
	public void doProgress() {
	}

}
