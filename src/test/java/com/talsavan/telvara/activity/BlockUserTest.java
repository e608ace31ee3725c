/*
 * Exercises blocking from ProfileActivity's title-bar popup menu against an in-process backend
 * with five command groups installed. setUp signs in directly by writing the user id and the key
 * from store.signIn into UserPrefs. The test opens the other user's profile through
 * ActivityLauncher and blocks him with chooseFromMenu. It then polls the store's guide part until
 * the block is recorded and the toast appears, opens the profile again and uses the same menu
 * entry to lift the block. chooseFromMenu expects a two-entry menu with the block entry at
 * position 1 each time.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.GuideCommands;
import com.talsavan.telvara.backend.ProfileCommands;
import com.talsavan.telvara.backend.SocialCommands;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.backend.TopicCommands;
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

import java.time.Duration;

/**
 * The profile menu blocks a user after a confirmation (10031 style 1); his profile, opened again, knows him
 * blocked (10009) and its menu lifts the block (style 2).
 */
@RunWith(RobolectricTestRunner.class)
public class BlockUserTest {
    private BackendServer server;
    private BackendStore.User me;
    private BackendStore.User him;

    @Before
    public void setUp() throws Exception {
        UserPrefs.clearCache();
        // The install calls are chained, each taking the server the previous call returned, and
        // start(0) runs the result.
        server = GuideCommands.install(TopicCommands.install(ProfileCommands.install(SocialCommands.install(StartCommands.install(new BackendServer()))))).start(0);
        ServerUrls.setServer(server.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        me = server.store().addUser("86", "13800000020", "小周", "avatar/11.jpg");
        him = server.store().addUser("86", "13800000021", "老陈", "avatar/12.jpg");
        // Signs in by writing the preferences directly, without the login screens.
        UserPrefs.setUserId(context, me.id);
        UserPrefs.setUserKey(context, server.store().signIn(me));
    }

    @After
    public void tearDown() {
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void blocksAndUnblocksFromTheProfileMenu() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openProfileIfValid(host, him.id, 0, 0);
        Intent intent = shadowOf(host).getNextStartedActivity();
        final ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        // Waiting for the name shows the profile has loaded before its menu is used.
        assertTrue(ProfileScreens.waitFor(() -> "老陈".contentEquals(profile.tvUsername1.getText()))); // loaded

        // the menu's Cancel closes it
        profile.findViewById(R.id.function_layout).performClick();
        // The menu is the application's latest popup window.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The Cancel entry dismisses the menu without doing anything.
        Finger.tap(menu.getContentView().findViewById(R.id.popup_menu_any_cancel));
        assertFalse(menu.isShowing());
        chooseFromMenu(profile);
        // Polls up to 400 times at 50 ms, idling the main looper so the reply is handled.
        for (int i = 0; i < 400 && !server.store().guide().isBlocked(me.id, him.id); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(server.store().guide().isBlocked(me.id, him.id));
        String blocked = profile.getString(R.string.ProfileActivity_shield_friend);
        // The toast is the shield_friend string, polled the same way.
        for (int i = 0; i < 400 && !ShadowToast.showedToast(blocked); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ShadowToast.showedToast(blocked)); // the menu now offers to remove the block

        // his profile opened again reads the block from the backend (10009): its menu removes it
        profile.finish();
        ActivityLauncher.openProfileIfValid(host, him.id, 0, 0);
        final ProfileActivity again = Robolectric.buildActivity(ProfileActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertTrue(ProfileScreens.waitFor(() -> "老陈".contentEquals(again.tvUsername1.getText())));
        chooseFromMenu(again);
        // Polls until the store no longer holds the block.
        for (int i = 0; i < 400 && server.store().guide().isBlocked(me.id, him.id); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(server.store().guide().isBlocked(me.id, him.id));
    }

    /** Opens the title bar menu, taps its block entry and confirms (a tap on the prompt's words leaves it open). */
    private static void chooseFromMenu(ProfileActivity profile) {
        // The menu is opened again on every call, because the Cancel tap and the earlier choice
        // closed it.
        profile.findViewById(R.id.function_layout).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) menu.getContentView().findViewById(R.id.popup_menu_any_lv);
        // A stranger's menu has two entries, and the second is block or remove block, depending on
        // the current state.
        assertEquals(2, list.getCount()); // a stranger's menu: report, then block or remove block
        // Clicks position 1 with no view and id 1.
        list.performItemClick(null, 1, 1);
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A tap on the prompt's text must not confirm or close it.
        Finger.tap(confirm.getContentView().findViewById(R.id.confirm_popup_content));
        // Advances the looper 300 ms, so a delayed dismissal would have run before the check
        // below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(confirm.isShowing());
        // Only the confirm button sends the request.
        Finger.tap(confirm.getContentView().findViewById(R.id.confirm_button));
    }
}
