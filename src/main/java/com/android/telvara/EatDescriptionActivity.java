/*
 * Builds its layout in code. loadContentView creates the vertical root with a title and a text
 * line. initComponents then adds the edit box and the done button to that root, so it needs root
 * to exist already. Tapping done returns the edited text.
 */
package com.android.telvara;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 活动描述: edits the description passed as "description" and returns it under the same name.
 */
public class EatDescriptionActivity extends BaseActivity {

	private LinearLayout root;
	private TextView titleView;
	private TextView contentView;
	private EditText edit;

	@Override
	public void loadContentView() {
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(this);
		titleView.setTextSize(18);
		titleView.setText("活动描述");
		contentView = new TextView(this);
		root.addView(titleView);
		root.addView(contentView);
		setContentView(root);
	}

	@Override
	public void initComponents() {
		edit = new EditText(this);
		edit.setMinLines(4);
		// If the extra is missing, the box starts empty.
		String description = getIntent().getStringExtra("description");
		if (description != null)
			edit.setText(description);
		root.addView(edit);
		Button done = new Button(this);
		done.setText("完成");
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The launching intent is reused as the result, so any other extras it carried are
				// returned too.
				getIntent().putExtra("description", edit.getText().toString());
				setResult(RESULT_OK, getIntent());
				finish();
			}
		});
		root.addView(done);
	}

	@Override
	public void addListeners() {
	}

	@Override
	public void doProgress() {
	}

}
