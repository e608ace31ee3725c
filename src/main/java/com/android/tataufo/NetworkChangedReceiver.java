/*
 * Handles network-change broadcasts by asking ChatConnectionManager to reconnect, but only when
 * DeviceUtils reports a network available; losses are ignored.
 */
package com.android.tataufo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telvara.tatalib.util.DeviceUtils;

/**
 * 监听网络变化
 */
public class NetworkChangedReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if(DeviceUtils.isNetworkAvailable(context))
		{
			ChatConnectionManager.getInstance().reconnect();
		}
	}
}
