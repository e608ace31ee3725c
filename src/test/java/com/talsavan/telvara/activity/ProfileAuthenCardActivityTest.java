/*
 * Drives the authentication-card screen under Robolectric against an in-process backend and a
 * separate upload host. It checks that finish with no photos only shows a toast, and that after
 * two camera shots the screen finishes with RESULT_OK and one stored verification. Setup installs
 * the backend's command handlers, points ServerUrls and ImageUploadUtil at both servers, then
 * writes a fresh user's id and key into UserPrefs. Teardown stops both servers and nulls those
 * static settings. takePhoto answers each camera request, and idle drains the main looper between
 * steps.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.ProfileCommands;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.backend.UploadCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.utility.ImageUploadUtil;
import com.telvara.proto.social.api.SocialProtocol;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Sending an authentication card: without both photos nothing is sent; with the front and back
 * taken by the camera, the two are joined into one picture that goes to the upload host, and the
 * proof (its key, the card type, the real name) is stored for the user (10007).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileAuthenCardActivityTest {
    private BackendServer server;
    private UploadCommands.UploadHost uploadHost;
    private BackendStore.User user;

    @Before
    public void startBackend() throws Exception {
        // Static click and preference state is reset before any screen is built, so nothing from
        // an earlier test reaches this one.
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        // The upload host is started first because UploadCommands.install below takes the running
        // host.
        uploadHost = new UploadCommands.UploadHost().start(0);
        // Start and upload commands go on one server here; profile commands are added on the next
        // line, and only then is the server started.
        server = UploadCommands.install(StartCommands.install(new BackendServer()), uploadHost);
        ProfileCommands.install(server).start(0);
        ServerUrls.setServer(server.baseUrl());
        ImageUploadUtil.setUploadHost(uploadHost.hostPort());
        user = server.store().addUser("+86", "13712345678", "小明", "avatar/a.jpg");
        // The id and the key returned by signIn make the screen's requests go out as this user.
        UserPrefs.setUserId(RuntimeEnvironment.getApplication(), user.id);
        UserPrefs.setUserKey(RuntimeEnvironment.getApplication(), server.store().signIn(user));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone has its storage
    }

    @After
    public void stopBackend() {
        server.stop();
        uploadHost.stop();
        // Nulling the static server URL and upload host keeps a later test from reaching these
        // stopped servers.
        ServerUrls.setServer(null);
        ImageUploadUtil.setUploadHost(null);
    }

    @Test
    public void sendsBothPhotosAsOneCard() throws Exception {
        // Card type 2 and the real-name extra are what the final assertions expect to find in the
        // stored body.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ProfileAuthenCardActivity.class)
                .putExtra("card_type", 2).putExtra("real_name", "王小明").putExtra("education", 1).putExtra("university", 3);
        ProfileAuthenCardActivity activity = Robolectric.buildActivity(ProfileAuthenCardActivity.class, start).setup().get();

        // A tap on finish before either photo exists yields only the upload-photos toast.
        activity.findViewById(R.id.profile_authen_card_finish_fl).performClick();
        idle();
        assertEquals("请上传证件照片", ShadowToast.getTextOfLatestToast());

        takePhoto(activity, R.id.profile_authen_card_img_photo_1);
        takePhoto(activity, R.id.profile_authen_card_img_photo_2);
        activity.findViewById(R.id.profile_authen_card_finish_fl).performClick();
        // The send completes asynchronously over real sockets, so the test polls: up to 400 rounds
        // of a 50 ms sleep plus a looper drain, about 20 s, stopping as soon as the activity is
        // finishing.
        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The user's first stored verification is read as a TrackBody: type holds the card type,
        // distance the real name, and user the key of the joined picture on the upload host.
        SocialProtocol.TrackRequest.TrackBody proof =
                (SocialProtocol.TrackRequest.TrackBody) server.store().profiles().of(user.id).verifications.get(0);
        assertEquals(2, proof.type);
        assertEquals("王小明", proof.distance);
        assertNotNull(uploadHost.file(proof.user));
    }

    /** The camera app writes its picture where the screen asked and reports OK. */
    private static void takePhoto(ProfileAuthenCardActivity activity, int photoView) throws Exception {
        // Each photo view must start an image-capture intent. The last segment of its EXTRA_OUTPUT
        // uri names the file the screen reads back, so an 80x60 PNG is written there before the OK
        // result arrives with no data intent.
        activity.findViewById(photoView).performClick();
        idle();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the app's FileProvider hands out its "telvara" folder under external storage
        File picture = new File(new File(Environment.getExternalStorageDirectory(), "telvara"), output.getLastPathSegment());
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(80, 60, java.awt.image.BufferedImage.TYPE_INT_RGB),
                "png", picture);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
    }

    private static void idle() {
        // Runs the tasks due on the paused main looper, so posted click work and toasts settle
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
