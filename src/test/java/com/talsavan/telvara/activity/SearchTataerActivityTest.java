/*
 * Tests the people-search screen against a backend with start, friend and social commands and
 * three users, the first one signed in. The first test checks the recommended rows: the add button
 * sends a friend request, recorded in the signed-in user's following set, and the row's label
 * changes. The not-interested action on another row is recorded too, and that user is missing from
 * a fresh screen, while a newly added user appears. The search entry starts SearchPersonActivity.
 * The second test uploads contacts through AddFriendsActivity, then checks that a fresh screen
 * lists a contact who has an account. The users are kept in fields because the assertions read the
 * backend's user records directly.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.FriendCommands;
import com.talsavan.telvara.backend.SocialCommands;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.view.SlideDeleteLayout;
import com.telvara.tatalib.util.OwnerChecker;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Searching people: the screen lists the users the backend recommends (11047), one of them is
 * added (10011), one is removed as not interesting (10053) and is not suggested again, and the
 * search entry leads to the search by ID; once the phone's contacts were uploaded, those with an
 * account are listed too (10039).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTataerActivityTest {
    private BackendServer server;
    private BackendStore.User me;
    private BackendStore.User lina;
    private BackendStore.User abo;

    @Before
    public void startBackend() throws Exception {
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        server = SocialCommands.install(FriendCommands.install(StartCommands.install(new BackendServer()))).start(0);
        ServerUrls.setServer(server.baseUrl());
        BackendStore store = server.store();
        // The signed-in user; the other two are the ones the screen is expected to recommend.
        me = store.addUser("+86", "13712345678", "小明", "");
        lina = store.addUser("+86", "13712345679", "丽娜", "");
        abo = store.addUser("+86", "13712345670", "阿博", "");
        UserPrefs.setUserId(RuntimeEnvironment.getApplication(), me.id);
        UserPrefs.setUserKey(RuntimeEnvironment.getApplication(), store.signIn(me));
    }

    @After
    public void stopBackend() {
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void listsPeopleToAddAndOpensTheSearch() throws Exception {
        SearchTataerActivity activity = Robolectric.buildActivity(SearchTataerActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.search_tataer_rl);
        View row = null;
        // Waits for two rows through the shared helper and looks for the second user's row,
        // retrying up to 100 times until it is found.
        for (int i = 0; i < 100 && row == null; i++) {
            row = FriendTestViews.rowWithText(FriendTestViews.waitForRows(list, 2), "丽娜");
        }
        assertNotNull(row);
        assertTrue(FriendTestViews.rowWithText(list, "阿博") != null);

        TextView add = (TextView) row.findViewById(R.id.tataer_item_add);
        // The add button's label before any request is made.
        assertEquals("加好友", add.getText().toString());
        add.performClick();
        // Polls the backend's record rather than the UI, up to 400 rounds of 50 ms, because the
        // request completes asynchronously.
        for (int i = 0; i < 400 && !me.following.contains(lina.id); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(me.following.contains(lina.id));
        // The rows are looked up again after the reply instead of reusing the earlier row view,
        // then the button's label is checked.
        assertEquals("已发送", ((TextView) FriendTestViews.rowWithText(FriendTestViews.waitForRows(list, 2), "丽娜")
                .findViewById(R.id.tataer_item_add)).getText().toString());

        SlideDeleteLayout aboRow = (SlideDeleteLayout) FriendTestViews.rowWithText(FriendTestViews.waitForRows(list, 2), "阿博")
                .findViewById(R.id.search_tataer_slide_delete_layout);
        // The slide layout's content click listener is read by reflection and called directly
        // instead of performing the slide gesture; the field name must match SlideDeleteLayout's.
        Field delete = SlideDeleteLayout.class.getDeclaredField("contentClickListener");
        delete.setAccessible(true);
        ((View.OnClickListener) delete.get(aboRow)).onClick(aboRow);
        for (int i = 0; i < 400 && !me.notInterested.contains(abo.id); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(me.notInterested.contains(abo.id));
        // A new user is added so the fresh screen has a row to wait for, even though the removed
        // user is no longer suggested.
        server.store().addUser("+86", "13712345671", "小周", "");
        RecyclerView again = (RecyclerView) Robolectric.buildActivity(SearchTataerActivity.class).setup().get()
                .findViewById(R.id.search_tataer_rl);
        assertNotNull(FriendTestViews.rowWithText(FriendTestViews.waitForRows(again, 1), "小周"));
        // Settling before the absence check gives a late row the chance to appear, so it cannot
        // pass just because the list had not filled yet.
        FriendTestViews.settle();
        assertNull(FriendTestViews.rowWithText(FriendTestViews.waitForRows(again, 1), "阿博"));

        // Earlier steps may have started other activities, so the loop takes every started intent
        // and keeps the SearchPersonActivity one.
        activity.findViewById(R.id.search_tataer_result_func).performClick();
        Intent search = null;
        Intent started;
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            if (SearchPersonActivity.class.getName().equals(started.getComponent().getClassName())) search = started;
        }
        assertNotNull(search);
    }

    @Test
    public void listsContactsOnTheAppOnceTheyWereUploaded() throws Exception {
        // Registers AddFriendsActivityTest's phone book provider under the contacts authority, so
        // the upload reads its contacts.
        Robolectric.setupContentProvider(AddFriendsActivityTest.PhoneBook.class, ContactsContract.AUTHORITY);
        // A user whose phone the expected row text ends with; that row text is the label from the
        // phone book, a colon and this phone.
        BackendStore.User cousin = server.store().addUser("86", "13800000082", "赵姐", "");
        AddFriendsActivity hub = Robolectric.buildActivity(AddFriendsActivity.class).setup().get();
        // Tapping add on the maybe-known item asks for the contacts permission. The permission is
        // granted on the shadow, and the result is delivered by hand with request code 111, which
        // must match the code the activity asked with.
        hub.findViewById(R.id.maybe_known_item_add).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        hub.onRequestPermissionsResult(111, new String[] {Manifest.permission.READ_CONTACTS},
                new int[] {PackageManager.PERMISSION_GRANTED});
        // until the server keeps the contacts and the reply marks the upload done, which the search screen reads before asking for them
        for (int i = 0; i < 400 && (me.contacts.isEmpty() || !OwnerChecker.isContactUploadAllowed(hub)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        FriendTestViews.settle();

        RecyclerView list = (RecyclerView) Robolectric.buildActivity(SearchTataerActivity.class).setup().get()
                .findViewById(R.id.search_tataer_rl);
        View row = null;
        // Only 20 retries here, each waiting for four rows, until the contact's row is found.
        for (int i = 0; i < 20 && row == null; i++) {
            row = FriendTestViews.rowWithText(FriendTestViews.waitForRows(list, 4), "表姐:" + cousin.phone);
        }
        assertNotNull(row);
        // The row also shows the account's name next to the contact label.
        assertNotNull(FriendTestViews.findByText(row, "赵姐"));
    }
}
