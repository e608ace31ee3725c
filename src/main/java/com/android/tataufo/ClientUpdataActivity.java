/*
 * Builds a payment screen in code: a title, the goods name and price read from the launching
 * intent, and a pay button. loadContentView must run before initComponents, because initComponents
 * writes into contentView and root, which loadContentView creates. Tapping pay only shows a
 * notice, sets RESULT_CANCELED and closes the screen.
 */
package com.android.tataufo;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.android.telvara.BaseActivity;

/**
 * 支付确认: shows the goods (result_goodname) and price (result_goodprice); no payment channel is available here, so it returns RESULT_CANCELED.
 */
public class ClientUpdataActivity extends BaseActivity {

	private LinearLayout root;
	private TextView titleView;
	private TextView contentView;

	@Override
	public void loadContentView() {
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(this);
		titleView.setTextSize(18);
		titleView.setText("支付");
		contentView = new TextView(this);
		root.addView(titleView);
		root.addView(contentView);
		setContentView(root);
	}

	@Override
	public void initComponents() {
		String name = getIntent().getStringExtra("result_goodname");
		String price = getIntent().getStringExtra("result_goodprice");
		// Missing extras print as "null" through string concatenation, e.g. name "Tea" with no
		// price gives "Tea  ¥null".
		contentView.setText(name + "  ¥" + price);
		Button pay = new Button(this);
		pay.setText("支付");
		pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(ClientUpdataActivity.this, "暂不支持支付", Toast.LENGTH_SHORT).show();
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		root.addView(pay);
	}

	@Override
	public void addListeners() {
	}

	@Override
	public void doProgress() {
	}

}
