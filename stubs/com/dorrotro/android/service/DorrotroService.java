// Stand-in for the dorrotro XMPP client layer's com.dorrotro.android.service.DorrotroService:
// the background service that keeps the chat connection; here it only stays started.
package com.dorrotro.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class DorrotroService extends Service {
	public static Intent createIntent(Context context) {
		return new Intent(context, DorrotroService.class);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
