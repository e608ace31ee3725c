/*
 * Robolectric test of the feedback screen against a local server with account commands. setUp
 * signs in a user and sets the static application context the app code reads. The test first
 * submits with no text and expects a refusal toast. It then types text, submits, waits until the
 * screen finishes, and checks that the store holds exactly that user's text.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.talsavan.telvara.Application;
import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.AccountCommands;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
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
import org.robolectric.shadows.ShadowToast;

/** Empty feedback is refused; a text is sent, kept by the backend, and the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class OpinionActivityTest {
    private BackendServer server;
    private BackendStore.User user;

    @Before
    public void startBackend() throws Exception {
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        server = AccountCommands.install(StartCommands.install(new BackendServer())).start(0);
        ServerUrls.setServer(server.baseUrl());
        // App code reads this static context, so it must point at the test application before any
        // screen is built.
        Application.appContext = RuntimeEnvironment.getApplication();
        user = server.store().addUser("+86", "13512345678", "小王", "avatar/2.jpg");
        UserPrefs.setUserId(RuntimeEnvironment.getApplication(), user.id);
        UserPrefs.setUserKey(RuntimeEnvironment.getApplication(), server.store().signIn(user));
    }

    @After
    public void stopBackend() {
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void feedbackIsSentAndScreenCloses() throws Exception {
        OpinionActivity activity = Robolectric.buildActivity(OpinionActivity.class).setup().get();
        Finger.tap(activity.findViewById(R.id.bt_submit));
        // The main looper is idled so the refusal toast is actually shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please write something first", ShadowToast.getTextOfLatestToast());

        EditText words = (EditText) activity.findViewById(R.id.et_opinion);
        Finger.tap(words);
        // Tapping the field must give it focus before text is typed.
        assertTrue(words.hasFocus());
        words.setText("希望增加夜间模式");
        Finger.tap(activity.findViewById(R.id.bt_submit));
        // Polls for up to 400 rounds of 50 ms, about 20 seconds, idling the main looper. The
        // screen finishes once the request completes.
        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals(1, server.store().feedback().size());
        // Each stored feedback entry is an array holding the sender's id at index 0 and the text
        // at index 1.
        assertEquals(user.id, server.store().feedback().get(0)[0]);
        assertEquals("希望增加夜间模式", server.store().feedback().get(0)[1]);
    }
}
