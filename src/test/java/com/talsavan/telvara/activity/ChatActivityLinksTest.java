/*
 * Runs a chat screen against an in-process backend to check that links inside received system
 * messages act. The other user's chat client creates a single conversation with me and posts two
 * text messages whose attributes carry jumpInfo values. The chat is then opened on that
 * conversation, and the one clickable span in each row is tapped. The first tap is expected to
 * join the room and start a new chat screen on it. The second is expected to start the complaint
 * screen and finish the chat.
 */
package com.talsavan.telvara.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.avoscloud.leanchatlib.model.ConversationAttributes;
import com.avoscloud.leanchatlib.utils.Constants;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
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

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Links in system messages act: "enter the room" joins that flash room and opens its chat,
 * "complain" opens the complaint screen and closes the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityLinksTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Click bindings and cached preferences are static, so without these resets they would
        // carry over from an earlier test.
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        // Each install adds a command group to the server and returns it, so the chain builds one
        // server that answers both groups. The app is pointed at its base URL so every request
        // reaches this server.
        server = RoomCommands.install(StartCommands.install(new BackendServer())).start(0);
        ServerUrls.setServer(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Posts a text message whose attrs hold only jumpInfo. Idling the main looper runs pending
     * callbacks, so the message is stored before the caller goes on.
     */
    private static void send(AVIMConversation conv, String text, String jumpInfo) {
        AVIMTextMessage m = new AVIMTextMessage();
        m.setText(text);
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("jumpInfo", jumpInfo);
        m.setAttrs(attrs);
        conv.sendMessage(m, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Measures and lays the list out at 480 by 1600 so the row at that position has a view. The
     * row's text must hold exactly one ClickableSpan, and onClick is called on it directly, as a
     * tap on the link would do.
     */
    private static void tapLink(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        TextView text = (TextView) list.getLayoutManager().findViewByPosition(position)
                .findViewById(R.id.chat_left_text_tv_content);
        ClickableSpan[] spans = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        spans[0].onClick(text);
    }

    @Test
    public void systemMessageLinksAct() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        BackendStore.User me = store.addUser("86", "13800000121", "me", "");
        BackendStore.User lina = store.addUser("86", "13800000122", "Lina", "");
        UserPrefs.setUserId(app, me.id);
        UserPrefs.setUserKey(app, store.signIn(me));
        // The room is created by the other user, so after the tap my id must appear in its
        // members.
        RoomCommands.Room room = store.rooms().create(lina.id, "跑步", 1, 20);

        // This client sends the system messages. It opens under the other user's id and creates a
        // single conversation with me.
        AVIMClient system = AVIMClient.getInstance(String.valueOf(lina.id));
        system.open(null);
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("type", ConversationAttributes.TypeEnum.Single.getValue());
        // A one-element array lets the anonymous callback hand the conversation out, because the
        // locals it captures must be final.
        final AVIMConversation[] created = new AVIMConversation[1];
        system.createConversation(Collections.singletonList(String.valueOf(me.id)), "", attrs, false, true,
                new AVIMConversationCreatedCallback() {
                    @Override
                    public void done(AVIMConversation conversation, AVIMException e) {
                        created[0] = conversation;
                    }
                });
        // Idling runs the create callback; until then created[0] is null.
        shadowOf(Looper.getMainLooper()).idle();
        // The messages are sent in this order, so the room link sits at position 0 and the
        // complaint link at position 1.
        send(created[0], "来跑步房间聊聊", "a=504&r=" + room.id);
        send(created[0], "你的账号被冻结", "a=104");

        Intent intent = new Intent(app, ChatActivity.class);
        intent.putExtra(Constants.CONVERSATION_ID, created[0].getConversationId());
        intent.putExtra("ikey_chat_type", ConversationAttributes.TypeEnum.Single.getValue());
        intent.putExtra("ikey_target_id", String.valueOf(lina.id));
        intent.putExtra("ikey_his_name", "Lina");
        // setup() takes the activity through create, start and resume. The extra idle lets the
        // history load, so the list holds both messages.
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.fragment_chat_rv_chat);
        assertEquals(2, list.getAdapter().getItemCount());

        tapLink(list, 0);
        Intent next = null;
        // Joining goes through the backend, and the new chat starts only after it answers. The
        // loop therefore polls for up to 200 × 100 ms = 20 s, idling the looper each time.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        // The started screen is another chat, opened on the room's own conversation id.
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(room.convId, next.getStringExtra(Constants.CONVERSATION_ID));
        assertTrue(room.members.contains(me.id));

        // The complaint link is expected to start its screen at once, with no polling, and to
        // finish the current chat.
        tapLink(list, 1);
        assertEquals(ComplainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
