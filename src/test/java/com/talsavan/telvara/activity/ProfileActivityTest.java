package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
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

/**
 * H1 and G1: another user's profile shows what the backend holds about them (10009); its follow
 * button follows them (10011), which the backend stores.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
    private BackendServer server;
    private BackendStore.User me;
    private BackendStore.User him;

    @Before
    public void setUp() throws Exception {
        UserPrefs.clearCache();
        server = SocialCommands.install(StartCommands.install(new BackendServer())).start(0);
        ServerUrls.setServer(server.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        me = store.addUser("86", "13800000010", "小周", "avatar/11.jpg");
        him = store.addUser("86", "13800000011", "老陈", "avatar/12.jpg");
        BackendStore.User fan = store.addUser("86", "13800000012", "小吴", "avatar/13.jpg");
        fan.following.add(him.id);
        UserPrefs.setUserId(context, me.id);
        UserPrefs.setUserKey(context, store.signIn(me));
        UserPrefs.setSchoolOrCareerInfoEmpty(context, false);
        // the fill-info reminder was just dismissed, so the follow button follows
        UserPrefs.setFillInfoGuideTime(context, System.currentTimeMillis());
    }

    @After
    public void tearDown() {
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void showsTheProfileAndFollows() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openProfileIfValid(host, him.id, 0, 0);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();

        TextView followers = (TextView) profile.findViewById(R.id.profile_avatar_followers_num_tv);
        for (int i = 0; i < 100 && !"1".equals(followers.getText().toString()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("1", followers.getText().toString());
        assertEquals("0", ((TextView) profile.findViewById(R.id.profile_avatar_following_num_tv)).getText().toString());

        profile.findViewById(R.id.profile_header_follow_edit).performClick();
        for (int i = 0; i < 100 && me.following.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(me.following.contains(him.id));
    }
}
