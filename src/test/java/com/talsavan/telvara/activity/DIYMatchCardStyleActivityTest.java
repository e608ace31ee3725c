/*
 * Robolectric tests that run the match card style screen against a local backend and upload host,
 * both started on free ports and wired in through ServerUrls before each test and taken down after
 * it. The first test seeds a user's match profile, signs in, waits for the stored card to load,
 * ticks one field and saves, then reads the saved fields and template back from the backend store.
 * The second test holds back the card reply until the screen has been destroyed, and checks that
 * the late reply is answered and handled without taking the app down.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.MatchCommands;
import com.talsavan.telvara.backend.UploadCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The older match card screen (DIYMatchCardStyleActivity, its views bound by the ButterKnife 8
 * binding that replaced its 7.x binder): the saved card (10557) is shown; ticking a field in the
 * info page brings up "save", which stores the card (10559) and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DIYMatchCardStyleActivityTest {
    /**
     * Per-test backend; it is built on top of the upload host, so it must be created after that
     * host is started.
     */
    private BackendServer server;
    private UploadCommands.UploadHost uploadHost;

    @Before
    public void setUp() throws Exception {
        ButterKnifeClicks.reset();
        // Values cached by an earlier test would otherwise be read back instead of those set by
        // this test's sign-in.
        UserPrefs.clearCache();
        // Port 0 lets the system pick a free port, so parallel or repeated runs do not collide.
        uploadHost = new UploadCommands.UploadHost().start(0);
        server = MatchScreens.backend(uploadHost);
        ServerUrls.setServer(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        uploadHost.stop();
        // Cleared so that no later test sends requests to this stopped server.
        ServerUrls.setServer(null);
    }

    @Test
    public void ticksAFieldAndSavesTheCard() throws Exception {
        BackendStore store = server.store();
        BackendStore.User me = store.addUser("86", "13800000331", "阿明", "avatar/ming.jpg");
        // School, major and template are set before sign-in and sync, so the card the screen loads
        // already carries them.
        store.matches().of(me.id).school = "浙江大学";
        store.matches().of(me.id).major = "物理";
        store.matches().of(me.id).templateId = MatchCommands.TEMPLATE_CAT;
        // Must run before the activity is built, because the screen makes its requests as the user
        // signed in here.
        MatchScreens.signInAndSync(store, me);

        DIYMatchCardStyleActivity card = Robolectric.buildActivity(DIYMatchCardStyleActivity.class).setup().get();
        ImageView template = (ImageView) card.findViewById(R.id.diy_display_template_iv);
        // The card arrives asynchronously, so the test polls for the template image instead of
        // asserting right after setup.
        assertTrue(ProfileScreens.waitFor(() -> template.getVisibility() == View.VISIBLE));
        assertEquals("阿明", ((TextView) card.findViewById(R.id.diy_display_username_tv)).getText().toString());
        TextView save = ((MyCustomTitleTextWidget) card.findViewById(R.id.diy_match_title_bar)).getRighttext();
        // Save stays hidden until a field is ticked.
        assertEquals(View.GONE, save.getVisibility());

        ListView fields = (ListView) card.findViewById(R.id.diy_info_fragment_listview);
        assertTrue(ProfileScreens.waitFor(() -> fields.getAdapter().getCount() > 0));
        // Ticking the major row both shows save and puts the major value into the card's info
        // text.
        DiyMatchActivityTest.tapRow(fields, "专业");
        assertEquals(View.VISIBLE, save.getVisibility());
        assertEquals("物理", ((TextView) card.findViewById(R.id.diy_display_info_tv)).getText().toString());

        Finger.tap(save);
        assertTrue(ProfileScreens.waitFor(card::isFinishing));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Only the one ticked field is stored, as the key list ["major"]; the template is
        // unchanged because none was picked.
        assertEquals(Collections.singletonList("major"), store.matches().of(me.id).cardFields);
        assertEquals(MatchCommands.TEMPLATE_CAT, store.matches().of(me.id).templateId);
    }

    @Test
    public void leavingBeforeTheCardArrivesKeepsTheAppUp() throws Exception {
        BackendStore store = server.store();
        BackendStore.User me = store.addUser("86", "13800000332", "阿明", "avatar/ming.jpg");
        MatchScreens.signInAndSync(store, me);
        // the saved card (10557) comes only after the user has left the screen
        BackendServer.CommandHandler cardStyle = server.handler(10557);
        CountDownLatch left = new CountDownLatch(1);
        AtomicInteger answered = new AtomicInteger();
        // Replaces the handler for this command: each call blocks until the latch opens, that is
        // until the screen is gone.
        server.register(10557, call -> {
            try {
                left.await();
            } catch (InterruptedException e) {
                // An interrupt while waiting fails the call instead of answering it.
                throw new IOException(e);
            }
            byte[] reply = cardStyle.handle(call);
            // Counted only after the reply is built, so the count means calls actually answered.
            answered.incrementAndGet();
            return reply;
        });

        ActivityController<DIYMatchCardStyleActivity> card = Robolectric.buildActivity(DIYMatchCardStyleActivity.class).setup();
        // Back is pressed and the lifecycle driven through to destroy before any reply is
        // released.
        card.get().onBackPressed();
        card.pause().stop().destroy();
        // Opens the latch so every blocked call now gets its reply.
        left.countDown();
        // Waits until every recorded call for this command has been answered; for example with two
        // calls made, it passes once answered reaches 2, and answered > 0 rules out passing with
        // no call at all.
        assertTrue(ProfileScreens.waitFor(() -> answered.get() > 0 && answered.get()
                == server.calls().stream().filter(c -> c.cmdId == 10557).count()));
        // the replies reach the closed screen's handler
        FriendTestViews.settle();
    }
}
