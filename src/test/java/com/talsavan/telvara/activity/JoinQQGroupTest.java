/*
 * Drives the chat screen's handling of a link message event. A local backend supplies the
 * signed-in user, a helper user's chat client creates a one-to-one conversation with that user,
 * and the chat screen opens on it. Link events are then posted on the default EventBus, and the
 * activity the chat starts in response is checked.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avoscloud.leanchatlib.event.TataMsgEvent;
import com.avoscloud.leanchatlib.model.ConversationAttributes;
import com.avoscloud.leanchatlib.utils.Constants;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.telvara.tatalib.util.UserPrefs;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** A chat message's "join our QQ group" link (action 122) hands the group link to the QQ app; a link without URL does nothing. */
@RunWith(RobolectricTestRunner.class)
public class JoinQQGroupTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        server = StartCommands.install(new BackendServer()).start(0);
        ServerUrls.setServer(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void opensTheGroupLink() {
        Application app = RuntimeEnvironment.getApplication();
        // The signed-in user; the helper is the other side of the chat.
        BackendStore.User me = server.store().addUser("86", "13800000091", "me", "");
        BackendStore.User helper = server.store().addUser("86", "13800000092", "小助手", "");
        UserPrefs.setUserId(app, me.id);
        UserPrefs.setUserKey(app, server.store().signIn(me));
        // A client for the helper's user id, opened with no callback.
        AVIMClient helperClient = AVIMClient.getInstance(String.valueOf(helper.id));
        helperClient.open(null);
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("type", ConversationAttributes.TypeEnum.Single.getValue());
        // A one-element array lets the anonymous callback hand back the conversation.
        final AVIMConversation[] created = new AVIMConversation[1];
        helperClient.createConversation(Collections.singletonList(String.valueOf(me.id)), "", attrs, false, true,
                new AVIMConversationCreatedCallback() {
                    @Override
                    public void done(AVIMConversation conversation, AVIMException e) {
                        created[0] = conversation;
                    }
                });
        // Runs the queued callback, so the conversation is set before it is read below.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = new Intent(app, ChatActivity.class);
        intent.putExtra(Constants.CONVERSATION_ID, created[0].getConversationId());
        intent.putExtra("ikey_chat_type", ConversationAttributes.TypeEnum.Single.getValue());
        intent.putExtra("ikey_target_id", String.valueOf(helper.id));
        // Built with the conversation id, the single chat type and the helper as target.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Each call removes one recorded start, so the loop empties the queue and later checks see
        // only starts caused by the posted events.
        while (shadowOf(chat).getNextStartedActivity() != null) {
            // screens the chat itself started
        }

        // An event with the link action type but no URL must start nothing.
        TataMsgEvent noLink = new TataMsgEvent();
        noLink.actionType = 122;
        EventBus.getDefault().post(noLink);
        assertNull(shadowOf(chat).getNextStartedActivity());

        TataMsgEvent link = new TataMsgEvent();
        link.actionType = 122;
        link.urlString = "mqqopensdkapi://bizAgent/qm/qr?url=https%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Fk%3Dabc";
        EventBus.getDefault().post(link);
        Intent opened = shadowOf(chat).getNextStartedActivity();
        // The URL is handed on unchanged as the data of a view intent.
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(link.urlString, opened.getDataString());
    }
}
