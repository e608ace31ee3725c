// Stand-in for the dorrotro XMPP client layer's com.dorrotro.android.data.connection.ConnectionManager:
// answers IQ requests in-process. Privacy lists are stored per account (and the active one
// remembered); an unknown account is reported as disconnected.
package com.dorrotro.android.data.connection;

import com.dorrotro.android.data.Application;
import com.dorrotro.android.data.NetworkException;
import com.dorrotro.android.data.account.AccountManager;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Privacy;
import org.jivesoftware.smack.packet.PrivacyItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConnectionManager {
	private static ConnectionManager instance;

	private final Map<String, Map<String, List<PrivacyItem>>> privacyLists = new HashMap<String, Map<String, List<PrivacyItem>>>();
	private final Map<String, String> activeLists = new HashMap<String, String>();

	public static synchronized ConnectionManager getInstance() {
		if (instance == null) {
			instance = new ConnectionManager();
		}
		return instance;
	}

	public void sendRequest(final String account, final IQ iq, final OnResponseListener listener) throws NetworkException {
		if (account == null || AccountManager.getInstance().getAccount(account) == null) {
			Application.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listener.onDisconnect(account, iq.getPacketID());
				}
			});
			return;
		}
		if (iq instanceof Privacy) {
			Privacy privacy = (Privacy) iq;
			synchronized (this) {
				Map<String, List<PrivacyItem>> lists = privacyLists.get(account);
				if (lists == null) {
					lists = new HashMap<String, List<PrivacyItem>>();
					privacyLists.put(account, lists);
				}
				lists.putAll(privacy.getPrivacyLists());
				if (privacy.getActiveName() != null) {
					activeLists.put(account, privacy.getActiveName());
				}
			}
		}
		final Privacy result = new Privacy();
		result.setType(IQ.Type.RESULT);
		result.setPacketID(iq.getPacketID());
		Application.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listener.onReceived(account, iq.getPacketID(), result);
			}
		});
	}

	public synchronized String getActiveList(String account) {
		return activeLists.get(account);
	}

	public synchronized List<PrivacyItem> getPrivacyList(String account, String name) {
		Map<String, List<PrivacyItem>> lists = privacyLists.get(account);
		return lists == null ? null : lists.get(name);
	}
}
