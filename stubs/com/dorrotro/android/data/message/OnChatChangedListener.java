// Stand-in for the dorrotro XMPP client layer's com.dorrotro.android.data.message.OnChatChangedListener:
// told when a chat of an account gets a message.
package com.dorrotro.android.data.message;

import com.dorrotro.android.data.BaseUIListener;

public interface OnChatChangedListener extends BaseUIListener {
	void onChatChanged(String account, String user, boolean incoming);
}
