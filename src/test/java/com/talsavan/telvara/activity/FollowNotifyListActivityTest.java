/*
 * Checks the follow notifications screen against a local backend with the account, social, chat
 * and start commands installed. The test seeds users and follow links into the store, sets an
 * unread follow count of 1, and waits for the list to fill. It then follows Lina back and polls
 * the store for the new link. Next it flips the notification switch and polls the store for
 * setting 803. Last it leaves the screen and reads the count again.
 */
package com.talsavan.telvara.activity;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.AccountCommands;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.ChatCommands;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The follow notifications list who follows me; following one back reaches the server, the
 * follow notification switch is kept by the server, and leaving the list clears the unread count.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowNotifyListActivityTest {

    /**
     * Started fresh in setUp and stopped in tearDown, so each test sees its own store.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        UserPrefs.clearCache();
        server = AccountCommands.install(SocialCommands.install(ChatCommands.install(StartCommands.install(new BackendServer())))).start(0);
        ServerUrls.setServer(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Unlike the waitFor in the flash room test, this one neither asserts nor lays out; the caller
     * does both.
     */
    private static void waitFor(RecyclerView list, int count) throws InterruptedException {
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() != count; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void listsFollowersAndFollowsBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        BackendStore.User me = store.addUser("86", "13800000051", "me", "");
        BackendStore.User lina = store.addUser("86", "13800000052", "Lina", "");
        store.addUser("86", "13800000053", "Tom", "");
        lina.following.add(me.id);
        UserPrefs.setUserId(app, me.id);
        UserPrefs.setUserKey(app, store.signIn(me));
        // A nonzero unread count is set so that its reset to 0 on leaving can be observed.
        UserPrefs.setFollowNotifyCount(app, 1);

        FollowNotifyListActivity activity = Robolectric.buildActivity(FollowNotifyListActivity.class).setup().get();
        activity.onWindowFocusChanged(true);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_follow_list);
        waitFor(list, 1);
        assertEquals(1, list.getAdapter().getItemCount());
        // The list is laid out by hand so that getChildAt(0) returns the row view.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("Lina followed you", ((TextView) list.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());

        // Tapping the relation text on Lina's row follows her back, and the store's following set
        // of me is polled until it holds her id.
        Finger.tap(list.getChildAt(0).findViewById(R.id.relation_text));
        for (int i = 0; i < 200 && !me.following.contains(lina.id); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(me.following.contains(lina.id));

        // the settings icon opens the follow notification switch, which the server keeps
        activity.findViewById(R.id.titleView).findViewById(R.id.iv_button1).performClick();
        android.content.Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingFollowFlagActivity.class.getName(), intent.getComponent().getClassName());
        SettingFollowFlagActivity setting = Robolectric.buildActivity(SettingFollowFlagActivity.class, intent).setup().get();
        android.widget.ToggleButton toggle = ((com.talsavan.telvara.view.ItemSettingSwitch)
                setting.findViewById(R.id.msg_notify_friend_apply)).getToggleButton();
        toggle.performClick();
        // The expected value is taken after the click, so the test holds from either start state:
        // a switch that was off turns on and the store must read 1.
        Integer expected = toggle.isChecked() ? 1 : 0;
        // Polls the store's setting 803 for me, up to 200 times at 100 ms, until it matches the
        // switch.
        for (int i = 0; i < 200 && !expected.equals(store.setting(me.id, 803)); i++) {
            Thread.sleep(100);
        }
        assertEquals(expected, store.setting(me.id, 803));

        // Leaving through back is what clears the unread follow count.
        activity.onBackPressed();
        assertEquals(0, UserPrefs.getFollowNotifyCount(app));
    }
}
