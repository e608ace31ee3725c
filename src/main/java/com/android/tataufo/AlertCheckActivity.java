/*
 * A minimal screen built in code with a title and one text line. The only input it reads is the
 * have_letter extra, which defaults to 0. When that value is 4, the line says no letter has
 * arrived yet; otherwise it stays empty. The other lifecycle hooks are empty.
 */
package com.android.tataufo;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.android.telvara.BaseActivity;

/**
 * 信件: the letter view of a match (matchid, pairid); have_letter 4 means no letter yet.
 */
public class AlertCheckActivity extends BaseActivity {

	private LinearLayout root;
	private TextView titleView;
	private TextView contentView;

	@Override
	public void loadContentView() {
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(this);
		titleView.setTextSize(18);
		titleView.setText("信件");
		contentView = new TextView(this);
		root.addView(titleView);
		root.addView(contentView);
		setContentView(root);
	}

	@Override
	public void initComponents() {
		int haveLetter = getIntent().getIntExtra("have_letter", 0);
		contentView.setText(haveLetter == 4 ? "还没有收到信" : "");
	}

	@Override
	public void addListeners() {
	}

	@Override
	public void doProgress() {
	}

}
