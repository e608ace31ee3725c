/*
 * Tests the flash room settings screen against an in-process backend with the start, room and
 * group commands. Each test seeds users, signs one in and creates a room directly in the store. It
 * then opens the screen through openSettings with the extras that the chat passes. Waits poll the
 * member list or the room state at 100 ms steps while draining the main looper. Server-side
 * effects are checked on the store's Room object: a member leaving, always-in, a member removed
 * and barred, and nearby visibility, which a second user then finds in the nearby list.
 */
package com.talsavan.telvara.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.protobuf.nano.MessageNano;
import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.GroupCommands;
import com.talsavan.telvara.backend.RoomCommands;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.talsavan.telvara.activity.FriendTestViews.firstRowShown;
import static com.talsavan.telvara.activity.ProfileScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A flash room's settings list its members from the server; leaving the room takes me out of
 * it and closes the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class FlashChatSettingActivityTest {

    /**
     * Rebuilt in setUp and stopped in tearDown; its store holds the Room objects that the asserts
     * read.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        // The installs are chained so that all three command sets are registered before start.
        server = GroupCommands.install(RoomCommands.install(StartCommands.install(new BackendServer()))).start(0);
        ServerUrls.setServer(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsMembersAndLeaves() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        BackendStore.User me = store.addUser("86", "13800000141", "me", "");
        BackendStore.User lina = store.addUser("86", "13800000142", "Lina", "");
        BackendStore.User tom = store.addUser("86", "13800000143", "Tom", "");
        UserPrefs.setUserId(app, me.id);
        UserPrefs.setUserKey(app, store.signIn(me));
        // Lina creates the room with size 20, which the size row shows as "20 people". The creator
        // counts among the members, so with Tom and me added there are 3.
        RoomCommands.Room room = store.rooms().create(lina.id, "跑步", 1, 20);
        room.members.add(tom.id);
        room.members.add(me.id);
        room.summary = "每周六早上";

        FlashChatSettingActivity activity = openSettings(store, room);
        AdapterView<?> members = (AdapterView<?>) activity.findViewById(R.id.online_mem_list);
        // Waits up to about 20 s until the adapter has at least 3 entries.
        for (int i = 0; i < 200 && members.getAdapter().getCount() < 3; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(members.getAdapter().getCount() >= 3);
        // the rows show their titles
        assertEquals("Report", ((TextView) activity.findViewById(R.id.report_title)).getText().toString());
        assertEquals("Leave flash chat", ((TextView) activity.findViewById(R.id.exit_flash_chat)).getText().toString());
        assertEquals("20 people", ((TextView) activity.findViewById(R.id.chat_size_content)).getText().toString());
        // each row's title stands beside its value or switch in the window
        ChatSettingRows.assertBeside(activity, R.id.creator_title, R.id.chat_creator_content);
        ChatSettingRows.assertBeside(activity, R.id.flashchat_name_title, R.id.chat_name_content);
        ChatSettingRows.assertBeside(activity, R.id.flashchat_size_title, R.id.chat_size_content);
        ChatSettingRows.assertBeside(activity, R.id.flashchat_summary_title, R.id.chat_summary_content);
        ChatSettingRows.assertBeside(activity, R.id.silent_title, R.id.chat_setting_silence_msg_switch);
        ChatSettingRows.assertBeside(activity, R.id.nokickoff_title, R.id.chat_setting_no_kickout_switch);
        // a tap on "Clear chat history" asks to confirm; confirmed, the server clears it, the row can't clear again and the toast says so
        Finger.tap(activity.findViewById(R.id.chat_setting_clear_history_text));
        android.widget.PopupWindow confirm = shadowOf(app).getLatestPopupWindow();
        assertTrue(confirm != null && confirm.isShowing());
        confirm.getContentView().findViewById(R.id.confirm_button).performClick();
        // Waits while the clear-history progress layout is visible; it is hidden once the server's
        // reply arrives.
        for (int i = 0; i < 200 && activity.findViewById(R.id.chat_setting_clear_history_pb_layout).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(activity.findViewById(R.id.chat_setting_clear_history).isEnabled());
        assertEquals("Chat history cleared", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // Leaving sends the request and finishes the screen only after it succeeds, hence the wait
        // on isFinishing.
        activity.findViewById(R.id.rl_exit).performClick();
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertFalse(room.members.contains(me.id));
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("exit_chatting", false));
        // The 3 members minus me leave 2: Lina and Tom.
        assertEquals(2, room.members.size());
    }

    @Test
    public void keepsMeAlwaysInAndTheOwnerRemovesAMember() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        BackendStore.User me = store.addUser("86", "13800000144", "me", "");
        BackendStore.User lina = store.addUser("86", "13800000145", "Lina", "");
        BackendStore.User tom = store.addUser("86", "13800000146", "Tom", "");
        UserPrefs.setUserId(app, me.id);
        UserPrefs.setUserKey(app, store.signIn(me));
        RoomCommands.Room room = store.rooms().create(me.id, "读书", 1, 20);
        room.members.add(lina.id);
        room.members.add(tom.id);

        FlashChatSettingActivity activity = openSettings(store, room);
        AdapterView<?> members = (AdapterView<?>) activity.findViewById(R.id.online_mem_list);
        for (int i = 0; i < 200 && members.getAdapter().getCount() < 4; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // 3 members plus the owner's extra cell.
        assertEquals(4, members.getAdapter().getCount());

        // "always in" on (13023): the server keeps it, and the chat gets the room back with it
        activity.findViewById(R.id.chat_setting_no_kickout_switch).performClick();
        // (until the reply reaches the screen, which sets the result after the server has kept it)
        for (int i = 0; i < 200 && shadowOf(activity).getResultIntent() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The room's alwaysIn map now holds 1 for my id.
        assertEquals(Integer.valueOf(1), room.alwaysIn.get(me.id));
        shadowOf(Looper.getMainLooper()).idle();
        // The result carries the room as a serialized ContactInfo whose alwaysIn must also be 1.
        assertEquals(1, com.telvara.proto.room.nano.RoomProto.ContactInfo.parseFrom(
                shadowOf(activity).getResultIntent().getByteArrayExtra("room_state")).alwaysIn);

        // the owner's cell, last, shows its word and picture and, tapped, opens the member picker;
        // Lina, its first row, is removed and muted (13021)
        View remove = members.getChildAt(3);
        assertEquals("Remove", ((TextView) remove.findViewById(R.id.member_name)).getText().toString());
        assertNotNull(((ImageView) remove.findViewById(R.id.member_avatar)).getDrawable());
        Finger.tap(remove.findViewById(R.id.member_name));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300)); // a list's click comes after its press shows
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FriendSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        // the picker lists the members, its first row in the window
        FriendSelectActivity picker = Robolectric.buildActivity(FriendSelectActivity.class, pick.intent).setup().get();
        // Waits until the picker's first row is shown in the window before tapping anything.
        assertTrue(waitFor(() -> firstRowShown((RecyclerView) picker.findViewById(R.id.rv_friend))));
        FriendTestViews.assertPicksByTheName(picker);
        // The choice in the popup that removes the member and also bars her.
        Finger.tap(FriendTestViews.findByText(shadowOf(app).getLatestPopupWindow().getContentView(), "Remove and mute"));
        assertTrue(picker.isFinishing());
        // The picker's result is delivered to the settings screen by hand, against the request
        // intent.
        shadowOf(activity).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // 4 cells minus Lina leaves 3.
        for (int i = 0; i < 200 && members.getAdapter().getCount() != 3; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, members.getAdapter().getCount());
        assertFalse(room.members.contains(lina.id));
        // Lina is out of the members and in the barred set.
        assertTrue(room.barred.contains(lina.id));
        // Tapping the title bar's title layout closes the screen.
        Finger.tap(activity.findViewById(R.id.title_bar).findViewById(R.id.navi_title_layout));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theOwnerShowsTheRoomToPeopleNearby() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        BackendStore.User me = store.addUser("86", "13800000147", "me", "");
        BackendStore.User lina = store.addUser("86", "13800000148", "Lina", "");
        UserPrefs.setUserId(app, me.id);
        UserPrefs.setUserKey(app, store.signIn(me));
        // Owned by me, since only the owner's screen is used for the nearby switch.
        RoomCommands.Room room = store.rooms().create(me.id, "夜跑", 1, 20);
        // Location permissions are granted so that the screen can read the position without a
        // prompt.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9042);
        here.setLongitude(116.4074);
        // A last known GPS fix is set on the shadow LocationManager; the room is placed at this
        // point.
        shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, here);

        FlashChatSettingActivity activity = openSettings(store, room);
        AdapterView<?> members = (AdapterView<?>) activity.findViewById(R.id.online_mem_list);
        for (int i = 0; i < 200 && members.getAdapter().getCount() < 1; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // "visible nearby" on (13025), the switch beside its title: the room is placed where I am
        ChatSettingRows.assertBeside(activity, R.id.item_setting_name, R.id.item_setting_button);
        activity.findViewById(R.id.item_setting_button).performClick();
        // Waits until the store marks the room as visible nearby.
        for (int i = 0; i < 200 && !room.nearbyVisible; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(room.nearbyVisible);

        // Lina, here too, finds it among the rooms nearby (13024)
        UserPrefs.setUserId(app, lina.id);
        UserPrefs.setUserKey(app, store.signIn(lina));
        NearbyFlashroomListActivity nearby = Robolectric.buildActivity(NearbyFlashroomListActivity.class).setup().get();
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) nearby.findViewById(R.id.discovery_list_view);
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() != 1; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getItemCount());
        java.lang.reflect.Field shown = NearbyFlashroomListActivity.class.getDeclaredField("flashroomList");
        shown.setAccessible(true);
        assertEquals(room.id, ((com.telvara.proto.room.nano.RoomProto.ContactInfo) ((java.util.List<?>) shown.get(nearby)).get(0)).id);
    }

    /** The room's settings, started as ActivityLauncher.openChatSettings starts them from the room's chat. */
    private static FlashChatSettingActivity openSettings(BackendStore store, RoomCommands.Room room) {
        // The extras carry the room as serialized ContactInfo built from the store, plus its name,
        // room id and conversation id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlashChatSettingActivity.class);
        intent.putExtra("ikey_flashroom_info", MessageNano.toByteArray(RoomCommands.contact(store, room)));
        intent.putExtra("ikey_his_name", room.name);
        intent.putExtra("ikey_room_id", room.id);
        intent.putExtra("ikey_conv_id", room.convId);
        return Robolectric.buildActivity(FlashChatSettingActivity.class, intent).setup().get();
    }
}
