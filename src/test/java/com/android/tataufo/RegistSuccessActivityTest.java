package com.android.tataufo;

import android.content.Intent;

import com.android.tataufo.util.UserSession;

import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.OldProtocolCommands;
import com.talsavan.telvara.backend.OldProtocolStore;
import com.android.telvara.widget.MyCustomButtonTitleWidget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Finishing registration (T-A7): "skip" signs the new user in on the backend, registers the push
 * alias, stores the session and opens the tab host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RegistSuccessActivityTest {

    private BackendServer server;
    private OldProtocolStore store;

    @Before
    public void startBackend() throws Exception {
        server = new BackendServer().start(0);
        store = OldProtocolCommands.install(server);
        OldProtocolCommands.useAsProxy(server);
    }

    @After
    public void stopBackend() {
        OldProtocolCommands.stopUsingAsProxy();
        server.stop();
    }

    @Test
    public void skippingSignsInAndOpensTheTabHost() throws Exception {
        OldProtocolStore.OldUser user = store.addUser("13800138000", "secret77", "小林", "林一", 1);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), RegistSuccessActivity.class)
                .putExtra("user_id", user.userId).putExtra("user_email", "13800138000").putExtra("user_pwd", "secret77");
        RegistSuccessActivity done = Robolectric.buildActivity(RegistSuccessActivity.class, start).setup().get();

        done.findViewById(R.id.skip_over).performClick();
        Intent next = OldScreens.awaitNextStarted(done);
        assertNotNull(next);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(user.userId, UserSession.getUserId(done));
        assertTrue(UserSession.isLoggedIn(done));
        assertEquals(1, user.pushAliases.size());
    }
}
