/*
 * Walks from a school entry through the verification screen to the photo screen and back, building
 * each Robolectric screen from the intent its parent recorded. An in-process backend and upload
 * host serve the requests. The photo screen refuses finish until a picture exists at the
 * file-provider path it gave the camera. Its result intent is then handed back to the verification
 * screen, whose commit uploads the picture and sends the verification. Setup signs in a new user
 * and grants the camera permission; teardown stops both servers and clears the static URLs.
 */
package com.talsavan.telvara.activity;

import static com.talsavan.telvara.activity.ProfileScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.ProfileCommands;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.backend.UploadCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.model.EduCompanyModel;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.ImageUploadUtil;
import com.telvara.proto.social.api.SocialProtocol.TrackRequest.TrackBody;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** A school entry is verified with a camera photo of the admission letter (file provider, 11801, Qiniu, 10007). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileAuthenPhotoTest {
    private BackendServer server;
    private UploadCommands.UploadHost uploadHost;
    private BackendStore.User me;

    @Before
    public void setUp() throws Exception {
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        uploadHost = new UploadCommands.UploadHost().start(0);
        // The upload host must already be running because UploadCommands.install takes it. All
        // three command sets are installed on one backend before start(0).
        server = ProfileCommands.install(UploadCommands.install(StartCommands.install(new BackendServer()), uploadHost)).start(0);
        ServerUrls.setServer(server.baseUrl());
        ImageUploadUtil.setUploadHost(uploadHost.hostPort());
        Context context = RuntimeEnvironment.getApplication();
        me = server.store().addUser("86", "13800000081", "小吴", "avatar/81.jpg");
        UserPrefs.setUserId(context, me.id);
        UserPrefs.setUserKey(context, server.store().signIn(me));
        // With CAMERA granted up front, a tap on a model goes straight to the capture intent that
        // the test reads next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        server.stop();
        uploadHost.stop();
        ServerUrls.setServer(null);
        ImageUploadUtil.setUploadHost(null);
    }

    @Test
    public void verifiesASchoolByAdmissionPhoto() throws Exception {
        EduCompanyModel school = new EduCompanyModel();
        // uacId 9 is the value the sent body's length must carry at the end.
        school.uacId = 9;
        school.type = 1;
        school.schoolCompany = "浙江大学";
        school.degreeId = 1;
        // A bare Activity hosts the launch, so the intent from ActivityLauncher can be read from
        // its shadow and replayed into a built ProfileAuthenActivity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openProfileAuthen(host, school, 11);
        ProfileAuthenActivity authen = Robolectric.buildActivity(ProfileAuthenActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ((EditText) authen.findViewById(R.id.authen_name_degree_name)).setText("吴越");
        RecyclerView ways = (RecyclerView) authen.findViewById(R.id.auten_main_ways_rv);
        // The way at adapter position 3 opens the photo screen, whose start intent is read next.
        Finger.tap(ways.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.authen_way_item_tv));
        Intent toPhoto = shadowOf(authen).getNextStartedActivity();
        AuthenPhotoActivity photo = Robolectric.buildActivity(AuthenPhotoActivity.class, toPhoto).setup().get();

        // no photo yet: finish takes no tap
        Finger.tap(photo.findViewById(R.id.iv_finish));
        assertFalse(photo.isFinishing());
        // With the permission granted, a tap on the first model starts image capture.
        Finger.tap(photo.findViewById(R.id.iv_model1));
        Intent capture = shadowOf(photo).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output uri must use the app's file-provider authority.
        assertEquals("com.talsavan.telvara.fileprovider", output.getAuthority());
        // The uri path maps onto external storage once its leading /tata/ becomes Tata/, so
        // /tata/x.jpg is read as external/Tata/x.jpg. The file must already exist because the
        // screen creates it before the camera runs.
        File shot = new File(Environment.getExternalStorageDirectory(), output.getPath().replaceFirst("^/tata/", "Tata/"));
        assertTrue(shot.exists());
        FileOutputStream out = new FileOutputStream(shot);
        // A 60x40 bitmap is compressed as JPEG at quality 90 into that file, the way a camera app
        // would fill it.
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // RESULT_OK comes with a null data intent because the picture is already at the
        // EXTRA_OUTPUT location.
        shadowOf(photo).receiveResult(capture, Activity.RESULT_OK, null);
        Finger.tap(photo.findViewById(R.id.iv_finish));
        // The photo screen returns the captured file's absolute path under the photo1 extra.
        assertEquals(shot.getAbsolutePath(), shadowOf(photo).getResultIntent().getStringExtra("photo1"));
        // The photo screen's result code and intent are fed back with the same intent that started
        // it, so the verification screen receives them as it would from the framework.
        shadowOf(authen).receiveResult(toPhoto, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());

        Finger.tap(authen.findViewById(R.id.authen_commit));
        // waitFor polls until the commit's upload and send have finished the screen.
        assertTrue(waitFor(authen::isFinishing));
        TrackBody sent = (TrackBody) server.store().profiles().of(me.id).verifications.get(0);
        // The sent body carries type 3, the entry's uacId as length, and the upload key in user.
        // The screen then finishes with result code 12.
        assertEquals(3, sent.type);
        assertEquals(9, sent.length);
        assertNotNull(uploadHost.file(sent.user));
        assertEquals(12, shadowOf(authen).getResultCode());
    }
}
