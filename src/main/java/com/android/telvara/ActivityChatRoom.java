/*
 * Shows the group-chat layout titled 群聊, whose back button finishes the screen; all setup happens
 * in loadContentView, and the other BaseActivity hooks are empty.
 */
package com.android.telvara;

import android.view.View;

import com.android.telvara.widget.MyCustomTitleViewWidget;
import com.android.telvara.widget.MyCustomTitleViewWidget.OnLeftButtonClickListener;

public class ActivityChatRoom extends BaseActivity{

	private MyCustomTitleViewWidget chat_room_title;
	@Override
	public void loadContentView() {
		setContentView(R.layout.activity_chat_room);
		chat_room_title=(MyCustomTitleViewWidget) findViewById(R.id.chat_room_title);
		chat_room_title.SetTitleText("群聊");
		chat_room_title.SetLeftButton(R.drawable.btn_back_blue_selector,
				new OnLeftButtonClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}

				});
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
