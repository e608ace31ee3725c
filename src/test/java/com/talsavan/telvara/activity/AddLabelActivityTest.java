/*
 * Each test seeds one user and one topic in a local backend with the start and compose commands,
 * and signs the user in. The tests open the composer through ActivityLauncher from a bare host
 * activity, then build each screen it starts by hand from the started intent, because Robolectric
 * only records that intent. AddLabelActivity's result is fed back to the composer through
 * receiveResult, and the created topic is checked in the backend's compose store. A second test
 * checks that the tag field at its length limit refuses an insertion.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.ComposeCommands;
import com.talsavan.telvara.backend.ComposeStore;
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
import org.robolectric.shadows.ShadowActivity;

/**
 * The composer's label button opens the topic search (11002); a typed new topic is created on
 * the backend (11024) and comes back to the composer as the post's topic.
 */
@RunWith(RobolectricTestRunner.class)
public class AddLabelActivityTest {
    private BackendServer server;
    private BackendStore.User user;

    @Before
    public void setUp() throws Exception {
        UserPrefs.clearCache();
        ButterKnifeClicks.reset();
        server = ComposeCommands.install(StartCommands.install(new BackendServer())).start(0);
        ServerUrls.setServer(server.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        user = store.addUser("86", "13800000031", "小林", "avatar/31.jpg");
        store.compose().addTopic("周末去哪儿", user.id);
        UserPrefs.setUserId(context, user.id);
        UserPrefs.setUserKey(context, store.signIn(user));
    }

    @After
    public void tearDown() {
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void newTopicIsCreatedAndBecomesThePostsTopic() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The composer is built from the launcher's intent, so the test opens it the way callers
        // do.
        ActivityLauncher.openPostTopic(host, null, 0, null, 0);
        PostTopicActivity post = Robolectric.buildActivity(PostTopicActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        Finger.tap(post.findViewById(R.id.post_topic_menu_tag));
        // The recorded intent is reused below to route the label screen's result back to this
        // request.
        ShadowActivity.IntentForResult forLabel = shadowOf(post).getNextStartedActivityForResult();
        AddLabelActivity label = Robolectric.buildActivity(AddLabelActivity.class, forLabel.intent).setup().get();

        // the first search, with nothing typed, lists the topics the backend holds
        ListView found = (ListView) label.findViewById(R.id.searched_topic_listview);
        // The first search, with an empty query, must bring back exactly the one seeded topic.
        waitFor(found, 1);
        // The row is built straight from the adapter, which needs no layout pass.
        TextView first = (TextView) found.getAdapter().getView(0, null, found).findViewById(R.id.item_search_topic_text);
        assertEquals("周末去哪儿", first.getText().toString());

        EditText field = (EditText) label.findViewById(R.id.profile_add_tag_et);
        Finger.tap(field);
        assertTrue(field.hasFocus());
        field.setText("读书会");
        // The title bar's right-hand text acts as the done button.
        Finger.tap(label.findViewById(R.id.custom_title_bar_right_tv));
        // Waits at most 400 rounds of 50 ms, 20 s in all, for the label screen to finish after its
        // create request.
        for (int i = 0; i < 400 && !label.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(label.isFinishing());
        ComposeStore.Topic created = server.store().compose().topic("读书会");
        assertNotNull(created);
        assertEquals(user.id, created.creatorId);

        ShadowActivity shadowLabel = shadowOf(label);
        // receiveResult matches the earlier request by its intent and calls the composer's
        // onActivityResult with the label screen's code and data; the title then shows the topic
        // between # signs.
        shadowOf(post).receiveResult(forLabel.intent, shadowLabel.getResultCode(), shadowLabel.getResultIntent());
        assertEquals("#读书会#", ((TextView) post.findViewById(R.id.custom_title_bar_mid_tv)).getText().toString());

        // opened again, the topic screen leaves by its title bar's back
        Finger.tap(post.findViewById(R.id.post_topic_menu_tag));
        AddLabelActivity again = Robolectric.buildActivity(AddLabelActivity.class,
                shadowOf(post).getNextStartedActivityForResult().intent).setup().get();
        // The title layout inside the toolbar is the back control.
        Finger.tap(again.findViewById(R.id.my_toolbar).findViewById(R.id.navi_title_layout));
        assertTrue(again.isFinishing());
    }

    @Test
    public void aTopicAtItsLimitRefusesAWordTypedInItsMiddle() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openPostTopic(host, null, 0, null, 0);
        PostTopicActivity post = Robolectric.buildActivity(PostTopicActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        Finger.tap(post.findViewById(R.id.post_topic_menu_tag));
        AddLabelActivity label = Robolectric.buildActivity(AddLabelActivity.class,
                shadowOf(post).getNextStartedActivityForResult().intent).setup().get();

        EditText field = (EditText) label.findViewById(R.id.profile_add_tag_et);
        Finger.tap(field);
        field.setText("周末一起去城外的山里看日出然后回城吃早饭"); // twenty words, the topic's limit
        // The cursor sits after the second character, so the insert lands in the middle; twenty
        // characters plus one would make twenty-one, over the limit, so the text stays as it was.
        field.setSelection(2);
        field.getText().insert(field.getSelectionStart(), "都");
        assertEquals("周末一起去城外的山里看日出然后回城吃早饭", field.getText().toString());
    }

    private static void waitFor(ListView list, int count) throws InterruptedException {
        // Ends early once the adapter holds count rows; the assertion after it then fails on fewer
        // rows and also on more.
        for (int i = 0; i < 400 && list.getAdapter().getCount() < count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, list.getAdapter().getCount());
    }
}
