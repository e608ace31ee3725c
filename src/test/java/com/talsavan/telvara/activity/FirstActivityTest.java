package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The first start with no user fetches the config, shows the enter button, and the button
 * leads to sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        ButterKnifeClicks.reset();
        UserPrefs.clearCache(); // a new process: no user cached from an earlier test
        server = StartCommands.install(new BackendServer()).start(0);
        ServerUrls.setServer(server.baseUrl());
    }

    @After
    public void stopBackend() {
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void firstStartWithoutUserShowsEnterButtonThatLeadsToSignIn() throws Exception {
        // the intro video and music play in Robolectric's player, which needs their length
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // permissions granted at install: no permission screen comes between the start and sign-in
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION");
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        activity.onWindowFocusChanged(true);

        View enter = activity.findViewById(R.id.enter_app);
        for (int i = 0; i < 400 && enter.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, enter.getVisibility());

        Finger.tap(enter);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginStepOneActivity.class.getName(), next.getComponent().getClassName());
    }
}
