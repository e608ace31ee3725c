// Stand-in for the dorrotro XMPP client layer's com.dorrotro.android.data.extension.muc.MUCManager:
// the group-chat rooms this process has joined, per account.
package com.dorrotro.android.data.extension.muc;

import java.util.HashMap;
import java.util.Map;

public class MUCManager {
	private static MUCManager instance;

	/** account -> room -> nickname */
	private final Map<String, Map<String, String>> rooms = new HashMap<String, Map<String, String>>();

	public static synchronized MUCManager getInstance() {
		if (instance == null) {
			instance = new MUCManager();
		}
		return instance;
	}

	public synchronized void createRoom(String account, String room, String nickname, String password, boolean join) {
		Map<String, String> joined = rooms.get(account);
		if (joined == null) {
			joined = new HashMap<String, String>();
			rooms.put(account, joined);
		}
		joined.put(room, nickname);
	}

	public synchronized boolean inUse(String account, String room) {
		Map<String, String> joined = rooms.get(account);
		return joined != null && joined.containsKey(room);
	}
}
