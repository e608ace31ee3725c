/*
 * Robolectric test of the tag finder against a local backend with the expression commands
 * installed. The test instance registers itself on the default EventBus and collects every tag
 * that the finder hands on in picked. A single test opens three finders in turn: one that is
 * cancelled with nothing typed, one in which a tag view is tapped, and one in which typed words
 * are handed on through the finish button. Each of the last two finishes the screen.
 */
package com.talsavan.telvara.activity;

import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.avoscloud.leanchatlib.event.ExpressionTagResultEvent;
import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.ExpressionCommands;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.telvara.tatalib.util.UserPrefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tag finder shows the library's tags; a picked or typed tag is handed on and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpressionFindTagActivityTest {

    private BackendServer server;
    /**
     * Tags in the order they were handed on; it is shared by all three finders in the test.
     */
    private final List<String> picked = new ArrayList<>();

    /**
     * The default delivery runs on the posting thread, so a tag is already in picked when the tap
     * that posted it returns.
     */
    @Subscribe
    public void onEvent(ExpressionTagResultEvent event) {
        picked.add(event.tag);
    }

    @Before
    public void setUp() throws Exception {
        UserPrefs.clearCache();
        server = ExpressionCommands.install(StartCommands.install(new BackendServer())).start(0);
        ServerUrls.setServer(server.baseUrl());
        // Unregistered in tearDown, so this instance gets no events once its test is over.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Test
    public void picksATag() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        BackendStore.User me = store.addUser("86", "13800000061", "me", "");
        UserPrefs.setUserId(app, me.id);
        UserPrefs.setUserKey(app, store.signIn(me));
        // Both expressions carry the tag 萌 next to their own tag.
        store.expressions().add("cat", "http://127.0.0.1/faces/cat.gif", "猫", "萌");
        store.expressions().add("dog", "http://127.0.0.1/faces/dog.gif", "狗", "萌");

        // with nothing typed, Cancel closes the finder and hands no tag on
        ExpressionFindTagActivity cancelled = Robolectric.buildActivity(ExpressionFindTagActivity.class).setup().get();
        Finger.tap(cancelled.findViewById(R.id.tv_finish));
        assertTrue(cancelled.isFinishing());
        assertTrue(picked.isEmpty());

        ExpressionFindTagActivity activity = Robolectric.buildActivity(ExpressionFindTagActivity.class).setup().get();
        ViewGroup tags = (ViewGroup) activity.findViewById(R.id.fl_expression_tag);
        // Polls for up to 200 rounds of 100 ms each, idling the main looper so that the tag reply
        // is applied.
        for (int i = 0; i < 200 && tags.getChildCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, tags.getChildCount());

        // Of the three tag views, the second (index 1) is the one that holds 萌.
        Finger.tap(tags.getChildAt(1));
        assertEquals(1, picked.size());
        assertEquals("萌", picked.get(0));
        assertTrue(activity.isFinishing());

        // a tag typed in the field is handed on by the button, which says Search once words are typed
        ExpressionFindTagActivity typed = Robolectric.buildActivity(ExpressionFindTagActivity.class).setup().get();
        EditText field = (EditText) typed.findViewById(R.id.et_find);
        Finger.tap(field);
        // The tap is what gives the field focus; the finish button's behaviour depends on what has
        // been typed.
        assertTrue(field.hasFocus());
        field.setText("喵");
        Finger.tap(typed.findViewById(R.id.tv_finish));
        // Index 1 because the tapped tag is at index 0 and the cancelled finder added nothing.
        assertEquals("喵", picked.get(1));
        assertTrue(typed.isFinishing());
    }
}
