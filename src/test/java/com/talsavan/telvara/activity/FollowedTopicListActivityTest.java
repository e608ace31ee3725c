/*
 * Checks that the followed topics screen lists only the topics the user follows and opens a
 * topic's page, against a backend with the topic and start commands installed. setUp creates two
 * topics by one author and makes the signed-in user follow just one, so the list can be checked
 * for what it shows and what it leaves out.
 */
package com.talsavan.telvara.activity;

import static com.talsavan.telvara.activity.FriendTestViews.hasText;
import static com.talsavan.telvara.activity.FriendTestViews.layOut;
import static com.talsavan.telvara.activity.FriendTestViews.rowWithText;
import static com.talsavan.telvara.activity.ProfileScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.ComposeStore;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.backend.TopicCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older followed topics list: the topics the user follows (11031), each opening its topic's page. */
@RunWith(RobolectricTestRunner.class)
public class FollowedTopicListActivityTest {
    private BackendServer server;
    /**
     * Kept so the test can compare the id passed to the topic page with the followed topic's id.
     */
    private ComposeStore.Topic hiking;

    @Before
    public void setUp() throws Exception {
        UserPrefs.clearCache();
        server = TopicCommands.install(StartCommands.install(new BackendServer())).start(0);
        ServerUrls.setServer(server.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        BackendStore.User author = store.addUser("86", "13800000071", "阿松", "avatar/71.jpg");
        BackendStore.User me = store.addUser("86", "13800000072", "小雨", "avatar/72.jpg");
        // Only 徒步 is followed; 摄影 is created so the list can be shown to leave out topics the user
        // does not follow.
        hiking = store.compose().addTopic("徒步", author.id);
        store.compose().addTopic("摄影", author.id);
        store.topics().follow(hiking.id, me.id, true);
        UserPrefs.setUserId(context, me.id);
        UserPrefs.setUserKey(context, store.signIn(me));
    }

    @After
    public void tearDown() {
        server.stop();
        // ServerUrls is cleared as well as the server stopped, so later code does not reach a
        // stopped backend.
        ServerUrls.setServer(null);
    }

    @Test
    public void listsTheFollowedTopicsAndOpensOne() throws Exception {
        // setup().windowFocusChanged(true) gives the screen focus, which setup() does not deliver
        // by itself.
        FollowedTopicListActivity followed = Robolectric.buildActivity(FollowedTopicListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FollowedTopicListActivity.class))
                .setup().windowFocusChanged(true).get();
        final RecyclerView list = (RecyclerView) followed.findViewById(R.id.follow_topic_list_view);
        // Keeps checking until the list has been laid out and a row shows 徒步; the unfollowed topic
        // is then checked to be absent.
        assertTrue(waitFor(() -> layOut(list) && hasText(list, "徒步")));
        assertFalse(hasText(list, "摄影"));
        rowWithText(list, "徒步").performClick();
        Intent next = shadowOf(followed).getNextStartedActivity();
        assertEquals(TopicHomepageActivity.class.getName(), next.getComponent().getClassName());
        // The topic page gets the topic's id as the int extra "topic_infos"; 0 is read when the
        // extra is missing.
        assertEquals(hiking.id, next.getIntExtra("topic_infos", 0));
    }
}
