// Stand-in for the dorrotro XMPP client layer's com.dorrotro.android.data.message.MessageManager:
// an in-process chat store. Messages are kept per account and peer; a message sent to a peer that
// is itself an account of this process is delivered to that account's chat, and the
// OnChatChangedListener registry is told. The code spells one chat server under several host
// names, so a peer is known by the part of its address before '@' (a group room by its id in the
// conference service). Each message is also kept in the app's dorrotro.db
// ("messages"), where the client keeps its history.
package com.dorrotro.android.data.message;

import com.dorrotro.android.data.Application;
import com.dorrotro.android.data.account.AccountManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageManager {
	private static MessageManager instance;

	/** account -> peer -> chat */
	private final Map<String, Map<String, Chat>> chats = new HashMap<String, Map<String, Chat>>();

	public static synchronized MessageManager getInstance() {
		if (instance == null) {
			instance = new MessageManager();
		}
		return instance;
	}

	public static class Message {
		private final String text;
		private final Date time;
		private final boolean incoming;

		Message(String text, Date time, boolean incoming) {
			this.text = text;
			this.time = time;
			this.incoming = incoming;
		}

		public String getText() {
			return text;
		}

		public Date getTime() {
			return time;
		}

		public boolean isIncoming() {
			return incoming;
		}
	}

	public static class Chat {
		private final String account;
		private final String user;
		private final List<Message> messages = new ArrayList<Message>();

		Chat(String account, String user) {
			this.account = account;
			this.user = user;
		}

		public String getAccount() {
			return account;
		}

		public String getUser() {
			return user;
		}

		public synchronized List<Message> getMessages() {
			return new ArrayList<Message>(messages);
		}

		public synchronized Date getLastTime() {
			return messages.isEmpty() ? null : messages.get(messages.size() - 1).getTime();
		}

		public synchronized String getLastText() {
			return messages.isEmpty() ? "" : messages.get(messages.size() - 1).getText();
		}

		synchronized void add(Message message) {
			messages.add(message);
		}
	}

	public synchronized Chat getChat(String account, String user) {
		Map<String, Chat> byUser = chats.get(account);
		return byUser == null ? null : byUser.get(key(user));
	}

	public synchronized Chat getOrCreateChat(String account, String user) {
		Map<String, Chat> byUser = chats.get(account);
		if (byUser == null) {
			byUser = new HashMap<String, Chat>();
			chats.put(account, byUser);
		}
		Chat chat = byUser.get(key(user));
		if (chat == null) {
			chat = new Chat(account, bare(user));
			byUser.put(key(user), chat);
		}
		return chat;
	}

	public synchronized List<Chat> getChats(String account) {
		Map<String, Chat> byUser = chats.get(account);
		return byUser == null ? Collections.<Chat>emptyList() : new ArrayList<Chat>(byUser.values());
	}

	public Date getLastTime(String account, String user) {
		Chat chat = getChat(account, user);
		return chat == null ? null : chat.getLastTime();
	}

	public String getLastText(String account, String user) {
		Chat chat = getChat(account, user);
		return chat == null ? "" : chat.getLastText();
	}

	/**
	 * Stores the message in the sender's chat and delivers it to the peer when the peer is an
	 * account of this process (under whichever host name it signed in).
	 */
	public void sendMessage(String account, String user, String text) {
		Date now = new Date();
		getOrCreateChat(account, user).add(new Message(text, now, false));
		keep(account, bare(user), text, now, false);
		notifyChanged(account, bare(user), false);
		for (String peer : AccountManager.getInstance().getAccounts()) {
			if (key(peer).equals(key(user))) {
				getOrCreateChat(peer, account).add(new Message(text, now, true));
				keep(peer, account, text, now, true);
				notifyChanged(peer, account, true);
			}
		}
	}

	/**
	 * Keeps the message where the XMPP client keeps its history, the "messages" table of the app's
	 * dorrotro.db (which the older code's DatabaseService reads).
	 */
	private static void keep(String account, String user, String text, Date time, boolean incoming) {
		try {
			android.content.Context app = (android.content.Context) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
			if (app == null) {
				return;
			}
			android.database.sqlite.SQLiteDatabase db = app.openOrCreateDatabase("dorrotro.db", android.content.Context.MODE_PRIVATE, null);
			try {
				db.execSQL("create table if not exists messages (user text, account text, resource text, incoming integer,"
						+ " timestamp integer, delay_timestamp integer, text text)");
				db.execSQL("insert into messages values (?, ?, '', ?, ?, 0, ?)",
						new Object[] {user, account, incoming ? 1 : 0, time.getTime(), text});
			} finally {
				db.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void notifyChanged(final String account, final String user, final boolean incoming) {
		Application.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (OnChatChangedListener listener : Application.getInstance().getUIListeners(OnChatChangedListener.class)) {
					listener.onChatChanged(account, user, incoming);
				}
			}
		});
	}

	/** The peer as the one server knows it: "<user>" for "<user>@<any host>", "<id>@conference" for a room. */
	private static String key(String jid) {
		String bare = bare(jid);
		int at = bare == null ? -1 : bare.indexOf('@');
		return at < 0 ? bare : bare.substring(0, at) + (bare.startsWith("conference.", at + 1) ? "@conference" : "");
	}

	private static String bare(String jid) {
		if (jid == null) {
			return null;
		}
		int slash = jid.indexOf('/');
		return slash < 0 ? jid : jid.substring(0, slash);
	}
}
