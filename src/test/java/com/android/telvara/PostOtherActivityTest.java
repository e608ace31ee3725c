/*
 * Runs PostOtherActivity against its own backend instead of OldBackendTest. startBackend starts a
 * BackendServer, installs the old protocol commands that fill the store, and routes HTTPS to it.
 * stopBackend removes the proxy before stopping the server. The test writes a real PNG, feeds its
 * path back as a picker result, submits, and then checks the uploaded image in the store against
 * the OtherActivityDetail the screen returns.
 */
package com.android.telvara;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;

import com.android.tataufo.model.OtherActivityDetail;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.OldProtocolCommands;
import com.talsavan.telvara.backend.OldProtocolStore;
import com.talsavan.telvara.backend.OldProtocolTls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The photo description of an "other" event: without a picture it asks for one; with one the picture
 * is uploaded and the title, text and picture address go back to the event form.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.android.tataufo.Application.class)
public class PostOtherActivityTest {

    private BackendServer server;
    private OldProtocolStore store;

    @Before
    public void startBackend() throws Exception {
        server = new BackendServer().start(0);
        // install returns the store in which the commands record what they receive; the assertions
        // read it.
        store = OldProtocolCommands.install(server);
        OldProtocolTls.useAsHttpsProxy(server);
    }

    @After
    public void stopBackend() {
        // The proxy is removed before the server stops, reversing the order used in startBackend.
        OldProtocolTls.stopUsingAsHttpsProxy();
        server.stop();
    }

    @Test
    public void theDescriptionAndItsPictureGoBackToTheForm() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putLong("userid", 1001).putString("userkey", "k1").commit();
        // A real 40 × 30 PNG is written to disk, because the screen is given a file path rather
        // than image data.
        File photo = File.createTempFile("poster", ".png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        PostOtherActivity post = Robolectric.buildActivity(PostOtherActivity.class).setup().get();
        ((EditText) post.findViewById(R.id.act_title)).setText("周末爬山");
        ((EditText) post.findViewById(R.id.act_content)).setText("早上八点校门口集合");
        // The submit button sits in the title bar. Pressing it before any picture is chosen only
        // shows a toast.
        post.findViewById(R.id.postactivity_title).findViewById(R.id.righttext).performClick();
        assertEquals("请选择图片～", ShadowToast.getTextOfLatestToast());

        post.findViewById(R.id.layoutImage1).performClick();
        Intent pick = shadowOf(post).getNextStartedActivity();
        // Choosing a picture starts the app's multi-pick action, which is answered below with a
        // one-path list under "imageChoosed".
        assertEquals("telvara.ACTION_MULTIPLE_PICK", pick.getAction());
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putExtra("imageChoosed", new ArrayList<String>(Collections.singletonList(photo.getPath()))));
        post.findViewById(R.id.postactivity_title).findViewById(R.id.righttext).performClick();
        // Polls up to 800 times at 25 ms, about 20 s, until the upload is done and the screen
        // closes.
        for (int i = 0; i < 800 && !post.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(post.isFinishing());
        assertEquals(1, store.events.activityImages.size());
        OtherActivityDetail detail = (OtherActivityDetail) shadowOf(post).getResultIntent()
                .getSerializableExtra("otherActivityDetail");
        assertEquals("周末爬山", detail.getTitle());
        // The returned photo addresses must equal the store's list of uploaded images, which here
        // holds one.
        assertEquals(store.events.activityImages, detail.getPhotourls());
    }
}
