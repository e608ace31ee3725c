/*
 * Builds a confirmation screen in code. loadContentView creates the vertical layout with the title
 * and content views. initComponents, which needs those views, then fills the content from the
 * intent and adds the confirm button. Confirming marks the launching intent with liked=true,
 * returns it as the result with code 10 and finishes.
 */
package com.android.tataufo;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.android.telvara.BaseActivity;

/**
 * 喜欢TA: asks the user to confirm liking the person passed (like_uid, like_uname, nickname); a confirmation returns result 10 to the caller.
 */
public class QuestionActivity extends BaseActivity {

	private LinearLayout root;
	private TextView titleView;
	private TextView contentView;

	@Override
	public void loadContentView() {
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(this);
		titleView.setTextSize(18);
		titleView.setText("喜欢TA");
		contentView = new TextView(this);
		root.addView(titleView);
		root.addView(contentView);
		setContentView(root);
	}

	@Override
	public void initComponents() {
		long likeUid = getIntent().getLongExtra("like_uid", -1);
		String name = getIntent().getStringExtra("like_uname");
		String nick = getIntent().getStringExtra("nickname");
		// Example: nickname "小王" with like_uname "wang" shows "小王 (wang)"; a missing part is left
		// out.
		contentView.setText((nick == null ? "" : nick) + (name == null ? "" : " (" + name + ")"));
		Button like = new Button(this);
		like.setText("确定喜欢TA");
		like.setTag(likeUid);
		like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getIntent().putExtra("liked", true);
				setResult(10, getIntent());
				finish();
			}
		});
		root.addView(like);
	}

	@Override
	public void addListeners() {
	}

	@Override
	public void doProgress() {
	}

}
