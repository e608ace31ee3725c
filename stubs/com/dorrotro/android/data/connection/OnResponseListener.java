// Stand-in for the dorrotro XMPP client layer's com.dorrotro.android.data.connection.OnResponseListener:
// the outcome of one IQ request.
package com.dorrotro.android.data.connection;

import org.jivesoftware.smack.packet.IQ;

public interface OnResponseListener {
	void onReceived(String account, String packetId, IQ iq);

	void onError(String account, String packetId, IQ iq);

	void onTimeout(String account, String packetId);

	void onDisconnect(String account, String packetId);
}
