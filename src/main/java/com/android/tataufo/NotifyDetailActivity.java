/*
 * Builds a vertical layout in code that holds a title view and an empty text view. initComponents
 * then fills the title from the intent and appends a web view, which loads the "key" extra when
 * that extra is present.
 */
package com.android.tataufo;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.android.telvara.BaseActivity;

/**
 * 通知详情: shows the page at the address passed as "key", titled "title".
 */
public class NotifyDetailActivity extends BaseActivity {

	private LinearLayout root;
	private TextView titleView;
	private TextView contentView;

	@Override
	public void loadContentView() {
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(this);
		titleView.setTextSize(18);
		titleView.setText("");
		contentView = new TextView(this);
		root.addView(titleView);
		root.addView(contentView);
		setContentView(root);
	}

	@Override
	public void initComponents() {
		String title = getIntent().getStringExtra("title");
		String url = getIntent().getStringExtra("key");
		// A missing title extra is shown as an empty string.
		titleView.setText(title == null ? "" : title);
		// root must already exist here, so initComponents relies on loadContentView having run
		// first.
		WebView web = new WebView(this);
		root.addView(web);
		if (url != null)
			web.loadUrl(url);
	}

	@Override
	public void addListeners() {
	}

	@Override
	public void doProgress() {
	}

}
