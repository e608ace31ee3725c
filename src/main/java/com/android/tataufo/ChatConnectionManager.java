package com.android.tataufo;

import android.content.Context;

import com.android.tataufo.util.UserSession;

import de.greenrobot.event.EventBus;
import io.rong.imkit.RongContext;
import io.rong.imlib.RongIMClient;

/**
 * 聊天连接: keeps the chat connection of the signed-in user. init (once per process) connects
 * when someone is signed in; reconnect connects the signed-in user, after a sign-in or when the
 * network comes back, or disconnects when no one is signed in any more.
 */
public class ChatConnectionManager {

	private static ChatConnectionManager instance;

	private final Context context;

	private ChatConnectionManager(Context context) {
		this.context = context;
	}

	public static synchronized void init(Context context) {
		if (instance == null) {
			instance = new ChatConnectionManager(context.getApplicationContext() != null
					? context.getApplicationContext() : context);
			instance.reconnect();
		}
	}

	public static synchronized ChatConnectionManager getInstance() {
		if (instance == null) {
			throw new IllegalStateException("ChatConnectionManager.init was not called");
		}
		return instance;
	}

	public void reconnect() {
		if (UserSession.isLoggedIn(context)) {
			RongIMClient.getInstance().connect(String.valueOf(UserSession.getUserId(context)));
		} else {
			RongIMClient.getInstance().disconnect();
		}
	}

	/** The chat events (new message, conversation read) the chat library posts. */
	public EventBus getEventBus() {
		return RongContext.getInstance().getEventBus();
	}
}
