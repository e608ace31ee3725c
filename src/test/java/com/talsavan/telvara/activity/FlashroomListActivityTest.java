/*
 * Drives the app from the hot rooms list to a nearby room's chat and an "@" mention, against a
 * local backend that has the start and room commands installed. Each test seeds users and rooms
 * straight into the backend's store, signs the app in through UserPrefs and fakes a GPS fix. It
 * then builds each screen from the intent the previous screen started, because Robolectric records
 * started activities instead of launching them. Asynchronous results are awaited by sleeping and
 * draining the main looper. The sent text is finally read back through Lina's IM client.
 */
package com.talsavan.telvara.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

import com.avoscloud.leanchatlib.utils.Constants;
import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.RoomCommands;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.utility.AppHelper;
import com.telvara.proto.room.nano.RoomProto;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hot flash rooms list the server's rooms behind a "nearby rooms" entry; the nearby list
 * shows the rooms visible nearby, nearest to me first, and tapping one joins it and opens its chat. There an "@"
 * typed in the input opens the picker of the room's members (13017) by name; the member tapped is put after the "@"
 * and the sent text mentions him.
 */
@RunWith(RobolectricTestRunner.class)
public class FlashroomListActivityTest {

    /**
     * A fresh backend for each test: setUp starts it and tearDown stops it, and its store holds
     * the users and rooms the test seeds.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Static click and preference caches are reset, so state left by an earlier test in the
        // same run does not leak into this one.
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        // The backend is given the start and room command handlers before it starts, and
        // ServerUrls points the app's requests at it.
        server = RoomCommands.install(StartCommands.install(new BackendServer())).start(0);
        ServerUrls.setServer(server.baseUrl());
    }

    @After
    public void tearDown() {
        // Stopping the backend here lets the next test's setUp start a new one with an empty
        // store.
        server.stop();
    }

    /**
     * Polls up to 200 times at 100 ms, about 20 seconds, until the adapter holds count items, then
     * asserts that count. It then measures and lays the list out at 480x800 so that getChildAt
     * returns real row views; a RecyclerView has no children before layout.
     */
    private static void waitFor(RecyclerView list, int count) throws InterruptedException {
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() != count; i++) {
            Thread.sleep(100);
            // Draining the main looper runs the callbacks the app posted, such as handlers for
            // backend responses that fill the adapter.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
    }

    @Test
    public void browsesRoomsAndJoinsANearbyOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        BackendStore.User me = store.addUser("86", "13800000101", "me", "");
        BackendStore.User lina = store.addUser("86", "13800000102", "Lina", "");
        BackendStore.User tom = store.addUser("86", "13800000103", "Tom", "");
        UserPrefs.setUserId(app, me.id);
        UserPrefs.setUserKey(app, store.signIn(me));
        // This room is not nearby-visible, so it appears among the hot rows but never in the
        // nearby list.
        store.rooms().create(tom.id, "电影", 1, 20);
        // far is placed about a thousand kilometres from the device, which the test later asserts
        // as a distance over 1000000.
        RoomCommands.Room far = store.rooms().create(tom.id, "爬山", 1, 20);
        far.nearbyVisible = true;
        far.location = "31.2304,121.4737";
        // near sits 0.0008° of latitude and 0.0006° of longitude from the device, roughly 89 m and
        // 51 m, so about 103 m away, inside the asserted range of 0 to 1000. Tom is added to its
        // members, so the "@" picker later shows two people, Lina and Tom.
        RoomCommands.Room near = store.rooms().create(lina.id, "跑步", 1, 20);
        near.nearbyVisible = true;
        near.location = "39.9050,116.4080";
        near.members.add(tom.id);

