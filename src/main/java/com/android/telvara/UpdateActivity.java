/*
 * Builds a vertical layout in code with a title TextView and a body TextView. It then fills both
 * from the serialized "eventDetail" intent extra. Without that extra, the placeholder title 活动
 * stays and the body is left empty.
 */
package com.android.telvara;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.android.telvara.model.EventDetail;

/**
 * 活动详情: shows the event passed as eventDetail (title and text).
 */
public class UpdateActivity extends BaseActivity {

	private LinearLayout root;
	private TextView titleView;
	private TextView contentView;

	@Override
	public void loadContentView() {
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(this);
		titleView.setTextSize(18);
		titleView.setText("活动");
		contentView = new TextView(this);
		root.addView(titleView);
		root.addView(contentView);
		setContentView(root);
	}

	@Override
	public void initComponents() {
		// This relies on loadContentView having created titleView and contentView first.
		EventDetail eventDetail = (EventDetail) getIntent().getSerializableExtra("eventDetail");
		if (eventDetail != null) {
			titleView.setText(eventDetail.getTitle());
			contentView.setText(eventDetail.getBody());
		}
	}

	@Override
	public void addListeners() {
	}

	@Override
	public void doProgress() {
	}

}
