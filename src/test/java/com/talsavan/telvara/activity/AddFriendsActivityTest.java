/*
 * Each test runs a local backend with the start, friend and social commands and registers
 * PhoneBook as the contacts provider, so the screen's contact reads get a fixed phone book. The
 * test signs in one of three stored users, opens the add-friends hub, finds each tab's list
 * through its fragment, taps follow buttons with Finger, and polls until the backend and the rows
 * agree. The contacts permission is granted and reported to the activity by hand, because
 * Robolectric shows no dialog. The last check reopens the hub to see that the follow was kept.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.FriendCommands;
import com.talsavan.telvara.backend.SocialCommands;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.fragment.ContactTataersFragment;
import com.talsavan.telvara.fragment.RecommendUsersFragment;
import com.telvara.tatalib.util.UserPrefs;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The add-friends hub lists new people to follow (11047); once contacts are allowed it uploads
 * the phone's contacts (10042) and lists the ones that have an account (10039), each with a follow
 * button (10011).
 */
@RunWith(RobolectricTestRunner.class)
public class AddFriendsActivityTest {
    private BackendServer server;

    /** The device's contacts provider, holding one phone book. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            // With its spaces removed, this number is the sister's account number, which makes her
            // the one contact with an account; the second number matches no stored user.
            c.addRow(new Object[] {"表姐", "138 0000 0082"});
            c.addRow(new Object[] {"房东", "13900000000"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        server = SocialCommands.install(FriendCommands.install(StartCommands.install(new BackendServer()))).start(0);
        ServerUrls.setServer(server.baseUrl());
        // Registered under the contacts authority, so ContactsContract queries made in the app
        // land in PhoneBook.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing the static server URL keeps later tests from calling this stopped server.
        ServerUrls.setServer(null);
    }

    @Test
    public void listsNewPeopleAndContactsOnTheApp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        BackendStore.User me = store.addUser("86", "13800000081", "小赵", "");
        BackendStore.User sister = store.addUser("86", "13800000082", "赵姐", "");
        BackendStore.User passer = store.addUser("86", "13800000083", "路人", "");
        UserPrefs.setUserId(context, me.id);
        UserPrefs.setUserKey(context, store.signIn(me));

        AddFriendsActivity hub = Robolectric.buildActivity(AddFriendsActivity.class).setup().get();
        RecyclerView people = list(hub, RecommendUsersFragment.class);
        // Two rows are expected while three users are stored, the signed-in user being one of the
        // three.
        assertEquals(2, FriendTestViews.waitForRows(people, 2).getAdapter().getItemCount());
        // a tap on a new person's follow button, with the list laid out in the window, follows him and his row shows following
        people.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        Finger.tap(FriendTestViews.rowWithText(people, "路人").findViewById(R.id.tv_follow));
        waitForFollow(me, passer, people, "路人");
        assertTrue(me.following.contains(passer.id));
        assertFollowing(FriendTestViews.rowWithText(people, "路人"));
        // contacts not allowed yet: nothing is uploaded and the contacts tab asks for them
        assertEquals(View.VISIBLE, hub.findViewById(R.id.req_contact_item).getVisibility());
        // Settling first gives any upload a chance to happen before the check that none did.
        FriendTestViews.settle();
        assertTrue(me.contacts.isEmpty());

        Finger.tap(hub.findViewById(R.id.maybe_known_item_add));
        // No permission dialog appears under Robolectric, so the permission is granted to the app
        // and the result is delivered straight to the hub, with the request code its handler is
        // called with here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        hub.onRequestPermissionsResult(111, new String[] {Manifest.permission.READ_CONTACTS},
                new int[] {PackageManager.PERMISSION_GRANTED});
        RecyclerView contacts = list(hub, ContactTataersFragment.class);
        FriendTestViews.waitForRows(contacts, 1);
        // The contact is stored under the number without spaces and with the phone book's name for
        // it.
        assertEquals("表姐", me.contacts.get("13800000082"));
        // Only one row, because the other phone-book number matches no stored user.
        assertEquals(1, contacts.getAdapter().getItemCount());
        assertNotNull(FriendTestViews.rowWithText(contacts, "赵姐"));

        // a tap on the contact's follow button follows her, and her row shows following, now and on reopening
        Finger.tap(FriendTestViews.findByText(hub.findViewById(R.id.tabLayout), hub.getString(R.string.tataers_in_contac)));
        for (int i = 0; i < 20; i++) { // the contacts page slides in (the pager's scroll, which a device's frames run in their draw)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            hub.findViewById(R.id.add_friends_vp).computeScroll();
        }
        Finger.tap(FriendTestViews.rowWithText(contacts, "赵姐").findViewById(R.id.tv_follow));
        waitForFollow(me, sister, contacts, "赵姐");
        assertTrue(me.following.contains(sister.id));
        assertFollowing(FriendTestViews.rowWithText(contacts, "赵姐"));
        // A fresh hub reads the state again, so its following mark must come from kept state and
        // not from the row that was tapped.
        AddFriendsActivity again = Robolectric.buildActivity(AddFriendsActivity.class).setup().get();
        assertFollowing(FriendTestViews.rowWithText(FriendTestViews.waitForRows(list(again, ContactTataersFragment.class), 1), "赵姐"));
    }

    /** Runs the main looper until the backend keeps me following him and his row shows following, 20 s at most. */
    private static void waitForFollow(BackendStore.User me, BackendStore.User him, RecyclerView list, String name)
            throws InterruptedException {
        // At most 400 rounds of 50 ms; the loop stops as soon as both the backend and the row show
        // the follow, and the callers assert afterwards because nothing fails here.
        for (int i = 0; i < 400 && !(me.following.contains(him.id)
                && FriendTestViews.rowWithText(list, name).findViewById(R.id.iv_following).getVisibility() == View.VISIBLE); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void assertFollowing(View row) {
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_following).getVisibility());
        // The follow button may be GONE or INVISIBLE; either one passes.
        assertTrue(row.findViewById(R.id.tv_follow).getVisibility() != View.VISIBLE);
    }

    private static RecyclerView list(AddFriendsActivity hub, Class<?> tab) {
        // Both tabs' lists share the id maybe_known_rv, so the lookup is scoped to the named
        // fragment's view.
        for (Fragment f : hub.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return (RecyclerView) f.getView().findViewById(R.id.maybe_known_rv);
            }
        }
        // Fails the test when no fragment of that class is attached.
        throw new AssertionError("no tab " + tab.getSimpleName());
    }
}
