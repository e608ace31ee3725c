/*
 * Drives the expression manager screen against an in-process backend that is rebuilt for each
 * test. setUp clears cached preferences, registers the start and expression commands on a
 * BackendServer, starts it and points ServerUrls at it; tearDown stops it. The test seeds two
 * faces in two places: the server's per-user map and the local face database. It then opens the
 * screen and taps the title bar's right button. It checks that delete does nothing without a
 * selection, and that deleting a selected face removes it on both sides.
 */
package com.talsavan.telvara.activity;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.ExpressionCommands;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.utility.FaceDbUtil;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * In my expressions, a selected face is deleted after the confirmation, on the device and on
 * the server; delete with nothing selected does nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpressionManagerActivityTest {

    /**
     * Created and started in setUp and stopped in tearDown; the test seeds users and faces through
     * its store and reads the store back for its asserts.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Cleared first so that no user id or key cached by an earlier test in the same JVM is
        // picked up by this one.
        UserPrefs.clearCache();
        // The install calls are chained so that both command sets are registered before start;
        // ServerUrls is set after start because baseUrl is read from the running server.
        server = ExpressionCommands.install(StartCommands.install(new BackendServer())).start(0);
        ServerUrls.setServer(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void deletesASelectedFace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        // Creates the account, then stores its id and the key from signIn in the prefs so that the
        // screen's requests go out as this user.
        BackendStore.User me = store.addUser("86", "13800000081", "me", "");
        UserPrefs.setUserId(app, me.id);
        UserPrefs.setUserKey(app, store.signIn(me));
        // add returns a record whose id is kept; the same id links the server entry, the local row
        // and the asserts below.
        String cat = store.expressions().add("cat", "http://127.0.0.1/faces/cat.gif", "猫").id;
        String dog = store.expressions().add("dog", "http://127.0.0.1/faces/dog.gif", "狗").id;
        // mine(me.id) is this user's map keyed by face id; a delete is seen as the key
        // disappearing from it.
        store.expressions().mine(me.id).put(cat, "");
        store.expressions().mine(me.id).put(dog, "");
        // The same two ids are saved locally, so the grid starts with both faces and the local
        // count can drop from 2 to 1.
        FaceDbUtil.saveFace(new MyFaceInfo(cat, "", "http://127.0.0.1/faces/cat.gif", 0L, 1, 100, 100, ""));
        FaceDbUtil.saveFace(new MyFaceInfo(dog, "", "http://127.0.0.1/faces/dog.gif", 0L, 1, 200, 200, ""));

        ExpressionManagerActivity activity = Robolectric.buildActivity(ExpressionManagerActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.rv_expression_manager);
        Finger.tap(activity.findViewById(R.id.title_bar).findViewById(R.id.right_button));
        // The grid is measured and laid out by hand in a 480x800 box; a RecyclerView creates its
        // child views only during layout, so without this getChildAt(0) would be null.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);

        // Delete is tapped with no cell selected: no confirmation popup may appear, so the latest
        // popup must still be null.
        Finger.tap(activity.findViewById(R.id.tv_delete));
        assertEquals(null, shadowOf(app).getLatestPopupWindow());

        // Selects the first cell; the asserts below expect this to be cat, the first face saved.
        grid.getChildAt(0).performClick();
        Finger.tap(activity.findViewById(R.id.tv_delete));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // Confirming in the popup is what sends the delete to the server.
        popup.getContentView().findViewById(R.id.confirm_button).performClick();
        // Polls at most 200 times at 100 ms each, about 20 s in all, until cat leaves the server
        // map. Each round idles the main looper so that the reply's callback can run on it.
        for (int i = 0; i < 200 && store.expressions().mine(me.id).containsKey(cat); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(store.expressions().mine(me.id).containsKey(cat));
        assertTrue(store.expressions().mine(me.id).containsKey(dog));
        // The local database must keep exactly one face, dog.
        assertEquals(1, FaceDbUtil.queryFaces().size());
        assertEquals(dog, FaceDbUtil.queryFaces().get(0).getFaceId());
        // The adapter still reports 2 items with one face left, so its count is not the face count
        // alone.
        assertEquals(2, grid.getAdapter().getItemCount());
    }
}
