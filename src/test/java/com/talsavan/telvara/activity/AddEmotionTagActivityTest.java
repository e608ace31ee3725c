/*
 * Each test starts a local backend with the start, upload and expression commands plus a separate
 * upload host, and points ServerUrls and ImageUploadUtil at them; tearDown stops both and clears
 * the upload host. The tests sign a stored user in through UserPrefs, open AddEmotionTagActivity
 * with the extras a caller would pass, type and tap with Finger, and poll the main looper until
 * the screen finishes. Results are checked on both sides: in the backend store's expressions and
 * in the device's FaceDbUtil records.
 */
package com.talsavan.telvara.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.ExpressionCommands;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.backend.UploadCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.utility.FaceDbUtil;
import com.talsavan.telvara.utility.ImageUploadUtil;
import com.telvara.tatalib.model.MyFaceInfo;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One of my expressions gets my own tag (the library's tags are offered; a blank tag can't be
 * sent): the server and the device keep it.
 */
@RunWith(RobolectricTestRunner.class)
public class AddEmotionTagActivityTest {

    private BackendServer server;
    private UploadCommands.UploadHost uploadHost;

    @Before
    public void setUp() throws Exception {
        // Clearing UserPrefs' cache first keeps an earlier test's user id and key from being read
        // here.
        UserPrefs.clearCache();
        uploadHost = new UploadCommands.UploadHost().start(0);
        server = ExpressionCommands.install(UploadCommands.install(StartCommands.install(new BackendServer()), uploadHost)).start(0);
        ServerUrls.setServer(server.baseUrl());
        ImageUploadUtil.setUploadHost(uploadHost.hostPort());
    }

    @After
    public void tearDown() {
        server.stop();
        uploadHost.stop();
        // The upload host is static state, so it is cleared to keep later tests from reaching this
        // stopped host.
        ImageUploadUtil.setUploadHost(null);
    }

    @Test
    public void tagsMyExpression() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        BackendStore.User me = store.addUser("86", "13800000131", "me", "");
        UserPrefs.setUserId(app, me.id);
        UserPrefs.setUserKey(app, store.signIn(me));
        String cat = store.expressions().add("cat", "http://127.0.0.1/faces/cat.gif", "猫", "萌").id;
        // The expression is marked as mine with an empty tag, which gives the test something to
        // change: afterwards the tag must read as the typed one.
        store.expressions().mine(me.id).put(cat, "");
        // The device holds its own untagged copy of the expression, so the device-side update can
        // be checked at the end.
        FaceDbUtil.saveFace(new MyFaceInfo(cat, "", "http://127.0.0.1/faces/cat.gif", 0L, 1, 100, 100, ""));

        Intent intent = new Intent(app, AddEmotionTagActivity.class);
        intent.putExtra("key_face_id", cat);
        intent.putExtra("key_face_url", "http://127.0.0.1/faces/cat.gif");
        // Source type 1 goes with a face id and URL; the other test uses type 3 with a local path
        // instead.
        intent.putExtra(AddEmotionTagActivity.KEY_SOURCE_TYPE, 1);
        AddEmotionTagActivity activity = Robolectric.buildActivity(AddEmotionTagActivity.class, intent).setup().get();
        View tags = activity.findViewById(R.id.add_emotion_strong_flow_layout);
        // Waits up to 200 rounds of 100 ms, 20 s at most, for the library's offered tags to arrive
        // and show; the loop ends as soon as they are visible.
        for (int i = 0; i < 200 && tags.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, tags.getVisibility());

        EditText tag = (EditText) activity.findViewById(R.id.add_emotion_tag_et);
        View done = activity.findViewById(R.id.title_bar).findViewById(R.id.right_button);
        Finger.tap(tag);
        assertTrue(tag.hasFocus());
        // Two spaces count as blank, so the done button stays hidden until a real character is
        // typed.
        tag.setText("  ");
        assertEquals(View.GONE, done.getVisibility());
        tag.setText("喵");
        assertEquals(View.VISIBLE, done.getVisibility());
        Finger.tap(done);
        // The activity finishes only after the send; this uses the same 20 s bound as the wait
        // above.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals("喵", store.expressions().mine(me.id).get(cat));
        assertEquals("喵", FaceDbUtil.findFace(cat).getTag());
    }

    @Test
    public void addsMyOwnPictureAsAnExpression() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        BackendStore.User me = store.addUser("86", "13800000132", "me", "");
        UserPrefs.setUserId(app, me.id);
        UserPrefs.setUserKey(app, store.signIn(me));
        // A tiny picture file is written into the cache directory and closed before the activity
        // starts, so the path handed over points at complete bytes on disk.
        java.io.File gif = new java.io.File(app.getCacheDir(), "mine.gif");
        java.io.FileOutputStream out = new java.io.FileOutputStream(gif);
        out.write(new byte[]{'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, 0, 0, 0, ';'});
        out.close();

        // as the expression manager's picture picker opens it (source type 3: a local picture)
        Intent intent = new Intent(app, AddEmotionTagActivity.class);
        // Only a local path is given here, with no face id or URL, so the screen must upload the
        // file and create the expression itself.
        intent.putExtra("key_face_local_path", gif.getPath());
        intent.putExtra(AddEmotionTagActivity.KEY_SOURCE_TYPE, 3);
        AddEmotionTagActivity activity = Robolectric.buildActivity(AddEmotionTagActivity.class, intent).setup().get();
        EditText tag = (EditText) activity.findViewById(R.id.add_emotion_tag_et);
        Finger.tap(tag);
        assertTrue(tag.hasFocus());
        tag.setText("我的猫");
        Finger.tap(activity.findViewById(R.id.title_bar).findViewById(R.id.right_button));
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        // There is exactly one expression of mine, so the key set's first entry is the new one.
        assertEquals(1, store.expressions().mine(me.id).size());
        String face = store.expressions().mine(me.id).keySet().iterator().next();
        assertEquals("我的猫", store.expressions().mine(me.id).get(face));
        // The expression's URL must name a file that the upload host actually received.
        assertNotNull(uploadHost.file(store.expressions().find(face).url));
        assertEquals("我的猫", FaceDbUtil.findFace(face).getTag());
        assertFalse(store.expressions().search("我的猫", 1, 10).isEmpty());
    }
}
