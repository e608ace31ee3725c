/*
 * Reports network changes in two ways: a single static listener gets the availability on every
 * broadcast, and an EventBus NetworkConnectedEvent is posted while AppHelper reports a mobile
 * connection.
 */
package com.talsavan.telvara.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talsavan.telvara.event.NetworkConnectedEvent;
import com.talsavan.telvara.utility.AppHelper;
import com.telvara.tatalib.util.DeviceUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 网络连接状态监视器
 */
public class NetworkReceiver extends BroadcastReceiver {



    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            // Sent on every broadcast, whether the network was lost or gained.
            listener.onNetworkChanged(DeviceUtils.isNetworkAvailable(context));
        }
        if (AppHelper.isMobileConnected(context)) {
            EventBus.getDefault().post(new NetworkConnectedEvent());
        }
    }

    public interface NetworkListener {
        void onNetworkChanged(boolean connected);
    }

    /**
     * Holds one listener; setListener replaces any earlier one, and passing null stops the
     * callbacks.
     */
    public static NetworkListener listener;
    public static void setListener(NetworkListener listener) {
        NetworkReceiver.listener = listener;
    }
}
