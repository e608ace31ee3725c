// Stand-in for the dorrotro XMPP client layer's com.dorrotro.android.data.SettingsManager:
// the chat settings; here only the event sound (the system notification sound).
package com.dorrotro.android.data;

import android.net.Uri;
import android.provider.Settings;

public class SettingsManager {
	public static Uri eventsSound() {
		return Settings.System.DEFAULT_NOTIFICATION_URI;
	}
}
