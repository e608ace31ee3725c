// Stand-in for the dorrotro XMPP client layer's com.dorrotro.android.data.dao.ChatRecordImpl:
// reads the latest message of a chat from the in-process MessageManager.
package com.dorrotro.android.data.dao;

import android.content.Context;

import com.dorrotro.android.data.account.AccountManager;
import com.dorrotro.android.data.message.MessageManager;

import java.util.Date;

public class ChatRecordImpl {
	public ChatRecordImpl(Context context) {
	}

	/**
	 * userId is the local user's id (its accounts are "userId@host"); returns null when there is no
	 * message with that peer.
	 */
	public ChatRecord getLeatestRecord(String userId, String peer) {
		for (String account : AccountManager.getInstance().getAccounts()) {
			if (!account.startsWith(userId + "@")) {
				continue;
			}
			MessageManager.Chat chat = MessageManager.getInstance().getChat(account, peer);
			Date last = chat == null ? null : chat.getLastTime();
			if (last != null) {
				ChatRecord record = new ChatRecord();
				record.setUsername(peer);
				record.setText(chat.getLastText());
				record.setTimestamp(last.getTime());
				return record;
			}
		}
		return null;
	}
}
