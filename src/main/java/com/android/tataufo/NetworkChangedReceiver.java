package com.android.tataufo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.tataufo.util.CommonUtils;

/**
 * 监听网络变化
 */
public class NetworkChangedReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Reconnects chat only when a network is available; losing the network does nothing here.
		if(CommonUtils.isNetworkAvailable(context))
		{
			ChatConnectionManager.getInstance().reconnect();
		}
	}
}
