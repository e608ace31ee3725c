/*
 * Runs the messages tab against an in-process backend with chat, room and social commands. The
 * tests seed either the local conversation store or the backend, open the list, lay out its
 * RecyclerView in a 480 by 4000 window so the rows are bound, and find rows by their name text.
 * Two tests send a message from another user's chat client into a private conversation and check
 * the unread badge, one with the list open and one with it closed until the message has arrived.
 * Because the local store and the preferences (including the sync flag) outlive a test, setUp
 * clears them along with the caches.
 */
package com.talsavan.telvara.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.avoscloud.leanchatlib.utils.Constants;
import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.ChatCommands;
import com.talsavan.telvara.backend.RoomCommands;
import com.talsavan.telvara.backend.SocialCommands;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.model.ConvInfo;
import com.talsavan.telvara.utility.ConvInfoDBUtil;
import com.talsavan.telvara.utility.RemoteRequests;
import com.telvara.tatalib.util.UserPrefs;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The messages tab lists the stored conversations with their unread counts; on the first visit
 * it syncs them from the backend (13018): the private chats, groups and flash rooms the user is in.
 * A message another user sends reaches the list as an unread row, which opens its chat, also when
 * it arrives while no list is open.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        ConvInfoDBUtil.clear(); // the local store outlives a test
        UserPrefs.clear(RuntimeEnvironment.getApplication()); // and so do the settings (the sync flag)
        // Each install returns the server it was given, so the calls nest; chats, rooms and
        // follows each appear in some test.
        server = SocialCommands.install(RoomCommands.install(ChatCommands.install(StartCommands.install(new BackendServer())))).start(0);
        ServerUrls.setServer(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsConversationsWithUnreadCounts() {
        Application app = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        BackendStore.User me = store.addUser("86", "13800000001", "me", "");
        UserPrefs.setUserId(app, me.id);
        UserPrefs.setUserKey(app, store.signIn(me));
        // The flag is set to true so this visit shows only the row saved locally instead of
        // syncing with the backend.
        UserPrefs.setConvSyncStatus(app, true);

        ConvInfo conv = new ConvInfo();
        conv.setConvId("conv-1");
        conv.setConvType(1);
        conv.setPeerid(2002);
        conv.setNickname("Mira");
        conv.setLastMsg("hi there");
        conv.setLastMsgTimestamp(System.currentTimeMillis());
        // An unread count of 3 is what the row's badge must show as the text "3".
        conv.setUnreadNum(3);
        ConvInfoDBUtil.saveConvInfo(conv);

        MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        // Idling runs the posted loading of the stored rows before the list is laid out.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.message_list_view);
        // Without an exact measure and layout the RecyclerView has no child views; the 4000-pixel
        // height leaves room for every row.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        TextView unread = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = (TextView) row.findViewById(R.id.msg_conv_name);
            // contentEquals compares against any CharSequence, so styled text in the name view
            // still matches.
            if (name != null && "Mira".contentEquals(name.getText())) {
                unread = (TextView) row.findViewById(R.id.msg_conv_unread);
            }
        }
        assertNotNull("conversation row shown", unread);
        assertEquals(View.VISIBLE, unread.getVisibility());
        assertEquals("3", unread.getText().toString());
    }

    @Test
    public void theFirstVisitSyncsTheConversationsTheBackendHolds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        BackendStore.User me = store.addUser("86", "13800000001", "me", "");
        BackendStore.User mira = store.addUser("86", "13800000002", "Mira", "");
        // Seeds a private chat and a two-member group, and below a room the user joined plus a
        // room the user is not in, which the sync must leave out.
        store.chats().privateChatId(me.id, mira.id);
        store.chats().createGroup(java.util.Arrays.asList(mira.id, me.id), "Mira、me", ChatCommands.GROUP_MAX);
        // The last argument, 10, comes back in the settings screen as "10 people".
        RoomCommands.Room room = store.rooms().create(mira.id, "夜聊", 1, 10);
        room.members.add(me.id);
        room.summary = "十点以后";
        store.rooms().create(mira.id, "别人的房间", 1, 10);
        // Tom, then Mira, each signed in on this device, follow me (10011)
        BackendStore.User tom = store.addUser("86", "13800000003", "Tom", "");
        // Each follower in turn is signed in on the device and calls updateRecordDetail with the
        // user's id, and waitFor confirms the follow is recorded; the second follower goes last,
        // so that follower is the newest and is named on the follow row.
        for (BackendStore.User fan : new BackendStore.User[]{tom, mira}) {
            UserPrefs.setUserId(app, fan.id);
            UserPrefs.setUserKey(app, store.signIn(fan));
            RemoteRequests.updateRecordDetail(app, me.id, "", 0, 0, 0, 0, null);
            assertTrue(ProfileScreens.waitFor(() -> fan.following.contains(me.id)));
        }
        // The device is switched back to the user before the list opens.
        UserPrefs.setUserId(app, me.id);
        UserPrefs.setUserKey(app, store.signIn(me));

        MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.message_list_view);
        // Polls up to 400 times at 50 ms, about twenty seconds, idling the main looper each time
        // so the sync callbacks posted there can run.
        for (int i = 0; i < 400 && !UserPrefs.isConvSynced(app); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(UserPrefs.isConvSynced(app));
        java.util.List<String> names = rowNames(list);
        assertTrue(names.toString(), names.containsAll(java.util.Arrays.asList("Mira", "Mira、me", "夜聊")));
        // The room the user did not join must not be listed.
        assertTrue(names.toString(), !names.contains("别人的房间"));
        // the follow row names the newest follower, with the time of the follow
        View followRow = FriendTestViews.rowWithText(list, "Follow messages");
        assertNotNull(followRow);
        assertEquals("Mira followed you",
                ((TextView) followRow.findViewById(R.id.msg_notify_content)).getText().toString());
        // Only a non-empty time is checked, since the follow time comes from the clock at the
        // moment of the test.
        assertTrue(((TextView) followRow.findViewById(R.id.msg_notify_time)).getText().length() > 0);

        // the room's row opens its chat with the room's id and info, which its settings show
        View roomRow = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.msg_conv_name);
            if (name != null && "夜聊".contentEquals(name.getText())) roomRow = list.getChildAt(i);
        }
        // The tap is sent as a down and an up touch event 50 ms apart at the same point, which
        // reaches whatever touch handling the row uses.
        long now = SystemClock.uptimeMillis();
        roomRow.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        roomRow.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent[] chat = new Intent[1];
        // The intent is stored in a one-element array because a lambda cannot assign a local
        // variable.
        assertTrue(ProfileScreens.waitFor(() -> (chat[0] = shadowOf(activity).getNextStartedActivity()) != null));
        assertEquals(room.convId, chat[0].getStringExtra(Constants.CONVERSATION_ID));
        // The default of -1 makes a missing room id fail the comparison.
        assertEquals(room.id, chat[0].getIntExtra("ikey_room_id", -1));
        ChatActivity chatScreen = Robolectric.buildActivity(ChatActivity.class, chat[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The settings button is found by its label; the screen starts the settings for a result,
        // so that recorded intent opens the room settings.
        Finger.tap(FriendTestViews.findByText(chatScreen.settingBtn, chatScreen.getString(R.string.activity_chat_setting)));
        FlashChatSettingActivity settings = Robolectric.buildActivity(FlashChatSettingActivity.class,
                shadowOf(chatScreen).getNextStartedActivityForResult().intent).setup().get();
        assertEquals("夜聊", ((TextView) settings.findViewById(R.id.chat_name_content)).getText().toString());
        assertEquals("Mira", ((TextView) settings.findViewById(R.id.chat_creator_content)).getText().toString());
        assertEquals("10 people", ((TextView) settings.findViewById(R.id.chat_size_content)).getText().toString());
        assertEquals("十点以后", ((TextView) settings.findViewById(R.id.chat_summary_content)).getText().toString());
        // a member gets no Save
        assertTrue(!settings.findViewById(R.id.function_text).isShown());
        // and the room's row keeps its name
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rowNames(list).contains("夜聊"));
    }

    /** The names the list's conversation rows show, laid out in a tall window. */
    private static java.util.List<String> rowNames(RecyclerView list) {
        // Each call measures and lays out again so the names reflect the adapter's current rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        java.util.List<String> names = new java.util.ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.msg_conv_name);
            // Children without a name view are skipped, so the list holds only conversation names.
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    @Test
    public void aMessageFromAnotherUserReachesTheListUnreadAndOpensItsChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        BackendStore.User me = store.addUser("86", "13800000001", "me", "");
        BackendStore.User lina = store.addUser("86", "13800000002", "Lina", "");
        UserPrefs.setUserId(app, me.id);
        UserPrefs.setUserKey(app, store.signIn(me));
        // The controller is kept so both screens can be taken through pause, stop and destroy at
        // the end.
        ActivityController<MessageListActivity> messages = Robolectric.buildActivity(MessageListActivity.class).setup();
        MessageListActivity activity = messages.get();
        // The sync must finish first, so the message below lands on a list that has already
        // loaded.
        for (int i = 0; i < 400 && !UserPrefs.isConvSynced(app); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(UserPrefs.isConvSynced(app));

        // Lina's device asks for the private chat with me (13019) and sends there, as its chat screen does
        String convId = store.chats().privateChatId(lina.id, me.id);
        // The sender's client is keyed by its user id as a string and opened before it sends.
        AVIMClient linaClient = AVIMClient.getInstance(String.valueOf(lina.id));
        linaClient.open(null);
        AVIMTextMessage hello = new AVIMTextMessage();
        hello.setText("hi there");
        Map<String, Object> attrs = new HashMap<String, Object>();
        attrs.put("type", 0);
        attrs.put("username", "Lina");
        attrs.put("avatarurl", "");
        hello.setAttrs(attrs);
        linaClient.getConversation(convId).sendMessage(hello, null);
        // Idling lets delivery callbacks posted to the main looper update the open list.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.message_list_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.msg_conv_name);
            if (name != null && "Lina".contentEquals(name.getText())) {
                row = list.getChildAt(i);
            }
        }
        assertNotNull("conversation row shown", row);
        TextView unread = (TextView) row.findViewById(R.id.msg_conv_unread);
        assertEquals(View.VISIBLE, unread.getVisibility());
        // A single message, so the badge reads "1".
        assertEquals("1", unread.getText().toString());

        long now = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(convId, chat.getStringExtra(Constants.CONVERSATION_ID));
        // The chat opens toward the sender, whose id goes in as a string extra.
        assertEquals(String.valueOf(lina.id), chat.getStringExtra("ikey_target_id"));
        ActivityController<ChatActivity> chatScreen = Robolectric.buildActivity(ChatActivity.class, chat).setup();
        // The short sleep gives the chat screen's background loading time to finish before idling,
        // after which the title shows the sender's name.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Lina", chatScreen.get().chatTitle.getText().toString());
        // Both screens go through their full lifecycle so neither stays open for the next test.
        chatScreen.pause().stop().destroy();
        messages.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aMessageThatArrivesWhileNoListIsOpenIsShownUnreadWhenTheListOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        BackendStore.User me = store.addUser("86", "13800000001", "me", "");
        BackendStore.User lina = store.addUser("86", "13800000002", "Lina", "");
        UserPrefs.setUserId(app, me.id);
        UserPrefs.setUserKey(app, store.signIn(me));
        // a first visit syncs the list and connects the chat client; then the list is closed
        ActivityController<MessageListActivity> first = Robolectric.buildActivity(MessageListActivity.class).setup();
        for (int i = 0; i < 400 && !UserPrefs.isConvSynced(app); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(UserPrefs.isConvSynced(app));
        // Destroying the first list means the message below arrives while no list is open.
        first.pause().stop().destroy();

        String convId = store.chats().privateChatId(lina.id, me.id);
        AVIMClient linaClient = AVIMClient.getInstance(String.valueOf(lina.id));
        linaClient.open(null);
        AVIMTextMessage hello = new AVIMTextMessage();
        hello.setText("hi there");
        Map<String, Object> attrs = new HashMap<String, Object>();
        attrs.put("type", 0);
        attrs.put("username", "Lina");
        attrs.put("avatarurl", "");
        hello.setAttrs(attrs);
        linaClient.getConversation(convId).sendMessage(hello, null);
        shadowOf(Looper.getMainLooper()).idle();

        // A new list has to show the row and its unread count from what was stored while no list
        // was open.
        ActivityController<MessageListActivity> messages = Robolectric.buildActivity(MessageListActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) messages.get().findViewById(R.id.message_list_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        TextView unread = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.msg_conv_name);
            if (name != null && "Lina".contentEquals(name.getText())) {
                unread = (TextView) list.getChildAt(i).findViewById(R.id.msg_conv_unread);
            }
        }
        assertNotNull("conversation row shown", unread);
        assertEquals(View.VISIBLE, unread.getVisibility());
        assertEquals("1", unread.getText().toString());
        messages.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
