/*
 * Runs the live room flow against a local backend with the start and group commands. The host
 * opens a Flash-type conversation, and the store gets a channel bound to it. The banner path is
 * tried first with an id that matches no channel, then with the real one. The started intent is
 * built into the live screen, its texture surface is made available, and the zoom, share, member
 * list and exit controls are tapped in order. Each step is checked against the backend store or
 * the started activities.
 */
package com.talsavan.telvara.activity;

import static com.talsavan.telvara.activity.ProfileScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avoscloud.leanchatlib.model.ConversationAttributes;
import com.avoscloud.leanchatlib.utils.Constants;
import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.ChatStore;
import com.talsavan.telvara.backend.GroupCommands;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.utility.ChatManagerUtil;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.framework.ShareSDK;

/**
 * A live-room banner (ChatManagerUtil.loadConversationInfo, as DiscoverBannerAdapter calls it) enters the room
 * and opens its chat; the play item's stream is fetched, the room is shared, its members opened, and leaving exits
 * the room on the server. A banner of a room that is gone opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveChatActivityTest {
    /**
     * Created anew in setUp and stopped in tearDown; its base URL becomes the app's server
     * address, so the app's requests in this test reach this server's store.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Resets the click helper and the preference cache before each test, so no state from an
        // earlier test is carried into this one.
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        // Both command sets are installed on one server before it is started.
        server = GroupCommands.install(StartCommands.install(new BackendServer())).start(0);
        ServerUrls.setServer(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void entersWatchesSharesAndLeaves() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        BackendStore.User me = store.addUser("86", "13800000181", "me", "");
        BackendStore.User host = store.addUser("86", "13800000182", "主持人", "");
        // The stored id and the key the store issued make the app's requests count as a session of
        // me.
        UserPrefs.setUserId(app, me.id);
        UserPrefs.setUserKey(app, store.signIn(me));

        // the room's chat is a conversation its host opened
        AVIMClient hostClient = AVIMClient.getInstance(String.valueOf(host.id));
        // Both open and createConversation finish through the main looper, which is idled below
        // before created[0] is read.
        hostClient.open(null);
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("type", ConversationAttributes.TypeEnum.Flash.getValue());
        // A one-element array lets the anonymous callback hand the conversation back to the test
        // method.
        final AVIMConversation[] created = new AVIMConversation[1];
        hostClient.createConversation(Collections.<String>emptyList(), "晚间节目", attrs, true, false,
                new AVIMConversationCreatedCallback() {
                    @Override
                    public void done(AVIMConversation conversation, AVIMException e) {
                        created[0] = conversation;
                    }
                });
        // Runs the callbacks posted to the main looper; without this, created[0] could still be
        // null on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        // Binds a store channel to the host's conversation id; its stream address is later
        // compared with the screen's playUrl.
        final ChatStore.Channel room = store.chats().addChannel(created[0].getConversationId(), "晚间节目", 7, 2,
                "rtmp://127.0.0.1/live/7");

        // Clears earlier toasts, so the wait below only succeeds on a toast raised by the unknown
        // room.
        ShadowToast.reset();
        // room.id + 1 names no channel in the store, so loading it must show a toast and start no
        // activity.
        ChatManagerUtil.loadConversationInfo(app, room.id + 1);
        assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null));
        assertNull(shadowOf(app).getNextStartedActivity());

        ChatManagerUtil.loadConversationInfo(app, room.id);
        final Intent[] next = new Intent[1];
        // The lambda saves each intent it polls in next[0], so the assertions after the wait can
        // read the one that ended it.
        assertTrue(waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(LiveChatActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(room.convId, next[0].getStringExtra(Constants.CONVERSATION_ID));
        assertEquals(room.id, next[0].getIntExtra("ikey_room_id", -1));
        // Entering the room on the server added me to the channel's members.
        assertTrue(room.members.contains(me.id));

        final LiveChatActivity live = Robolectric.buildActivity(LiveChatActivity.class, next[0]).setup().get();
        TextureView video = (TextureView) live.findViewById(R.id.textureView);
        // Robolectric draws no real surface, so the listener is called by hand with a new 320 by
        // 240 texture to start playback.
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
        // playUrl is private, so it is read by reflection; the wait ends once the fetched address
        // equals the channel's stream URL.
        final java.lang.reflect.Field playUrl = LiveChatActivity.class.getDeclaredField("playUrl");
        playUrl.setAccessible(true);
        assertTrue(waitFor(() -> room.streamUrl.equals(playUrl.get(live))));

        // the zoom words shrink the player, and hide until a tap on the player grows it again
        Finger.tap(FriendTestViews.findByText(live.findViewById(R.id.rl_zoom), live.getString(R.string.activity_live_chat_zoom)));
        assertEquals(android.view.View.GONE, live.findViewById(R.id.rl_zoom).getVisibility());

        // Platform count before the tap; one share must add exactly one.
        int shared = ShareSDK.getSharedPlatforms().size();
        Finger.tap(live.findViewById(R.id.iv_share));
        assertEquals(shared + 1, ShareSDK.getSharedPlatforms().size());

        Finger.tap(live.findViewById(R.id.iv_live_list));
        assertEquals(UserWallActivity.class.getName(), shadowOf(live).getNextStartedActivity().getComponent().getClassName());

        Finger.tap(live.findViewById(R.id.iv_finish));
        // The screen finishes at once, but the exit call to the server returns later, so the
        // membership change is waited for.
        assertTrue(live.isFinishing());
        assertTrue(waitFor(() -> !room.members.contains(me.id)));
    }
}
