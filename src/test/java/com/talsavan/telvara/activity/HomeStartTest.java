/*
 * Runs the start path for a returning user against a local backend with the start and feed
 * commands. The test seeds a user whose saved status and prefs mark them as signed in, done with
 * basic info and past this version's first launch, and adds two feed cards. It then builds
 * FirstActivity and polls until it starts MainTabActivity. That container is built from the
 * intent; with the TabHostShadows shadows configured, its current local activity is the home page,
 * whose card list is polled until the cards arrive and then laid out to read each title.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.FeedCommands;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.utility.AppHelper;
import com.telvara.proto.account.api.model.UserStatus;
import com.telvara.proto.feed.model.FeedProtocol;
import com.telvara.protocol.home.model.Protos.HomePage.Cards;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * For a returning signed-in user: the start goes from FirstActivity straight to the home
 * container, whose home tab shows the cards the backend holds, newest first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostShadows.RealTabHost.class, TabHostShadows.RealTabSpec.class,
        TabHostShadows.RealTabActivity.class, TabHostShadows.ControllerLocalActivityManager.class})
public class HomeStartTest {
    // Replaced in every startBackend and stopped in stopBackend, so the feed starts empty for each
    // test.
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        UserPrefs.clearCache();
        server = FeedCommands.install(StartCommands.install(new BackendServer())).start(0);
        ServerUrls.setServer(server.baseUrl());
    }

    @After
    public void stopBackend() {
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void returningUserStartShowsHomeFeedFromBackend() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        BackendStore.User user = store.addUser("86", "13800000001", "小红", "avatar/2.jpg");
        // a returning user: signed in, basic info completed, this version already started once
        UserPrefs.setUserId(context, user.id);
        UserPrefs.setUserKey(context, store.signIn(user));
        UserStatus.Data status = new UserStatus.Data();
        status.infoCompleted = true;
        AppHelper.saveUserStatus(context, status);
        // The key is the version name itself, so the flag covers only this app version.
        UserPrefs.putBoolean(context, AppHelper.getVersionName(context), false);
        // Phone state and location are granted in advance, so the start finds these permissions
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        // the backend's feed: a phonebook-friends card, then a newer contacts-permission card
        store.addFeedEntry(commonCard(1));
        // This card is added second, so with newest-first order it is expected at position 0 and
        // the card of kind 1 at position 1.
        store.addFeedEntry(commonCard(2));

        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        first.onWindowFocusChanged(true);
        Intent next = null;
        // Up to 800 rounds of 25 ms, about 20 seconds, for FirstActivity to start its next screen.
        for (int i = 0; i < 800 && next == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(first).getNextStartedActivity();
        }
        assertNotNull("the start went nowhere", next);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());

        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
        assertEquals(MainTabActivity.tabHome, MainTabActivity.tabHost.getCurrentTab());
        // The home tab's content is a local activity hosted by the tab container, fetched through
        // its LocalActivityManager.
        MainPageActivity home = (MainPageActivity) main.getLocalActivityManager().getCurrentActivity();
        RecyclerView list = home.findViewById(R.id.rv_card);
        // Polls for at most about 20 seconds until the adapter holds at least three items.
        for (int i = 0; i < 800 && list.getAdapter().getItemCount() < 3; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2 + 1, list.getAdapter().getItemCount()); // two cards and the footer

        // Measured exactly at 720×4000 so the tall layout gives both cards a child view that
        // getChildAt can reach.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        assertTrue(list.getChildCount() >= 2);
        assertEquals(context.getString(R.string.enable_phonebook_permission), title(list.getChildAt(0)));
        assertEquals(context.getString(R.string.my_phonebook_friend), title(list.getChildAt(1)));
    }

    // Builds a feed entry of type 12 that carries only a common card of the given kind. Kinds 1
    // and 2 are the two cards added in the test.
    private static Cards.Entry commonCard(int kind) {
        Cards.Entry entry = new Cards.Entry();
        entry.type = 12;
        entry.commonCard = new FeedProtocol.Recommend.Card.CommonCard();
        entry.commonCard.type = kind;
        return entry;
    }

    // Reads the title text shown on one laid-out card row.
    private static String title(View card) {
        return ((TextView) card.findViewById(R.id.tv_common_card_title)).getText().toString();
    }
}
