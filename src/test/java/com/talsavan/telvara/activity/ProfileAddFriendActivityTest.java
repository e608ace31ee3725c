/*
 * Drives the add-friend screen against a local backend server that has start, social and
 * friend-request commands installed. Each test adds two users to the server's store and signs the
 * first one in by writing their id and a key from the store into UserPrefs. It then opens the
 * screen with the other user's id in the intent. The first test sends a message of only spaces,
 * waits for the screen to finish with result code 10, and checks the follow in the store. It then
 * signs the other user in and finds the request text in his inbox. The second test only leaves by
 * the title bar.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.FriendRequestCommands;
import com.talsavan.telvara.backend.SocialCommands;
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

/** A friend request with a message reaches the backend (10011) and the screen closes with 10; he finds it in his request inbox (10012). The screen is left by its title bar's back. */
@RunWith(RobolectricTestRunner.class)
public class ProfileAddFriendActivityTest {
    /**
     * A new server is made for each test and stopped in tearDown, so users and follows never carry
     * over from one test to the next.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        // Each install call takes the server and returns it, so this one chain puts all three
        // command sets on a single server before it starts.
        server = FriendRequestCommands.install(SocialCommands.install(StartCommands.install(new BackendServer()))).start(0);
        // The app's backend requests go to this server's URL until tearDown sets it back to null.
        ServerUrls.setServer(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void sendsTheRequestAndCloses() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        BackendStore.User me = store.addUser("86", "13800000051", "小周", "");
        BackendStore.User him = store.addUser("86", "13800000052", "阿杰", "");
        // The id and the key from store.signIn together make the screen's requests go out as me.
        UserPrefs.setUserId(context, me.id);
        UserPrefs.setUserKey(context, store.signIn(me));

        Intent intent = new Intent(context, ProfileAddFriendActivity.class);
        // The screen reads the id of the person to befriend from this extra.
        intent.putExtra("intent_user_id", him.id);
        ProfileAddFriendActivity screen = Robolectric.buildActivity(ProfileAddFriendActivity.class, intent).setup().get();
        // only spaces typed: the default request text goes instead
        EditText words = (EditText) screen.findViewById(R.id.et_request_to_be_friend_content);
        // The field is tapped before typing, as a finger would, and focus is checked so the typed
        // text goes into a focused field.
        Finger.tap(words);
        assertTrue(words.hasFocus());
        words.setText("   ");
        Finger.tap(screen.findViewById(R.id.btn_request_to_be_friend_send));
        // Polls for up to 400 rounds of 50 ms, which is about 20 seconds. Each round idles the
        // main looper so that reply work posted to the main thread can run and finish the screen.
        for (int i = 0; i < 400 && !screen.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertTrue(screen.isFinishing());
        assertEquals(10, shadowOf(screen).getResultCode());
        // Sending the request also stores a follow of him for me.
        assertTrue(me.following.contains(him.id));

        // he signs in and finds my request with its text in his inbox
        String text = screen.getString(R.string.string_id_apply_friend, UserPrefs.getLoginName(context));
        UserPrefs.setUserId(context, him.id);
        UserPrefs.setUserKey(context, store.signIn(him));
        FriendReqManagerActivity inbox = Robolectric.buildActivity(FriendReqManagerActivity.class).setup().get();
        // Waits on the inbox list until it holds one row, then looks for a row with my text.
        RecyclerView rows = FriendTestViews.waitForRows((RecyclerView) inbox.findViewById(R.id.friend_req_listview), 1);
        assertNotNull(FriendTestViews.rowWithText(rows, text));
    }

    @Test
    public void leavesByTheTitleBarsBack() {
        Context context = RuntimeEnvironment.getApplication();
        BackendStore.User me = server.store().addUser("86", "13800000053", "小吴", "");
        BackendStore.User him = server.store().addUser("86", "13800000054", "阿明", "");
        UserPrefs.setUserId(context, me.id);
        UserPrefs.setUserKey(context, server.store().signIn(me));
        Intent intent = new Intent(context, ProfileAddFriendActivity.class);
        intent.putExtra("intent_user_id", him.id);
        ProfileAddFriendActivity screen = Robolectric.buildActivity(ProfileAddFriendActivity.class, intent).setup().get();
        // No looper idling or waiting comes before the check, because tapping the title bar
        // finishes the screen at once.
        Finger.tap(screen.findViewById(R.id.navi_title_layout));
        assertTrue(screen.isFinishing());
    }
}
