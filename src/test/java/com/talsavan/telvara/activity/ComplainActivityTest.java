/*
 * Drives a signed-in user whose account is marked frozen from the home tabs into the appeal screen
 * against a local backend. The test checks that a whitespace-only appeal raises a toast and stores
 * nothing, and that a real appeal is stored and the screen shows its under-review text. It then
 * checks that the title's log out opens a confirming popup. The setup saves the user id, key and
 * status before any activity is built, and teardown stops the server and clears the URL.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.GuideCommands;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.utility.AppHelper;
import com.telvara.proto.account.api.model.UserStatus;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A frozen account gets the appeal screen over home; a blank appeal is refused, a real one goes to review (10023, 10048); its log out asks first. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostShadows.RealTabHost.class, TabHostShadows.RealTabSpec.class,
        TabHostShadows.RealTabActivity.class, TabHostShadows.ControllerLocalActivityManager.class})
public class ComplainActivityTest {
    // Started fresh for each test in frozenUser and stopped in stopBackend.
    private BackendServer server;
    // The signed-in user, marked frozen on the backend before its status is saved on the device.
    private BackendStore.User me;

    @Before
    public void frozenUser() throws Exception {
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        // The start and guide command sets share one server, and the app is pointed at its base
        // URL.
        server = GuideCommands.install(StartCommands.install(new BackendServer())).start(0);
        ServerUrls.setServer(server.baseUrl());
        me = server.store().addUser("+86", "13012345671", "小周", "avatar/1.jpg");
        // Set on the backend side first, and the saved status below copies this same value so both
        // sides agree.
        me.frozenStatus = 1;
        Context c = RuntimeEnvironment.getApplication();
        UserPrefs.setUserId(c, me.id);
        // The key comes from the store's own sign in, so requests made with it match this user.
        UserPrefs.setUserKey(c, server.store().signIn(me));
        UserStatus.Data status = new UserStatus.Data(); // as the start's status call (10004) saves it
        status.infoCompleted = true;
        status.frozenStatus = me.frozenStatus;
        AppHelper.saveUserStatus(c, status);
    }

    @After
    public void stopBackend() {
        // Clearing the URL keeps a later test from reaching this stopped server.
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void appealGoesToReview() throws Exception {
        // Building the main tabs with setup starts the appeal screen, whose intent is then taken
        // from the application's started list.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        Intent toComplain = null;
        // Drains every started intent and keeps the last one naming ComplainActivity, so other
        // starts are skipped; toComplain stays null if none matched.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (ComplainActivity.class.getName().equals(i.getComponent().getClassName())) toComplain = i;
        }
        ComplainActivity complain = Robolectric.buildActivity(ComplainActivity.class, toComplain).setup().get();
        EditText text = (EditText) complain.findViewById(R.id.et_complain);
        waitFor(() -> server.lastCall(10048) != null && text.getVisibility() == View.VISIBLE);

        Finger.tap(text);
        assertTrue(text.hasFocus());
        // Three spaces count as blank, so this submit is expected to be refused.
        text.setText("   ");
        // The count is taken before the tap, so the wait sees only toasts raised by this submit:
        // with 0 before, it waits for at least 1.
        int toasts = ShadowToast.shownToastCount();
        Finger.tap(complain.findViewById(R.id.bt_submit));
        waitFor(() -> ShadowToast.shownToastCount() > toasts); // the refusal's answer
        assertTrue(server.store().guide().complaints(me.id).isEmpty());

        // The second tap on the same button follows a reset, like the one done in setup before the
        // first screen.
        ButterKnifeClicks.reset();
        text.setText("账号被误封，请复核");
        Finger.tap(complain.findViewById(R.id.bt_submit));
        TextView state = (TextView) complain.findViewById(R.id.complain_status_tv);
        // The status line appearing marks the reply to the sent appeal.
        waitFor(() -> state.getVisibility() == View.VISIBLE);
        assertEquals("Appeal sent", ShadowToast.getTextOfLatestToast());
        assertEquals(complain.getString(R.string.string_id_complain_verifing), state.getText().toString());
        // The text is stored exactly, and it is this user's first complaint entry.
        assertEquals("账号被误封，请复核", server.store().guide().complaints(me.id).get(0));

        // the screen's log out asks first
        Finger.tap(complain.findViewById(R.id.small_title));
        // The application's latest popup is the log out question.
        PopupWindow ask = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(ask.isShowing());
        assertTrue(FriendTestViews.hasText(ask.getContentView(), complain.getString(R.string.string_id_do_you_logout)));
    }

    // Polls up to 400 times, 50 ms apart (about 20 seconds), idling the main looper after each
    // sleep so posted work runs, and the final assert fails the test if the condition never held.
    // Example: a condition that first holds on the third check sleeps twice.
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
