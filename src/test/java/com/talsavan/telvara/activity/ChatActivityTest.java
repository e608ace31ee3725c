/*
 * Tests the single chat screen in two runs against an in-process backend with start, chat and
 * social commands. The first run has the peer's client create a conversation and opens the chat on
 * it. It then sends a blank text and a real one, reads the conversation back from the peer's side,
 * and checks the report icon and the back words. The second run makes two users follow each other
 * and lets the messages tab sync. It opens their chat twice, then walks from the chat's settings
 * button through the settings grid's add cell to the friend picker. Two helpers drain started
 * intents: one for plain starts from the messages list, one for starts for a result.
 */
package com.talsavan.telvara.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.avoscloud.leanchatlib.model.ConversationAttributes;
import com.avoscloud.leanchatlib.utils.Constants;
import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.ChatCommands;
import com.talsavan.telvara.backend.SocialCommands;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.utility.ConvInfoDBUtil;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.talsavan.telvara.activity.ProfileScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * In a single chat a typed text is sent (a blank one is not), shows in the list and reaches the
 * conversation that the other member reads; the report icon reports the other member. A friend's chat
 * (we follow each other), opened again from the messages tab after its first visit asked the backend
 * about him (10009), shows its settings button; its member grid's add cell shows its word and picture
 * and opens the friend picker.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Click bindings and cached preferences are static, so these resets keep earlier tests
        // from leaking in.
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        // Each install adds a command group and returns the same server, so the started server
        // answers all three groups.
        server = SocialCommands.install(ChatCommands.install(StartCommands.install(new BackendServer()))).start(0);
        ServerUrls.setServer(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sendsATextAndShowsIt() {
        Application app = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        BackendStore.User me = store.addUser("86", "13800000011", "me", "");
        BackendStore.User peer = store.addUser("86", "13800000012", "Lina", "");
        UserPrefs.setUserId(app, me.id);
        UserPrefs.setUserKey(app, store.signIn(me));

        // the peer opens a single conversation with me
        AVIMClient peerClient = AVIMClient.getInstance(String.valueOf(peer.id));
        peerClient.open(null);
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("type", ConversationAttributes.TypeEnum.Single.getValue());
        // A one-element array carries the conversation out of the anonymous callback.
        final AVIMConversation[] created = new AVIMConversation[1];
        peerClient.createConversation(Collections.singletonList(String.valueOf(me.id)), "", attrs, false, true,
                new AVIMConversationCreatedCallback() {
                    @Override
                    public void done(AVIMConversation conversation, AVIMException e) {
                        created[0] = conversation;
                    }
                });
        // Idling runs the create callback, so created[0] is set before its id is read.
        shadowOf(Looper.getMainLooper()).idle();
        String convId = created[0].getConversationId();

        Intent intent = new Intent(app, ChatActivity.class);
        intent.putExtra(Constants.CONVERSATION_ID, convId);
        intent.putExtra("ikey_chat_type", ConversationAttributes.TypeEnum.Single.getValue());
        intent.putExtra("ikey_target_id", String.valueOf(peer.id));
        intent.putExtra("ikey_his_name", "Lina");
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        EditText input = (EditText) activity.findViewById(R.id.input_bar_et_content);
        // Three spaces must not be sent. After both clicks the list holds one item and the peer
        // reads one message, which proves the blank text was dropped.
        input.setText("   ");
        activity.findViewById(R.id.input_bar_btn_send).performClick();
        input.setText("hi Lina");
        activity.findViewById(R.id.input_bar_btn_send).performClick();
        // Idling lets the send finish, so both the list and the peer's query below see the
        // message.
        shadowOf(Looper.getMainLooper()).idle();

        // After a successful send the input is emptied.
        assertEquals("", input.getText().toString());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.fragment_chat_rv_chat);
        assertEquals(1, list.getAdapter().getItemCount());

        final List<AVIMMessage> received = new ArrayList<>();
        // Queries up to 10 messages as the peer; the callback fills received only when the looper
        // idles.
        peerClient.getConversation(convId).queryMessages(10, new AVIMMessagesQueryCallback() {
            @Override
            public void done(List<AVIMMessage> messages, AVIMException e) {
                received.addAll(messages);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        assertEquals("hi Lina", ((AVIMTextMessage) received.get(0)).getText());
        // The sender is my id as a string, so the message left from my client and not from the
        // peer's.
        assertEquals(String.valueOf(me.id), received.get(0).getFrom());

        Finger.tap(activity.findViewById(R.id.iv_report));
        Intent report;
        // The chat may have started other screens first, so started intents are drained until the
        // report screen appears. If none matches, getNextStartedActivity returns null and the loop
        // throws, which fails the test.
        do {
            report = shadowOf(activity).getNextStartedActivity();
        } while (!ReportUserActivity.class.getName().equals(report.getComponent().getClassName()));
        // The report screen gets the peer's id; the default of 0 would mean the extra was missing.
        assertEquals(peer.id, report.getIntExtra("report_intent_userid", 0));
        // the title's back words leave the chat
        Finger.tap(FriendTestViews.findByText(activity.findViewById(R.id.rl_finish), activity.getString(R.string.activity_chat_back)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFriendsChatOpensItsSettingsWhoseAddCellOpensThePicker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConvInfoDBUtil.clear(); // the local store outlives a test
        // Clearing the preferences means the sync awaited below is this run's own.
        UserPrefs.clear(app);
        BackendStore store = server.store();
        BackendStore.User me = store.addUser("86", "13800000013", "me", "");
        BackendStore.User lina = store.addUser("86", "13800000014", "Lina", "");
        // Following each other makes the two users friends. The pair's private chat id is asked
        // for here, ahead of the messages tab's sync.
        me.following.add(lina.id);
        lina.following.add(me.id);
        store.chats().privateChatId(me.id, lina.id);
        UserPrefs.setUserId(app, me.id);
        UserPrefs.setUserKey(app, store.signIn(me));

        // the messages tab syncs the chat with Lina (13018); its first visit asks the backend about her
        ActivityController<MessageListActivity> messages = Robolectric.buildActivity(MessageListActivity.class).setup();
        // Waits until the messages tab records that conversations are synced; a false result fails
        // the test.
        assertTrue(waitFor(() -> UserPrefs.isConvSynced(app)));
        ActivityController<ChatActivity> first = Robolectric.buildActivity(ChatActivity.class, openFromList(messages.get(), "Lina")).setup();
        // The first visit is over only once the backend has seen command 10009. Settling lets the
        // work it started finish before the back words close the chat.
        assertTrue(waitFor(() -> server.lastCall(10009) != null));
        FriendTestViews.settle();
        Finger.tap(FriendTestViews.findByText(first.get().findViewById(R.id.rl_finish), first.get().getString(R.string.activity_chat_back)));
        // Walking the controller through pause, stop and destroy ends the first screen. The second
        // open then has to rebuild from whatever the first visit stored.
        first.pause().stop().destroy();

        // opened again, the chat keeps its settings button, which opens the chat's settings
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, openFromList(messages.get(), "Lina")).setup().get();
        // The settings button is found by its text inside settingBtn.
        Finger.tap(FriendTestViews.findByText(chat.settingBtn, chat.getString(R.string.activity_chat_setting)));
        Intent intent = startedForResult(chat, SingleChatSettingActivity.class);
        SingleChatSettingActivity settings = Robolectric.buildActivity(SingleChatSettingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AdapterView<?> grid = (AdapterView<?>) settings.findViewById(R.id.single_mem_list);
        // The add cell is the grid's last child.
        View add = grid.getChildAt(grid.getChildCount() - 1);
        // The add cell carries the add-member word and has a drawable set on its avatar.
        assertEquals(settings.getString(R.string.add_member), ((TextView) add.findViewById(R.id.member_name)).getText().toString());
        assertNotNull(((ImageView) add.findViewById(R.id.member_avatar)).getDrawable());
        Finger.tap(add.findViewById(R.id.member_name));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300)); // a list's click comes after its press shows
        assertNotNull(startedForResult(settings, FriendSelectActivity.class));
    }

    /** The intent of the screen of that class that the activity started for a result last, past the others started before. */
    private static Intent startedForResult(android.app.Activity activity, Class<?> screen) {
        // Takes pending for-result intents oldest first and discards each one whose class differs.
        // It returns the first match, or null once the queue is empty.
        org.robolectric.shadows.ShadowActivity.IntentForResult next;
        while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (screen.getName().equals(next.intent.getComponent().getClassName())) return next.intent;
        }
        return null;
    }

    /** A tap on the messages tab's row of that name; returns the intent that opens its chat. */
    private static Intent openFromList(MessageListActivity messages, String name) throws Exception {
        // Waits until a row with that text is laid out, then taps it.
        RecyclerView list = (RecyclerView) messages.findViewById(R.id.message_list_view);
        View[] row = new View[1];
        // The lambda stores the found row through the array, because a lambda can only capture
        // effectively final locals.
        assertTrue(waitFor(() -> (row[0] = FriendTestViews.findByText(list, name)) != null));
        Finger.tap(row[0]);
        Intent[] chat = new Intent[1];
        // Each poll consumes one started intent, so anything other than a chat start is dropped
        // until the chat appears.
        assertTrue(waitFor(() -> (chat[0] = shadowOf(messages).getNextStartedActivity()) != null
                && ChatActivity.class.getName().equals(chat[0].getComponent().getClassName())));
        return chat[0];
    }
}
