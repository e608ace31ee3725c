/*
 * Tests the mood popup opened over a plain host activity. The popup is shown and its window is
 * taken as the last view added to the window manager. Time is advanced so the animations end. A
 * mood, a line of text and the second visibility option are picked, and send is tapped. After send
 * the window is detached and transparent. The started PostTopicIntentService is run by hand
 * against a backend with post commands, and the stored post's fields are checked.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.PostCommands;
import com.talsavan.telvara.backend.PostStore;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.service.PostTopicIntentService;
import com.talsavan.telvara.utility.SendMoodPopup;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

/**
 * In the mood window a picked mood with a line of text, seen by friends only, goes through
 * PostTopicIntentService to the publish command (11001) and is stored as a mood post (type 8) under the signed-in author.
 */
@RunWith(RobolectricTestRunner.class)
public class SendMoodTest {
    private BackendServer server;
    private BackendStore.User user;

    @Before
    public void setUp() throws Exception {
        UserPrefs.clearCache();
        server = PostCommands.install(StartCommands.install(new BackendServer())).start(0);
        ServerUrls.setServer(server.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        user = store.addUser("86", "13800000036", "小吴", "avatar/36.jpg");
        UserPrefs.setUserId(context, user.id);
        UserPrefs.setUserKey(context, store.signIn(user));
    }

    @After
    public void tearDown() {
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void pickedMoodIsPublished() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The popup is built directly on the host activity rather than through a screen that opens
        // it.
        SendMoodPopup popup = new SendMoodPopup(host);
        popup.show();
        // ShadowWindowManagerImpl lists the views added to the window manager; the popup's window
        // is the most recent one.
        ShadowWindowManagerImpl windows = Shadow.extract(host.getSystemService(Context.WINDOW_SERVICE));
        View window = windows.getViews().get(windows.getViews().size() - 1);
        // the window opens with an animation; the moods can be picked once it ends
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ViewGroup moods = (ViewGroup) window.findViewById(R.id.ll_mood_list);
        // The popup offers five moods.
        assertEquals(5, moods.getChildCount());
        // The child at index 2 is tapped, and the stored moodIndex below is expected to be 3, one
        // higher.
        Finger.tap(moods.getChildAt(2));
        // Advancing the clock by one second lets the pick take effect before the text is entered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((EditText) window.findViewById(R.id.et_content)).setText("有点小开心");
        // who may see it: the visibility row's words open its menu (a window of its own), where the second is picked
        Finger.tap(window.findViewById(R.id.tv_permission));
        // The second entry of permit_array is the visibility picked here; it is stored as permit 2
        // below.
        String friendsOnly = host.getResources().getStringArray(R.array.permit_array)[1];
        // The menu is now the newest window, so the list of views is read again to find the option
        // in it.
        Finger.tap(FriendTestViews.findByText(windows.getViews().get(windows.getViews().size() - 1), friendsOnly));
        assertEquals(friendsOnly, ((TextView) window.findViewById(R.id.tv_permission)).getText().toString());
        Finger.tap(window.findViewById(R.id.tv_send));
        // Two seconds cover the closing animation, so the window is detached before the checks
        // below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // the window faded out as it slid away and closed: its last frame is transparent
        assertFalse(window.isAttachedToWindow());
        assertEquals(0f, window.getAlpha(), 0.01f);

        // The popup only starts the service; Robolectric records the intent without running it.
        Intent service = shadowOf(host).getNextStartedService();
        assertEquals(PostTopicIntentService.class.getName(), service.getComponent().getClassName());
        // Builds the service from the recorded intent and delivers one start command, with flags 0
        // and start id 1.
        Robolectric.buildService(PostTopicIntentService.class, service).create().startCommand(0, 1);
        List<PostStore.Post> stored = server.store().posts().byAuthor(user.id);
        // Polls the store, up to 400 rounds of 50 ms, because the service publishes
        // asynchronously.
        for (int i = 0; i < 400 && stored.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            stored = server.store().posts().byAuthor(user.id);
        }
        assertEquals(1, stored.size());
        // Type 8 marks a mood post.
        assertEquals(8, stored.get(0).type);
        assertEquals(3, stored.get(0).moodIndex);
        assertEquals("有点小开心", stored.get(0).text);
        assertEquals(2, stored.get(0).permit);
    }
}
