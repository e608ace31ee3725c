/*
 * Runs sign-in through the OldScreens.signIn helper against the fake backend. For a correct login
 * it checks the started tab host, the stored UserSession values, the registpass flag and the push
 * alias. It also checks that an empty password sends nothing and that a failing login call shows
 * the network toast.
 */
package com.android.tataufo;

import android.content.Intent;

import com.android.tataufo.util.UserSession;
import com.talsavan.telvara.backend.OldProtocolStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Sign-in of the older version: email and password against the backend; the session that
 * UserSession reads is stored and the tab host opens. An empty password is refused on the device,
 * and a failed request is reported.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginActivityTest extends OldBackendTest {

    @Test
    public void emailAndPasswordStoreTheSessionAndOpenTheTabHost() throws Exception {
        OldProtocolStore.OldUser user = store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);

        // signIn fills in the credentials and submits, returning the login screen for the asserts
        // below.
        LoginActivity login = OldScreens.signIn("lin@campus.example", "secret77");

        Intent next = OldScreens.awaitNextStarted(login);
        assertNotNull("no screen opened after sign-in", next);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(user.userId, UserSession.getUserId(login));
        assertEquals(user.key, UserSession.getUserKey(login));
        assertEquals("小林", UserSession.getUserName(login));
        assertTrue(UserSession.isLoggedIn(login));
        assertTrue("a member who passed review may create events and threads",
                login.getSharedPreferences("userinfo", 0).getBoolean("registpass", false));
        // Sign-in registers exactly one push alias, made of the user id, then "-session-", then
        // more text.
        assertEquals(1, user.pushAliases.size());
        assertTrue(user.pushAliases.get(0).startsWith(user.userId + "-session-"));
        // The login request must not have gone out in cleartext.
        assertFalse(OldScreens.sentInTheClear(server, "/mobile/data/login"));
    }

    @Test
    public void anEmptyPasswordIsRefusedWithoutARequest() throws Exception {
        store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);

        LoginActivity login = OldScreens.signIn("lin@campus.example", "");

        // A short idle gives any request a chance to be made before lastCall(0) shows that none
        // was.
        OldScreens.idleFor(200);
        assertEquals("请输入完整信息！", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastCall(0));
        assertFalse(UserSession.isLoggedIn(login));
    }

    @Test
    public void aFailedRequestIsReported() throws Exception {
        store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);
        // Makes the store fail the login call, so the screen's failure path runs.
        store.fail("login");

        LoginActivity login = OldScreens.signIn("lin@campus.example", "secret77");

        OldScreens.waitUntil(() -> login.getString(R.string.login_failed_network).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(login.getString(R.string.login_failed_network), ShadowToast.getTextOfLatestToast());
        // No screen may open after a failed login.
        assertNull(org.robolectric.Shadows.shadowOf(login).getNextStartedActivity());
        assertFalse(UserSession.isLoggedIn(login));
    }
}
