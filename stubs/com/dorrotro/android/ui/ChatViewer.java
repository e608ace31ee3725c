// Stand-in for the dorrotro XMPP client layer's com.dorrotro.android.ui.ChatViewer: the chat
// screen of one account with one peer, on the in-process MessageManager (shows the messages,
// sends what is typed).
package com.dorrotro.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorrotro.android.data.Application;
import com.dorrotro.android.data.message.MessageManager;
import com.dorrotro.android.data.message.OnChatChangedListener;

import java.util.ArrayList;
import java.util.List;

public class ChatViewer extends Activity implements OnChatChangedListener {
	public static final String EXTRA_ACCOUNT = "com.dorrotro.android.ui.ChatViewer.ACCOUNT";
	public static final String EXTRA_USER = "com.dorrotro.android.ui.ChatViewer.USER";
	public static final String EXTRA_TEXT = "com.dorrotro.android.ui.ChatViewer.TEXT";

	private String account;
	private String user;
	private ArrayAdapter<String> adapter;
	private EditText input;

	public static Intent createIntent(Context context, String account, String user) {
		return new Intent(context, ChatViewer.class).putExtra(EXTRA_ACCOUNT, account).putExtra(EXTRA_USER, user);
	}

	public static Intent createSendIntent(Context context, String account, String user, String text) {
		return createIntent(context, account, user).putExtra(EXTRA_TEXT, text);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		account = getIntent().getStringExtra(EXTRA_ACCOUNT);
		user = getIntent().getStringExtra(EXTRA_USER);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		ListView list = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(adapter);
		root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout bar = new LinearLayout(this);
		input = new EditText(this);
		String text = getIntent().getStringExtra(EXTRA_TEXT);
		if (text != null) {
			input.setText(text);
		}
		bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button send = new Button(this);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String body = input.getText().toString().trim();
				if (body.length() > 0 && account != null && user != null) {
					MessageManager.getInstance().sendMessage(account, user, body);
					input.setText("");
				}
			}
		});
		bar.addView(send);
		root.addView(bar);
		setContentView(root);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Application.getInstance().addUIListener(OnChatChangedListener.class, this);
		refresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Application.getInstance().removeUIListener(OnChatChangedListener.class, this);
	}

	@Override
	public void onChatChanged(String account, String user, boolean incoming) {
		if (account.equals(this.account)) {
			refresh();
		}
	}

	private void refresh() {
		adapter.clear();
		MessageManager.Chat chat = MessageManager.getInstance().getChat(account, user);
		if (chat != null) {
			List<MessageManager.Message> messages = chat.getMessages();
			for (MessageManager.Message m : messages) {
				adapter.add((m.isIncoming() ? "< " : "> ") + m.getText());
			}
		}
	}
}
