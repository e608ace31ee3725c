/*
 * Sends the broadcasts the system would send and observes two kinds of outcome. One is events
 * posted on the default EventBus, which the test instance itself subscribes to. The other is the
 * callbacks of the static listeners NetworkReceiver and PhoneStateReceiver expose. The EventBus
 * subscription is made before each test and removed after it. Each test that installs a static
 * listener removes it in a finally block, because that state outlives the test instance.
 */
package com.talsavan.telvara.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.talsavan.telvara.event.NetworkConnectedEvent;
import com.telvara.tatalib.audio.AudioEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The receivers the system starts (NetworkReceiver registered by Application, the others by
 * the manifest), given the broadcasts as the system sends them. NetworkReceiver posts NetworkConnectedEvent on
 * mobile data (not on Wi-Fi); HeadsetReceiver posts
 * AudioEvent.PAUSE when the headset is pulled (not when plugged in); PhoneStateReceiver posts the pause when the
 * phone rings.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemReceiversTest {
    /**
     * Both subscribers append here in posting order, so index 0 is always the first event of
     * either type.
     */
    private final List<Object> events = new ArrayList<>();
    private Context context;

    @Subscribe
    public void onNetwork(NetworkConnectedEvent e) {
        events.add(e);
    }

    @Subscribe
    public void onAudio(AudioEvent e) {
        events.add(e);
    }

    @Before
    public void listen() {
        context = RuntimeEnvironment.getApplication();
        // The default EventBus is process-wide, so a subscriber left registered would keep
        // collecting events into a finished test's list.
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    private void broadcast(Intent intent) {
        context.sendBroadcast(intent);
        // Delivery happens on the main looper; idling runs the receivers before the caller
        // asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private void setActiveNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Arguments are detailed state, network type, subtype 0, available true and state
        // CONNECTED, so only the type differs between the two calls below.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void networkReceiverPostsConnectedOnMobileDataOnly() {
        final List<Boolean> changes = new ArrayList<>();
        // Records every connectivity change the receiver reports, Wi-Fi included, unlike the
        // event, which is posted only on mobile data.
        NetworkReceiver.setListener(connected -> changes.add(connected));
        try {
            setActiveNetwork(ConnectivityManager.TYPE_WIFI);
            broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            assertTrue(events.isEmpty());

            setActiveNetwork(ConnectivityManager.TYPE_MOBILE);
            broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            assertEquals(1, events.size());
            assertTrue(events.get(0) instanceof NetworkConnectedEvent);
            // Two changes, one per broadcast, while only one event was posted: Wi-Fi reaches the
            // listener but not the bus.
            assertEquals(2, changes.size());
        } finally {
            // The listener is static; clearing it keeps this lambda from outliving the test.
            NetworkReceiver.setListener(null);
        }
    }

    @Test
    public void headsetReceiverPausesOnUnplugOnly() {
        // Extra "state" 1 means plugged in, which posts nothing.
        broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        assertTrue(events.isEmpty());

        // State 0 means unplugged, which posts AudioEvent.PAUSE.
        broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        assertEquals(1, events.size());
        assertEquals(AudioEvent.PAUSE, ((AudioEvent) events.get(0)).getType());
    }

    @Test
    public void phoneStateReceiverPausesWhenThePhoneRings() {
        final List<Integer> states = new ArrayList<>();
        PhoneStateReceiver.CallStateListener listener = state -> states.add(state);
        PhoneStateReceiver.addListener(listener);
        try {
            broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                    .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Also changes the call state through TelephonyManager, which notifies its registered
            // listeners in addition to the broadcast above.
            shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
            shadowOf(android.os.Looper.getMainLooper()).idle();

            // At least one event rather than exactly one, because both the broadcast and the
            // call-state change can lead to a pause; only the first is checked.
            assertTrue(events.size() >= 1);
            assertEquals(AudioEvent.PAUSE, ((AudioEvent) events.get(0)).getType());
            assertTrue(states.contains(TelephonyManager.CALL_STATE_RINGING));
        } finally {
            // PhoneStateReceiver keeps listeners statically, so this one must be removed even if
            // an assertion fails.
            PhoneStateReceiver.removeListener(listener);
        }
    }
}
