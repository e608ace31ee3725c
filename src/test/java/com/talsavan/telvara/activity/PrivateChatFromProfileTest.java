package com.talsavan.telvara.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.avoscloud.leanchatlib.utils.Constants;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.ChatCommands;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "send message" button of a profile (ActivityLauncher.openChatByUser) asks the server for the private chat id and opens
 * that chat; for a user the server does not know, it only says so.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatFromProfileTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        server = ChatCommands.install(StartCommands.install(new BackendServer())).start(0);
        ServerUrls.setServer(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Intent clickSendMessage(Application app, int hisId) throws Exception {
        // the profile's "send message" button makes this call (ProfileActivity.showMessageButton);
        // the profile screen itself does not start here yet (see the report), so the messages tab hosts it
        MessageListActivity profile = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowToast.reset();
        ActivityLauncher.openChatByUser(profile, String.valueOf(hisId), "Lina", null);
        for (int i = 0; i < 200; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(profile).getNextStartedActivity();
            while (next != null && !ChatActivity.class.getName().equals(next.getComponent().getClassName())) {
                next = shadowOf(profile).getNextStartedActivity();
            }
            if (next != null) {
                return next;
            }
            if (ShadowToast.getLatestToast() != null) {
                return null;
            }
        }
        return null;
    }

    @Test
    public void opensThePrivateChatFromAProfile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        BackendStore.User me = store.addUser("86", "13800000021", "me", "");
        BackendStore.User lina = store.addUser("86", "13800000022", "Lina", "");
        UserPrefs.setUserId(app, me.id);
        UserPrefs.setUserKey(app, store.signIn(me));

        // a user the server does not know: no chat opens
        assertNull(clickSendMessage(app, 99999));
        assertNull(store.chats().findPrivateChat(me.id, 99999));

        Intent chat = clickSendMessage(app, lina.id);
        assertNotNull("chat opened", chat);
        String convId = store.chats().findPrivateChat(me.id, lina.id);
        assertNotNull(convId);
        assertEquals(convId, chat.getStringExtra(Constants.CONVERSATION_ID));
        assertEquals(String.valueOf(lina.id), chat.getStringExtra("ikey_target_id"));
    }
}
