/*
 * Starts its own backend server before each test, installs the old protocol commands and routes
 * plain and HTTPS traffic through it, and undoes all of this after the test. The test saves user 7
 * as logged in, stores association 301 in the local database, and pushes one private and one group
 * message into the IM client before opening the conversation list. It then checks the unread
 * markers, opens a chat from the list, and switches to the group tab, which should copy the group
 * message into the stored association. A second private message at the end must bring the friend
 * marker back.
 */
package com.android.telvara;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.tataufo.Application;
import com.android.telvara.database.dao.AssGroupDBManager;
import com.android.telvara.model.Association;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.OldProtocolCommands;
import com.talsavan.telvara.backend.OldProtocolTls;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Conversation list: friends' conversations with their unread dots, a tap opens the chat
 * and reads it, and the group tab carries each association's last group message into the
 * associations kept on the device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatListActivityTest {

    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = new BackendServer().start(0);
        OldProtocolCommands.install(server);
        OldProtocolCommands.useAsProxy(server);
        OldProtocolTls.useAsHttpsProxy(server);
    }

    @After
    public void stopBackend() {
        // Teardown runs in reverse order of setup, with the proxies removed before the server
        // stops.
        OldProtocolTls.stopUsingAsHttpsProxy();
        OldProtocolCommands.stopUsingAsProxy();
        server.stop();
    }

    @Test
    public void conversationsUnreadDotsAndGroupPreviews() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putLong("userid", 7L).putString("userkey", "k7").commit();
        Association club = new Association();
        club.setId("301");
        club.setName("摄影社");
        // The association has to exist locally before the list opens, because the group tab
        // updates stored associations; the group message below targets the same id, "301".
        new AssGroupDBManager(app).insertOrUpdate(club);
        RongIMClient im = RongIMClient.getInstance();
        // Connects as "7", matching the user id saved in the preferences.
        im.connect("7");
        im.receive(Conversation.ConversationType.PRIVATE, "42", "小苏", null, "在吗", null);
        im.receive(Conversation.ConversationType.GROUP, "55", "阿明", "301", "周六活动", null);

        ChatListActivity list = Robolectric.buildActivity(ChatListActivity.class).setup().get();
        // The group indicator shows because the group message is still unread.
        assertEquals(View.VISIBLE, list.findViewById(R.id.group_indicator).getVisibility());
        // The list holds only the private conversation; the group message is not counted among the
        // rows.
        assertEquals(1, list.conversations.size());
        assertEquals(1, list.conversations.get(0).getUnreadMessageCount());

        // performItemClick positions include header views, so the first conversation sits at
        // getHeaderViewsCount() and the position before it is the last header, which must start
        // nothing.
        int first = list.conversationList.getHeaderViewsCount();
        list.conversationList.performItemClick(null, first - 1, 0);
        assertNull("the header row opened something", shadowOf(list).getNextStartedActivity());
        list.conversationList.performItemClick(null, first, 0);
        Intent chat = shadowOf(list).getNextStartedActivity();
        assertEquals("42", chat.getData().getQueryParameter("targetId"));
        // Opening the chat marks the private conversation as read.
        assertEquals(0, im.getUnreadCount(Conversation.ConversationType.PRIVATE));

        list.findViewById(R.id.group_tab).performClick();
        // Switching to the group tab hides its indicator and writes the last group text and the
        // unread count of 1 into the stored association.
        assertEquals(View.GONE, list.findViewById(R.id.group_indicator).getVisibility());
        Association stored = new AssGroupDBManager(app).getAssInfoById("301");
        assertEquals("周六活动", stored.getLastTxt());
        assertEquals(1, stored.getUnRead());

        // A new private message after the read brings the friend indicator back.
        im.receive(Conversation.ConversationType.PRIVATE, "42", "小苏", null, "到了吗", null);
        assertEquals(View.VISIBLE, list.findViewById(R.id.friend_indicator).getVisibility());
    }
}
