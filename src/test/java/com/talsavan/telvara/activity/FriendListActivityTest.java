/*
 * Checks the friends screen and its SMS invitation against a backend with the friend, start and
 * register commands installed. setUp seeds one user with two mutual follows and one one-way
 * follower. The test waits for the friend count header, collects the names of the list's friend
 * rows, then opens the share popup from the invite row and picks SMS. It then drains started
 * intents until the SMS composer appears and checks its body.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.FriendCommands;
import com.talsavan.telvara.backend.RegisterCommands;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.model.FriendModel;
import com.telvara.tatalib.util.UserPrefs;
import com.telvara.tatalib.widget.SideIndexListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The friends list: the users who follow the user back (10059) are listed and kept on the device;
 * inviting one by SMS opens the message composer with the invitation text the backend makes
 * (19008).
 */
@RunWith(RobolectricTestRunner.class)
public class FriendListActivityTest {
    private BackendServer server;
    /**
     * The signed-in user, kept so the test can check that the invitation names him.
     */
    private BackendStore.User me;

    @Before
    public void startBackend() throws Exception {
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        server = FriendCommands.install(StartCommands.install(new BackendServer()));
        // The register commands are installed on the same server before it starts, so all three
        // command sets answer from one address.
        RegisterCommands.install(server).start(0);
        ServerUrls.setServer(server.baseUrl());
        BackendStore store = server.store();
        me = store.addUser("+86", "13712345678", "小明", "");
        BackendStore.User lina = store.addUser("+86", "13712345679", "丽娜", "");
        BackendStore.User bo = store.addUser("+86", "13712345670", "阿博", "");
        BackendStore.User fan = store.addUser("+86", "13712345671", "粉丝", "");
        // Lina and 阿博 follow me and are followed back, so they are the two friends; 粉丝 only
        // follows me and must not be counted, giving "2位好友".
        me.following.add(lina.id);
        lina.following.add(me.id);
        me.following.add(bo.id);
        bo.following.add(me.id);
        fan.following.add(me.id);
        // This Tata id is what the invitation text is expected to carry.
        store.guide().setTataId(me.id, "xiaoming1");
        UserPrefs.setUserId(RuntimeEnvironment.getApplication(), me.id);
        UserPrefs.setUserKey(RuntimeEnvironment.getApplication(), store.signIn(me));
    }

    @After
    public void stopBackend() {
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void listsFriendsAndInvitesOneBySms() throws Exception {
        FriendListActivity activity = Robolectric.buildActivity(FriendListActivity.class).setup().get();
        ListView list = ((SideIndexListView) activity.findViewById(R.id.friend_listview)).getListView();
        TextView count = (TextView) list.findViewById(R.id.tv_friend_num);
        // Polls up to 400 times at 50 ms, about 20 seconds, until the header reads the expected
        // count.
        for (int i = 0; i < 400 && !"2位好友".equals(count.getText().toString()); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals("2位好友", count.getText().toString());
        StringBuilder names = new StringBuilder();
        // The adapter mixes FriendModel rows with other kinds of rows, so only FriendModel items
        // are collected as names.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof FriendModel) names.append(((FriendModel) row).getName()).append(' ');
        }
        assertTrue(names.toString(), names.toString().contains("丽娜") && names.toString().contains("阿博"));

        list.findViewById(R.id.invite_tata).performClick();
        // The invite opens a share popup, which the shadow application reports as its latest popup
        // window.
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView targets = (RecyclerView) share.getContentView().findViewById(R.id.share_rv);
        FriendTestViews.waitForRows(targets, 3);
        // The SMS target is found by the label the app shows for it, not by its position.
        View sms = FriendTestViews.rowWithText(targets, activity.getString(R.string.ssdk_sms));
        assertNotNull(sms);
        sms.findViewById(R.id.item_qr_code_share_ll).performClick();
        Intent composer = null;
        // Each pass drains every started intent and keeps only the ACTION_SENDTO one, so other
        // activities started on the way are skipped.
        for (int i = 0; i < 400 && composer == null; i++) {
            Thread.sleep(50);
            idle();
            Intent started;
            while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
                if (Intent.ACTION_SENDTO.equals(started.getAction())) composer = started;
            }
        }
        assertNotNull(composer);
        // "smsto:" with no number leaves the recipient to be picked in the composer.
        assertEquals("smsto:", composer.getDataString());
        String text = composer.getStringExtra("sms_body");
        // The body must name the inviter and carry his Tata id, both taken from the backend's
        // invitation text.
        assertTrue(text, text.contains("小明") && text.contains("xiaoming1"));
    }

    /**
     * Runs whatever is queued on the main looper, such as posted backend responses.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
