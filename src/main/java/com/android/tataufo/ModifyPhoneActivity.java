/*
 * Builds a one-field editor screen in code. loadContentView lays out a title and a blank text
 * view. initComponents then fills the title from the hint string resource, prefills an edit box
 * with the old value, and adds a save button that returns the typed text through the launching
 * intent. loadContentView must run before initComponents, because initComponents adds views to
 * root.
 */
package com.android.tataufo;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.android.tataufo.util.Util;
import com.android.telvara.BaseActivity;

/**
 * 资料编辑: edits one text field of the profile; the hint is the string id extra_hint_content, the old value intent_before_edit; "保存" returns the text as intent_after_edit.
 */
public class ModifyPhoneActivity extends BaseActivity {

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
		titleView.setText("");
		contentView = new TextView(this);
		root.addView(titleView);
		root.addView(contentView);
		setContentView(root);
	}

	@Override
	public void initComponents() {
		// A missing extra gives 0, which is never a valid resource id, so in that case the title
		// stays empty.
		int hint = getIntent().getIntExtra("extra_hint_content", 0);
		if (hint != 0)
			titleView.setText(hint);
		edit = new EditText(this);
		String before = getIntent().getStringExtra(Util.INTENT_BEFORE_EDIT);
		if (before != null)
			edit.setText(before);
		root.addView(edit);
		Button save = new Button(this);
		save.setText("保存");
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is added to the very intent the activity was started with, and that
				// intent is sent back as the result. The caller therefore gets its own extras back
				// alongside intent_after_edit.
				getIntent().putExtra("intent_after_edit", edit.getText().toString());
				setResult(RESULT_OK, getIntent());
				finish();
			}
		});
		root.addView(save);
	}

	@Override
	public void addListeners() {
	}

	@Override
	public void doProgress() {
	}

}
