/*
 * Starts FirstActivity against the test backend and follows the intent it sends to
 * MainTabActivity. The custom shadows in @Config make the tab host and its local activity manager
 * work under Robolectric. A second test checks that a signed-in start reports the login time, and
 * that the request does not go through the plain-HTTP path.
 */
package com.android.tataufo;

import android.content.Intent;
import android.os.Looper;

import com.talsavan.telvara.activity.TabHostShadows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older start: FirstActivity checks the version and the user's goods with the backend, then
 * opens the tab host, whose first tab is today's matches (FatesActivity).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class,
        shadows = {TabHostShadows.RealTabHost.class, TabHostShadows.RealTabSpec.class,
        TabHostShadows.RealTabActivity.class, TabHostShadows.ControllerLocalActivityManager.class})
public class OlderStartTest extends OldBackendTest {

    @Test
    public void firstActivityOpensTheTabHostOnItsFirstTab() throws Exception {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();

        // Null if FirstActivity starts nothing within about 20 seconds.
        Intent next = OldScreens.awaitNextStarted(first);
        assertNotNull("FirstActivity opened nothing", next);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        // FirstActivity finishes itself after handing over to the tab host.
        assertTrue(first.isFinishing());
        // The backend was asked at least once during the start.
        assertNotNull(server.lastCall(0));

        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
        // The tab host is built from the same intent FirstActivity sent; it has five tabs and
        // opens on the first.
        assertEquals(5, main.getTabHost().getTabWidget().getTabCount());
        assertEquals(0, main.getTabHost().getCurrentTab());
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof FatesActivity);
    }

    @Test
    public void aSignedInUsersStartSendsTheLoginTimeOverTls() throws Exception {
        // Signs a user in through another test's helper, so the start has a login time to report.
        FatesActivityTest.signedIn(store, "lin@campus.example", "小林", 1);
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, OldScreens.awaitNextStarted(first)).setup().get();
        assertEquals(5, main.getTabHost().getTabWidget().getTabCount());

        // Polls for about 20 seconds until a request to the login-time path reaches the server.
        assertTrue("the login time did not reach the backend", OldScreens.waitUntil(() -> server.calls().stream()
                .anyMatch(call -> call.path != null && call.path.endsWith("/mobile/data/updatelogintime"))));
        // A request to that path arrived, so this checks it did not go through the plain-HTTP
        // proxy path.
        assertFalse(OldScreens.sentInTheClear(server, "/mobile/data/updatelogintime"));
    }
}
