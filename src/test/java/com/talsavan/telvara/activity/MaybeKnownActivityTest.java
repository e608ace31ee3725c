/*
 * Serves a friend backend with the signed-in user and two other accounts, and registers the
 * phone-book provider from AddFriendsActivityTest under the contacts authority. It grants contacts
 * access to the request screen, checks that the screen moves on to the people-you-may-know screen,
 * and that this screen lists both accounts and that add-all makes the user follow both.
 * Asynchronous steps are awaited with bounded loops of up to a hundred FriendTestViews.settle
 * rounds.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.FriendCommands;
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

/**
 * After contacts are allowed, the people from the phone book who have an account are offered
 * ("people you may know"); "add all" follows every one of them (10054).
 */
@RunWith(RobolectricTestRunner.class)
public class MaybeKnownActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        server = FriendCommands.install(StartCommands.install(new BackendServer())).start(0);
        ServerUrls.setServer(server.baseUrl());
        // Reads of the contacts authority now reach the test provider instead of a device phone
        // book.
        Robolectric.setupContentProvider(AddFriendsActivityTest.PhoneBook.class, ContactsContract.AUTHORITY);
    }

    @After
    public void tearDown() {
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void followsAllContactsOnTheApp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        // The user who signs in; the other two accounts are the expected suggestions.
        BackendStore.User me = store.addUser("86", "13800000091", "小钱", "");
        BackendStore.User cousin = store.addUser("86", "13800000082", "表姐本人", "");
        BackendStore.User landlord = store.addUser("86", "13900000000", "房东本人", "");
        UserPrefs.setUserId(context, me.id);
        UserPrefs.setUserKey(context, store.signIn(me));

        ReqContactFullScreenActivity ask = Robolectric.buildActivity(ReqContactFullScreenActivity.class).setup().get();
        // The permission is granted on the application shadow and then the result callback is
        // invoked directly, since Robolectric shows no permission dialog to answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ask.onRequestPermissionsResult(111, new String[] {Manifest.permission.READ_CONTACTS},
                new int[] {PackageManager.PERMISSION_GRANTED});
        Intent maybeKnown = null;
        // The loop stops at the first started intent, so the assertion below requires the
        // suggestion screen to be the first screen started.
        for (int i = 0; i < 100 && maybeKnown == null; i++) {
            FriendTestViews.settle();
            maybeKnown = shadowOf(ask).getNextStartedActivity();
        }
        assertEquals(MaybeKnownActivity.class.getName(), maybeKnown.getComponent().getClassName());

        MaybeKnownActivity screen = Robolectric.buildActivity(MaybeKnownActivity.class, maybeKnown).setup().get();
        // waitForRows returns once the list has two rows; the count is then checked exactly.
        RecyclerView rv = FriendTestViews.waitForRows((RecyclerView) screen.findViewById(R.id.maybe_known_rv), 2);
        assertEquals(2, rv.getAdapter().getItemCount());
        screen.findViewById(R.id.maybe_known_add_all).performClick();
        // The loop ends once two follows are recorded on the store's user object, or after a
        // hundred rounds.
        for (int i = 0; i < 100 && me.following.size() < 2; i++) {
            FriendTestViews.settle();
        }
        assertTrue(me.following.contains(cousin.id));
        assertTrue(me.following.contains(landlord.id));
    }
}
