/*
 * Builds its screen in code without a layout file. It is a vertical layout with a title and a
 * content text, followed by a numeric ID field and a search button added in initComponents. The
 * button parses the field as a long and opens the friend info screen with it.
 */
package com.android.tataufo;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.android.telvara.BaseActivity;

/**
 * 查找好友: takes a user id and opens that user's card (SearchFriendInfoActivity, extra his_id).
 */
public class SearchForFriendActivity extends BaseActivity {

	private LinearLayout root;
	private TextView titleView;
	private TextView contentView;
	private EditText input;

	@Override
	public void loadContentView() {
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(this);
		titleView.setTextSize(18);
		titleView.setText("查找好友");
		contentView = new TextView(this);
		root.addView(titleView);
		root.addView(contentView);
		setContentView(root);
	}

	@Override
	public void initComponents() {
		// root is created in loadContentView, so that method has to run before this one.
		input = new EditText(this);
		input.setHint("对方的ID");
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		root.addView(input);
		Button search = new Button(this);
		search.setText("查找");
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				long id;
				try {
					// An empty field, or digits beyond the long range such as twenty nines, fail
					// parsing and show the hint toast instead of opening anything.
					id = Long.parseLong(input.getText().toString().trim());
				} catch (NumberFormatException e) {
					Toast.makeText(SearchForFriendActivity.this, "请输入正确的ID", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(SearchForFriendActivity.this, SearchFriendInfoActivity.class);
				intent.putExtra("his_id", id);
				startActivity(intent);
			}
		});
		root.addView(search);
	}

	@Override
	public void addListeners() {
	}

	@Override
	public void doProgress() {
	}

}