        // Without these permissions granted, the app's location request would be refused and no
        // distance could be computed.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // where the location client puts me, as FirstActivity asks it at start
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9042);
        here.setLongitude(116.4074);
        // The shadow LocationManager returns this fix as the GPS provider's last known location.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        AppHelper.requestLocation(null);
        shadowOf(Looper.getMainLooper()).idle();
        FlashroomListActivity hot = Robolectric.buildActivity(FlashroomListActivity.class).setup().get();
        // setup() does not deliver window focus, so it is given by hand.
        hot.onWindowFocusChanged(true);
        RecyclerView hotList = (RecyclerView) hot.findViewById(R.id.discovery_list_view);
        // Four rows are the "nearby rooms" entry plus the three rooms created above; row 0 is the
        // entry.
        waitFor(hotList, 4);
        hotList.getChildAt(0).performClick();
        Intent intent = shadowOf(hot).getNextStartedActivity();
        assertEquals(NearbyFlashroomListActivity.class.getName(), intent.getComponent().getClassName());

        NearbyFlashroomListActivity nearby = Robolectric.buildActivity(NearbyFlashroomListActivity.class, intent).setup().get();
        RecyclerView nearList = (RecyclerView) nearby.findViewById(R.id.discovery_list_view);
        // nearest first, each with its distance
        waitFor(nearList, 2);
        // The private field flashroomList is read by reflection, so renaming it in
        // NearbyFlashroomListActivity breaks this test.
        java.lang.reflect.Field f = NearbyFlashroomListActivity.class.getDeclaredField("flashroomList");
        f.setAccessible(true);
        java.util.List<?> shown = (java.util.List<?>) f.get(nearby);
        RoomProto.ContactInfo first = (RoomProto.ContactInfo) shown.get(0);
        assertEquals(near.id, first.id);
        assertTrue(first.distance > 0 && first.distance < 1000);
        assertTrue(((RoomProto.ContactInfo) shown.get(1)).distance > 1000000);
        // Joining goes through the backend asynchronously, so the chat intent is polled for up to
        // 200 times at 100 ms instead of being read once.
        nearList.getChildAt(0).performClick();
        Intent chat = null;
        for (int i = 0; i < 200 && chat == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            chat = shadowOf(nearby).getNextStartedActivity();
        }
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is opened on the joined room's conversation, which is passed as the
        // CONVERSATION_ID extra.
        assertEquals(near.convId, chat.getStringExtra(Constants.CONVERSATION_ID));
        // The join is checked on the server side: the store's member list of the room now holds
        // me.
        assertTrue(near.members.contains(me.id));
        // the title's back row, which stays when the screen hides the title's buttons, leaves
        Finger.tap(nearby.findViewById(R.id.tv_back_name));
        assertTrue(nearby.isFinishing());

        // in the room's chat, which asks for the room's members (13017), an "@" opens the picker of them by name
        ChatActivity room = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        // Waits until the backend has recorded a 13017 call, so the member list is loaded before
        // "@" is typed.
        assertTrue(ProfileScreens.waitFor(() -> server.lastCall(13017) != null));
        FriendTestViews.settle();
        // All activities started for result so far are drained, so the next read after typing "@"
        // returns the picker's intent alone.
        while (shadowOf(room).getNextStartedActivityForResult() != null) {
            // what was started before the typing
        }
        // the first flash chat's guide lies over it until its go button
        Finger.tap(room.findViewById(R.id.go_button));
        EditText input = (EditText) room.findViewById(R.id.input_bar_et_content);
        Finger.tap(input);
        // Text is committed through an InputConnection, the way a keyboard enters it, so the "@"
        // reaches the chat input as typed text.
        input.onCreateInputConnection(new EditorInfo()).commitText("@", 1);
        ShadowActivity.IntentForResult at = shadowOf(room).getNextStartedActivityForResult();
        assertEquals(AtSelectActivity.class.getName(), at.intent.getComponent().getClassName());
        AtSelectActivity picker = Robolectric.buildActivity(AtSelectActivity.class, at.intent).setup().get();
        RecyclerView members = (RecyclerView) picker.findViewById(R.id.rv_friend);
        assertTrue(ProfileScreens.waitFor(() -> FriendTestViews.firstRowShown(members)));
        // Two rows: Lina, the owner, and Tom, the added member; me is not offered.
        assertEquals(2, members.getAdapter().getItemCount());
        assertTrue(FriendTestViews.rowWithText(members, "Lina") != null);
        View tomRow = FriendTestViews.rowWithText(members, "Tom");
        Finger.tap(tomRow.findViewById(R.id.tv_name));
        assertTrue(picker.isFinishing());
        // Robolectric does not return results between activities by itself, so the picker's result
        // code and intent are handed to the chat by hand.
        shadowOf(room).receiveResult(at.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The picked name is put after the "@" with a trailing space, so the next text starts as a
        // new word.
        assertEquals("@Tom ", input.getText().toString());
        input.onCreateInputConnection(new EditorInfo()).commitText("跑吗", 1);
        Finger.tap(room.findViewById(R.id.input_bar_btn_send));
        // Lina's device reads the text and whom it mentions
        final List<AVIMMessage> received = new ArrayList<>();
        // The IM client is opened as Lina to read the conversation from another member's side;
        // open is given no callback.
        AVIMClient linaClient = AVIMClient.getInstance(String.valueOf(lina.id));
        linaClient.open(null);
        linaClient.getConversation(near.convId).queryMessages(10, new AVIMMessagesQueryCallback() {
            @Override
            public void done(List<AVIMMessage> messages, AVIMException e) {
                received.addAll(messages);
            }
        });
        assertTrue(ProfileScreens.waitFor(() -> !received.isEmpty()));
        // The last of the queried messages is taken as the one just sent.
        AVIMTextMessage sent = (AVIMTextMessage) received.get(received.size() - 1);
        assertEquals("@Tom 跑吗", sent.getText());
        // The mention is carried as a message attribute that holds Tom's id as a string, not his
        // name.
        assertEquals(String.valueOf(tom.id), sent.getAttrs().get("mention"));
    }
}
