/*
 * Checks the two chat appearance screens against a backend serving start commands, with me signed
 * in and a peer created in setUp. The background test has the peer's client create a single
 * conversation and connects my client as the program does. It waits for the background screen to
 * hold that conversation, then answers its gallery pick with a real PNG path. It then polls the
 * peer's side for the image message and checks the stored background path and the toast. The theme
 * test picks the second preset, confirms it, and checks the stored theme and the screen's result.
 */
package com.talsavan.telvara.activity;

import static com.talsavan.telvara.activity.ProfileScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.android.tataufo.util.CommonUtils;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avoscloud.leanchatlib.model.ConversationAttributes;
import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.util.ChatBgSettings;
import com.talsavan.telvara.utility.ChatManagerUtil;
import com.telvara.tatalib.model.ChatTheme;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A chat's background and theme: a picture picked from the album is sent on the conversation as the new background
 * (an image message marked "changeBg", which the other member receives) and kept for the chat; a chosen preset theme
 * is kept for the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatBackgroundTest {
    /**
     * The server and both users are made fresh in setUp for each test and shared by both tests.
     */
    private BackendServer server;
    private BackendStore.User me;
    private BackendStore.User peer;

    @Before
    public void setUp() throws Exception {
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        server = StartCommands.install(new BackendServer()).start(0);
        ServerUrls.setServer(server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        me = server.store().addUser("86", "13800000201", "me", "");
        peer = server.store().addUser("86", "13800000202", "Lina", "");
        UserPrefs.setUserId(app, me.id);
        UserPrefs.setUserKey(app, server.store().signIn(me));
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing the address keeps later tests from reaching this stopped server.
        ServerUrls.setServer(null);
    }

    @Test
    public void pickedPictureIsSentAsTheChatBackground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the peer has a single chat with me; my chat client is connected as the program connects it
        AVIMClient peerClient = AVIMClient.getInstance(String.valueOf(peer.id));
        peerClient.open(null);
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("type", ConversationAttributes.TypeEnum.Single.getValue());
        final AVIMConversation[] created = new AVIMConversation[1];
        peerClient.createConversation(Collections.singletonList(String.valueOf(me.id)), "", attrs, false, true,
                new AVIMConversationCreatedCallback() {
                    @Override
                    public void done(AVIMConversation conversation, AVIMException e) {
                        created[0] = conversation;
                    }
                });
        // My client is connected the way the app does it, so the background screen can find the
        // conversation with the peer.
        ChatManagerUtil.connectChatClient(app);
        // Idling runs the create callback and lets the connection settle.
        shadowOf(Looper.getMainLooper()).idle();

        // The screen locates the chat by the peer's id passed in ikey_target_id.
        Intent start = new Intent(app, ChangeChatBgActivity.class).putExtra("ikey_target_id", String.valueOf(peer.id));
        ChangeChatBgActivity screen = Robolectric.buildActivity(ChangeChatBgActivity.class, start).setup().get();
        // The conversation is set asynchronously. Picking before it exists would leave the screen
        // with nothing to send on.
        assertTrue(waitFor(() -> screen.conversation != null));

        screen.findViewById(R.id.change_chat_bg_choose_from_gallery).performClick();
        // The gallery button starts a picker, and its intent is needed to match the result
        // delivered below.
        Intent pick = shadowOf(screen).getNextStartedActivity();
        // A real 40 by 30 blue PNG is written to a temp file so the returned path points at a
        // readable image.
        File picture = File.createTempFile("chatbg", ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(picture);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture.getAbsolutePath());
        // Delivers the picked path under result_photos with RESULT_OK, as the picker would return
        // it.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result_photos", paths));

        final List<AVIMMessage> received = new ArrayList<>();
        // Sending is asynchronous. Each poll clears received, queries up to 10 messages as the
        // peer and idles so the callback runs, and it stops once any message has arrived.
        assertTrue(waitFor(() -> {
            received.clear();
            peerClient.getConversation(created[0].getConversationId()).queryMessages(10, new AVIMMessagesQueryCallback() {
                @Override
                public void done(List<AVIMMessage> messages, AVIMException e) {
                    received.addAll(messages);
                }
            });
            shadowOf(Looper.getMainLooper()).idle();
            return !received.isEmpty();
        }));
        AVIMImageMessage sent = (AVIMImageMessage) received.get(0);
        // The image carries actionType changeBg and comes from my id.
        assertEquals("changeBg", sent.getAttrs().get("actionType"));
        assertEquals(String.valueOf(me.id), sent.getFrom());
        // The background is stored per peer id. This is awaited too, since saving it may finish
        // after the send.
        assertTrue(waitFor(() -> picture.getAbsolutePath().equals(ChatBgSettings.getBgPath(app, String.valueOf(peer.id)))));
        assertEquals(app.getString(R.string.chat_bg_changed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chosenThemeIsKeptForTheChat() {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, ChangeChatThemeActivity.class).putExtra("ikey_target_id", String.valueOf(peer.id));
        ChangeChatThemeActivity screen = Robolectric.buildActivity(ChangeChatThemeActivity.class, start).setup().get();
        // Confirm is the right button inside the title bar.
        android.view.View confirm = screen.findViewById(R.id.change_chat_bg_title).findViewById(R.id.right_button);
        // nothing chosen yet: confirm stays off
        assertTrue(!confirm.isClickable());

        // Tapping the image of the item with the 02 id selects it, which must enable confirm.
        screen.findViewById(R.id.chat_bg_item_02).findViewById(R.id.change_chat_bg_item_image).performClick();
        assertTrue(confirm.isClickable());
        Finger.tap(confirm);

        // The theme stored for my id and the peer is the preset id for index 2, matching the
        // tapped item.
        assertEquals(ChatTheme.getChatBgThemeId(2), CommonUtils.getChatTheme(me.id, String.valueOf(peer.id)));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }
}
