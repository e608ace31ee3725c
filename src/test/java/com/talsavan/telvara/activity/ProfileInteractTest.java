/*
 * Runs the alias flow across two screens against an in-process backend with the start, social and
 * profile command sets, where the signed-in user already follows the other user in the store. The
 * profile is opened through ActivityLauncher from a bare host activity, and each next screen is
 * built from the intent its predecessor recorded on its shadow. The alias screen's result is then
 * handed to the profile by hand, and the test checks both the stored alias and the label the
 * profile shows.
 */
package com.talsavan.telvara.activity;

import static com.talsavan.telvara.activity.ProfileScreens.tapPopupEntry;
import static com.talsavan.telvara.activity.ProfileScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.ProfileCommands;
import com.talsavan.telvara.backend.SocialCommands;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The menu of a followed user's profile sets an alias for them (10043); the profile then shows it. */
@RunWith(RobolectricTestRunner.class)
public class ProfileInteractTest {
    private BackendServer server;
    private BackendStore.User me;
    private BackendStore.User him;

    @Before
    public void setUp() throws Exception {
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        server = ProfileCommands.install(SocialCommands.install(StartCommands.install(new BackendServer()))).start(0);
        ServerUrls.setServer(server.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        me = server.store().addUser("86", "13800000030", "小周", "avatar/30.jpg");
        him = server.store().addUser("86", "13800000031", "老陈", "avatar/31.jpg");
        // The follow is written straight into the store, so no follow request is sent during the
        // test.
        me.following.add(him.id);
        UserPrefs.setUserId(context, me.id);
        UserPrefs.setUserKey(context, server.store().signIn(me));
    }

    @After
    public void tearDown() {
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void setsAnAliasFromTheProfileMenu() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The launcher only records a start on the host's shadow; building the profile from that
        // intent gives it whatever extras the launcher set.
        ActivityLauncher.openProfileIfValid(host, him.id, 0, 0);
        final ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The profile counts as loaded once its alias label shows the other user's display name,
        // which arrives with the backend reply.
        assertTrue(waitFor(() -> profileLoaded(profile)));

        Finger.tap(profile.findViewById(R.id.function_layout));
        // The entry is found by its visible text, so this depends on the remark string and on the
        // menu opened by the tap just before.
        tapPopupEntry(profile.getString(R.string.string_id_setting_remark));
        Intent toAlias = shadowOf(profile).getNextStartedActivity();
        assertEquals(ProfileSetAliasActivity.class.getName(), toAlias.getComponent().getClassName());

        final ProfileSetAliasActivity aliasScreen = Robolectric.buildActivity(ProfileSetAliasActivity.class, toAlias).setup().get();
        EditText alias = (EditText) aliasScreen.findViewById(R.id.profile_set_alias_et);
        // A finger tap rather than requestFocus, so the test also checks that touching the field
        // focuses it.
        Finger.tap(alias);
        assertTrue(alias.hasFocus());
        // Spaces on both sides; the stored alias is expected trimmed, as asserted below.
        alias.setText("  陈老师 ");
        Finger.tap(aliasScreen.findViewById(R.id.right_button));
        assertTrue(waitFor(aliasScreen::isFinishing));
        // The alias is stored under the signed-in user's profile, keyed by the other user's id.
        assertEquals("陈老师", server.store().profiles().of(me.id).aliases.get(him.id));

        // The label is read at once with no wait, so it must already be set when receiveResult
        // returns.
        shadowOf(profile).receiveResult(toAlias, shadowOf(aliasScreen).getResultCode(), shadowOf(aliasScreen).getResultIntent());
        assertEquals("陈老师", ((TextView) profile.findViewById(R.id.profile_avatar_alias_tv)).getText().toString());
    }

    /**
     * contentEquals compares against any CharSequence, so a styled label still matches.
     */
    private static boolean profileLoaded(ProfileActivity profile) {
        return "老陈".contentEquals(((TextView) profile.findViewById(R.id.profile_avatar_alias_tv)).getText());
    }
}
