/*
 * Robolectric test of previewing an expression someone else owns and adding it to the signed-in
 * user's set. setUp starts a server with expression commands and points ServerUrls at it, and
 * tearDown stops it. The test opens PreviewEmotionActivity with the expression's id and address,
 * waits for its public tags, and checks that "more" opens the library. It then taps add and
 * expects the server to list the expression as the user's, the preview to be started again, and
 * the local face database to hold the same id.
 */
package com.talsavan.telvara.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.ExpressionCommands;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.utility.FaceDbUtil;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Someone's expression is previewed with its public tags; adding it makes it mine, on the
 * server and on the device, and the preview reopens as mine.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewEmotionActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        server = ExpressionCommands.install(StartCommands.install(new BackendServer())).start(0);
        ServerUrls.setServer(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void addsSomeonesExpressionToMine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        BackendStore.User me = store.addUser("86", "13800000071", "me", "");
        UserPrefs.setUserId(app, me.id);
        UserPrefs.setUserKey(app, store.signIn(me));
        // The expression is stored on the server first. Its generated id is what the preview is
        // opened with and what the later checks look for.
        String faceId = store.expressions().add("cat", "http://127.0.0.1/faces/cat.gif", "猫").id;

        Intent intent = new Intent(app, PreviewEmotionActivity.class);
        intent.putExtra("key_face_id", faceId);
        intent.putExtra("key_face_url", "http://127.0.0.1/faces/cat.gif");
        // The id and address go in as extras under the keys the preview reads.
        PreviewEmotionActivity activity = Robolectric.buildActivity(PreviewEmotionActivity.class, intent).setup().get();
        View add = activity.findViewById(R.id.preview_emotion_add_btn);
        View publicTags = activity.findViewById(R.id.preview_emotion_strong_flow_layout);
        // The tags appear only after the server answers, so the test polls up to 200 times at 100
        // ms, idling the main looper between checks.
        for (int i = 0; i < 200 && publicTags.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, publicTags.getVisibility());
        // The add button is visible because the expression is not yet the user's.
        assertEquals(View.VISIBLE, add.getVisibility());
        // "more" opens the expression library
        Finger.tap(activity.findViewById(R.id.preview_emotion_attract_user_add_rl));
        assertEquals(ExpressionMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Adding finishes this preview; the loop waits for that in the same way.
        add.performClick();
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // On the server, the user's set must now contain the added id.
        assertTrue(store.expressions().mine(me.id).containsKey(faceId));
        // The next started activity is the preview again, now opened as the user's own.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewEmotionActivity.class.getName(), next.getComponent().getClassName());
        // This loop only sleeps, without idling the main looper, while the local database write
        // completes.
        for (int i = 0; i < 200 && FaceDbUtil.queryFaces().isEmpty(); i++) {
            Thread.sleep(100);
        }
        // The first face stored on the device is the one just added.
        assertEquals(faceId, FaceDbUtil.queryFaces().get(0).getFaceId());
    }
}
