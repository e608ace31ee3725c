/*
 * Walks one new user through every guide screen in order, against a local backend holding two
 * other users and two topics owned by the teacher. Each screen is built by hand from the intent
 * the previous screen started. start checks that the intent names the expected class and builds
 * the activity, next polls a screen until it starts something, and idle sleeps briefly and then
 * drains the main looper. Between screens the test checks the backend store (topic follows,
 * following, guideFinished), not only the UI.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.ComposeStore;
import com.talsavan.telvara.backend.FriendCommands;
import com.talsavan.telvara.backend.GuideCommands;
import com.talsavan.telvara.backend.SocialCommands;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.backend.TopicCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.telvara.tatalib.util.UserPrefs;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The new user guide: a topic must be followed before going on (11044, 11030); "add all" follows
 * the recommended users (10060, 10054); the contacts are uploaded and their accounts listed (10042,
 * 10039); the last screen finishes the guide (10061).
 */
@RunWith(RobolectricTestRunner.class)
public class GuideChainTest {
    private BackendServer server;
    private BackendStore.User me;
    private BackendStore.User teacher;
    private BackendStore.User classmate;
    /**
     * The second topic added. It is the one the test follows, and the store is later checked for
     * that follow.
     */
    private ComposeStore.Topic photos;

    @Before
    public void newUser() throws Exception {
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        server = GuideCommands.install(TopicCommands.install(FriendCommands.install(
                SocialCommands.install(StartCommands.install(new BackendServer()))))).start(0);
        ServerUrls.setServer(server.baseUrl());
        BackendStore store = server.store();
        // The teacher and classmate exist before me is added. The recommended-users step is later
        // expected to list two users, and "add all" must leave me following both of them.
        teacher = store.addUser("+86", "13900000031", "老陈", "avatar/2.jpg");
        classmate = store.addUser("+86", "13900000032", "小吴", "avatar/3.jpg");
        store.compose().addTopic("摄影", teacher.id);
        photos = store.compose().addTopic("旅行", teacher.id);
        me = store.addUser("+86", "13900000030", "小周", "avatar/1.jpg");
        Context c = RuntimeEnvironment.getApplication();
        UserPrefs.setUserId(c, me.id);
        UserPrefs.setUserKey(c, store.signIn(me));
        // Contacts resolve through the phone book provider from ReqContactFullScreenActivityTest,
        // and READ_CONTACTS is granted, so the upload step can read contacts.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY,
                new ReqContactFullScreenActivityTest.PhoneBook());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    @After
    public void stopBackend() {
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void walksThroughTheGuide() throws Exception {
        // A plain Activity is enough to launch from, since only the intent it starts is inspected.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openGuideWelcome(home);
        GuideWelcomeActivity welcome = start(GuideWelcomeActivity.class, shadowOf(home).getNextStartedActivity());
        welcome.findViewById(R.id.bt_next).performClick();

        GuideRecommendedTopicActivity topics = start(GuideRecommendedTopicActivity.class, next(welcome));
        RecyclerView list = (RecyclerView) topics.findViewById(R.id.guide_rv);
        // Polls at most 400 rounds of about 50 ms each, roughly 20 seconds, until both topics have
        // loaded into the list.
        for (int i = 0; i < 400 && list.getAdapter().getItemCount() < 2; i++) {
            idle();
        }
        assertEquals(2, list.getAdapter().getItemCount());
        topics.findViewById(R.id.follow_all).performClick();
        // follow_all must not move on while no topic is followed.
        assertNull(shadowOf(topics).getNextStartedActivity()); // no topic followed yet
        // The RecyclerView is measured and laid out by hand so it creates its row views.
        // getChildAt(1) is then the second row, and the store check below expects that row to be
        // photos.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        list.getChildAt(1).findViewById(R.id.follow_layout).performClick();
        for (int i = 0; i < 400 && !server.store().topics().follows(photos.id, me.id); i++) {
            idle();
        }
        assertTrue(server.store().topics().follows(photos.id, me.id));
        ButterKnifeClicks.reset();
        topics.findViewById(R.id.follow_all).performClick();

        GuideRecommendedUserActivity users = start(GuideRecommendedUserActivity.class, next(topics));
        RecyclerView userList = (RecyclerView) users.findViewById(R.id.guide_rv);
        for (int i = 0; i < 400 && userList.getAdapter().getItemCount() < 2; i++) {
            idle();
        }
        assertEquals(2, userList.getAdapter().getItemCount());
        users.findViewById(R.id.follow_all).performClick();
        Intent toUpload = null;
        // This loop uses idleFor instead of idle, advancing the main looper's clock by 200 ms each
        // round so that delayed posts also run before the next started activity is read.
        for (int i = 0; i < 400 && toUpload == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            toUpload = shadowOf(users).getNextStartedActivity();
        }
        // Following both recommended users is checked on the store's record of me.
        assertTrue(me.following.contains(teacher.id) && me.following.contains(classmate.id));

        GuideUploadContactActivity upload = start(GuideUploadContactActivity.class, toUpload);
        upload.findViewById(R.id.bt_next).performClick();
        GuideContactUserActivity contacts = start(GuideContactUserActivity.class, next(upload));
        // contactUsers is static and is read straight off the class once the screen is up. Exactly
        // one contact account is expected, and it must be the teacher's.
        assertEquals(1, GuideContactUserActivity.contactUsers.length);
        assertEquals(teacher.id, GuideContactUserActivity.contactUsers[0].user.userId);
        contacts.findViewById(R.id.function_text).performClick(); // skip

        GuideEndActivity end = start(GuideEndActivity.class, next(contacts));
        end.findViewById(R.id.bt_next).performClick();
        // Polling stops as soon as the end screen is finishing, and the store flag must be set by
        // then.
        for (int i = 0; i < 400 && !end.isFinishing(); i++) {
            idle();
        }
        assertTrue(me.guideFinished);
    }

    /**
     * Fails the test unless an intent was started and it names type. It then resets the click
     * state and builds that activity through the full setup lifecycle.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ButterKnifeClicks.reset();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Returns null if the screen starts nothing within 400 rounds, and start then fails on
     * assertNotNull.
     */
    private static Intent next(Activity a) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 400 && next == null; i++) {
            idle();
            next = shadowOf(a).getNextStartedActivity();
        }
        return next;
    }

    /**
     * The sleep gives other threads time to post their results before idle runs everything queued
     * on the main looper.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
