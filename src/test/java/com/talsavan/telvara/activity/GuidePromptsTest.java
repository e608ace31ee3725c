/*
 * Checks the two guide prompts the home route can open, using a local backend with the start and
 * guide commands and a signed-in user created in signedIn. Each test sets a guide step in
 * UserPrefs and lets ActivityLauncher.routeByUserStatus start the prompt from a plain activity.
 * The prompt is then built twice from that same intent: once to follow its action and once to
 * close it from the title bar. Closing is checked through the answer codes the store records for
 * the user, which waitForAnswers polls for.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.GuideCommands;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.model.EduCompanyModel;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.telvara.tatalib.util.UserPrefs;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The guide step the home screen routes to (ActivityLauncher.routeByUserStatus) opens its
 * prompt; the prompt leads to the device settings or the school form, and closing it is reported (10047).
 */
@RunWith(RobolectricTestRunner.class)
public class GuidePromptsTest {
    private BackendServer server;
    private BackendStore.User me;
    /**
     * The plain activity that the router starts prompts from.
     */
    private Activity home;

    @Before
    public void signedIn() throws Exception {
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        server = GuideCommands.install(StartCommands.install(new BackendServer())).start(0);
        ServerUrls.setServer(server.baseUrl());
        me = server.store().addUser("+86", "13012345672", "小周", "avatar/1.jpg");
        Context c = RuntimeEnvironment.getApplication();
        UserPrefs.setUserId(c, me.id);
        UserPrefs.setUserKey(c, server.store().signIn(me));
        home = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopBackend() {
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void contactPermissionPromptOpensSettingsOrReportsClosing() throws Exception {
        UserPrefs.setGuideStep(home, UserPrefs.GUIDE_CONTACT_PERMISSION);
        // true means the router started a screen, and that screen's intent is the prompt.
        assertTrue(ActivityLauncher.routeByUserStatus(home));
        Intent toPrompt = shadowOf(home).getNextStartedActivity();
        ContactPermissionGuideActivity prompt = Robolectric.buildActivity(ContactPermissionGuideActivity.class, toPrompt).setup().get();
        Finger.tap(prompt.findViewById(R.id.enter_system_setting));
        Intent settings = shadowOf(prompt).getNextStartedActivity();
        // The settings intent targets this app's own details page, as its package: URI shows.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + prompt.getPackageName(), settings.getDataString());

        // A second instance is built from the same intent, since the first was used for the
        // settings path.
        ContactPermissionGuideActivity again = Robolectric.buildActivity(ContactPermissionGuideActivity.class, toPrompt).setup().get();
        Finger.tap(again.findViewById(R.id.navi_title_layout));
        assertTrue(again.isFinishing());
        waitForAnswers(1);
        // Exactly one answer, 3, is recorded for closing this prompt, and no answer comes from the
        // settings tap.
        assertEquals(Arrays.asList(3), server.store().guide().promptAnswers(me.id));
    }

    @Test
    public void fillInfoPromptOpensTheSchoolFormOrReportsClosing() throws Exception {
        UserPrefs.setGuideStep(home, UserPrefs.GUIDE_FILL_INFO);
        // The saved school is expected to reach the form inside the content_info extra.
        UserPrefs.setSchoolCompany(home, "复旦大学");
        assertTrue(ActivityLauncher.routeByUserStatus(home));
        Intent toPrompt = shadowOf(home).getNextStartedActivity();
        FillInfoGuideActivity prompt = Robolectric.buildActivity(FillInfoGuideActivity.class, toPrompt).setup().get();
        prompt.findViewById(R.id.fill_school_guide).performClick();
        Intent form = shadowOf(prompt).getNextStartedActivity();
        assertEquals(EditEduCompanyActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("复旦大学", ((EduCompanyModel) form.getParcelableExtra("content_info")).schoolCompany);
        shadowOf(prompt).receiveResult(form, 36, null); // the school was saved
        // Receiving that result closes the prompt.
        assertTrue(prompt.isFinishing());

        FillInfoGuideActivity again = Robolectric.buildActivity(FillInfoGuideActivity.class, toPrompt).setup().get();
        Finger.tap(again.findViewById(R.id.navi_title_layout));
        assertTrue(again.isFinishing());
        waitForAnswers(1);
        // Closing this prompt records 2, unlike the 3 recorded for the contact prompt.
        assertEquals(Arrays.asList(2), server.store().guide().promptAnswers(me.id));
    }

    /**
     * Polls at most 400 rounds of 50 ms, about 20 seconds, and returns quietly on timeout. The
     * assertEquals that follows then reports any shortfall.
     */
    private void waitForAnswers(int n) throws InterruptedException {
        for (int i = 0; i < 400 && server.store().guide().promptAnswers(me.id).size() < n; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
