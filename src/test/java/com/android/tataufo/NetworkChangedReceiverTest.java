/*
 * Checks the chat reconnect by sending connectivity broadcasts through a shadowed
 * ConnectivityManager. User id 4711 is stored in the preferences and the chat client is
 * disconnected first, so any current user id afterwards comes from the receiver. The main looper
 * is idled after each broadcast so the receiver runs before the check.
 */
package com.android.tataufo;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import io.rong.imlib.RongIMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The network coming back (the manifest's NetworkChangedReceiver): the signed-in user's chat
 * connects again; while there is no network nothing is tried.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkChangedReceiverTest {

    @Test
    public void chatReconnectsWhenTheNetworkIsBack() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putLong("userid", 4711).putString("userkey", "k1").commit();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Starting disconnected gives the null check below its meaning.
        RongIMClient.getInstance().disconnect();

        // With no active network, the broadcast must leave the chat client without a user.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(RongIMClient.getInstance().getCurrentUserId());

        // A connected Wi-Fi network, reported as available.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // The stored long id comes back as the client's string user id.
        assertEquals("4711", RongIMClient.getInstance().getCurrentUserId());
    }
}
