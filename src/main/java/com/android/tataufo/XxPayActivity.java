package com.android.tataufo;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.android.telvara.BaseActivity;

/**
 * 星星糖支付: buying candy with money, opened by the candy page's buy button and by the shop's candy
 * item (whose result 1 means paid). No payment service stands in here, so it shows the user's candy
 * count (prefs userinfo.candytocal) and never reports a payment.
 */
public class XxPayActivity extends BaseActivity {

	private LinearLayout root;
	private TextView titleView;
	private TextView contentView;

	@Override
	public void loadContentView() {
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(this);
		titleView.setTextSize(18);
		titleView.setText("星星糖支付");
		contentView = new TextView(this);
		root.addView(titleView);
		root.addView(contentView);
		setContentView(root);
	}

	@Override
	public void initComponents() {
		int candy = getSharedPreferences("userinfo", MODE_PRIVATE).getInt("candytocal", 0);
		contentView.setText("我的星糖: " + candy);
	}

	@Override
	public void addListeners() {
	}

	@Override
	public void doProgress() {
	}

}
