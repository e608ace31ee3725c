/*
 * Screen with a vertical layout that holds a title text and an empty content view. The other
 * lifecycle hooks have no work to do.
 */
package com.android.tataufo;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.android.telvara.BaseActivity;

/**
 * 历史缘分: opened for a past match; shows the screen's title.
 */
public class HistoryListActivity extends BaseActivity {

	private LinearLayout root;
	private TextView titleView;
	private TextView contentView;

	@Override
	public void loadContentView() {
		// The content view is never filled, so the screen shows only its title.
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(this);
		titleView.setTextSize(18);
		titleView.setText("历史缘分");
		contentView = new TextView(this);
		root.addView(titleView);
		root.addView(contentView);
		setContentView(root);
	}

	@Override
	public void initComponents() {
	}

	@Override
	public void addListeners() {
	}

	@Override
	public void doProgress() {
	}

}
