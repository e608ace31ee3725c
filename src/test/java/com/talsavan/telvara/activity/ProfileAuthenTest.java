/*
 * Checks the profile editor's verification flow end to end under Robolectric against an in-process
 * backend and upload host. A school row is first given a two-sided certificate photo, which is
 * deleted, and is then verified by school e-mail; a company row is then sent with a badge photo.
 * Each screen is built from the intent its parent started, and its result code and intent are fed
 * back by hand. Setup seeds one school and two companies before signing in and syncing, so the
 * editor lists them when it is created. A profile sync followed by a fresh editor confirms the
 * shown states hold.
 */
package com.talsavan.telvara.activity;

import static com.talsavan.telvara.activity.ProfileScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import android.widget.PopupWindow;
import android.widget.TextView;
import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.ProfileCommands;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.backend.UploadCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.utility.ImageUploadUtil;
import com.talsavan.telvara.utility.RemoteRequests;
import com.telvara.proto.client.user.UserProto.SubmitEducationRequest;
import com.telvara.proto.social.api.SocialProtocol.TrackRequest.TrackBody;
import com.telvara.tatalib.util.UserPrefs;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The profile editor's school row opens its verification, where the enrolment certificate is taken by camera
 * and deleted, and the school entry is sent with the degree picked and the school e-mail (10007); the editor shows
 * the school as being verified. The latest company is sent with its work badge; after the next sync (19011) the
 * reopened editor still shows both as being verified and the company with no proof as not verified.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileAuthenTest {
    private BackendServer server;
    private UploadCommands.UploadHost uploadHost;
    private BackendStore.User me;

    @Before
    public void setUp() throws Exception {
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        uploadHost = new UploadCommands.UploadHost().start(0);
        server = ProfileCommands.install(UploadCommands.install(StartCommands.install(new BackendServer()), uploadHost)).start(0);
        ServerUrls.setServer(server.baseUrl());
        ImageUploadUtil.setUploadHost(uploadHost.hostPort());
        me = server.store().addUser("86", "13800000080", "小周", "avatar/80.jpg");
        SubmitEducationRequest.Params school = new SubmitEducationRequest.Params();
        // The school entry is type 1 with a full start and end period. It goes straight into the
        // backend's stored profile before sign-in.
        school.type = 1;
        school.school = "北京大学";
        school.major = "化学";
        school.startYear = 2012;
        school.startMonth = 9;
        school.endYear = 2016;
        school.endMonth = 7;
        server.store().profiles().of(me.id).educations.add(school);
        // Two type-2 entries are added in list order with the same period. Later the editor's
        // first company row is verified and the other one is expected to stay not verified.
        for (String company : new String[] {"旧公司", "新公司"}) {
            SubmitEducationRequest.Params job = new SubmitEducationRequest.Params();
            job.type = 2;
            job.company = company;
            job.post = "工程师";
            job.startYear = 2016;
            job.startMonth = 7;
            job.endYear = 2020;
            job.endMonth = 6;
            server.store().profiles().of(me.id).educations.add(job);
        }
        // signInAndSync runs after seeding so the synced profile already holds all three entries.
        MatchScreens.signInAndSync(server.store(), me);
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
    public void verifiesASchoolByEmail() throws Exception {
        ProfileEditInfoActivity edit = Robolectric.buildActivity(ProfileEditInfoActivity.class).setup().get();
        // The education section holds the one school row, so its item_goto_verify opens that
        // school's verification.
        Finger.tap(edit.findViewById(R.id.edu_content_ll).findViewById(R.id.item_goto_verify));
        Intent toAuthen = shadowOf(edit).getNextStartedActivity();
        final ProfileAuthenActivity authen = Robolectric.buildActivity(ProfileAuthenActivity.class, toAuthen).setup().get();
        ((EditText) authen.findViewById(R.id.authen_name_degree_name)).setText("周舟");
        // the degree opens the wheel, whose pick shows in its place
        Finger.tap(authen.findViewById(R.id.authen_name_degree_degree));
        Intent toDegree = shadowOf(authen).getNextStartedActivity();
        ProfileChangeInfoActivity wheel = Robolectric.buildActivity(ProfileChangeInfoActivity.class, toDegree).setup().get();
        // The wheel screen is drained once so work posted during its setup has run before confirm
        // is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        // Confirm is tapped without turning the wheel, so degree_infos[0] must appear in the
        // degree field.
        Finger.tap(wheel.findViewById(R.id.wheel_picker_confirm));
        shadowOf(authen).receiveResult(toDegree, shadowOf(wheel).getResultCode(), shadowOf(wheel).getResultIntent());
        assertEquals(authen.getResources().getStringArray(R.array.degree_infos)[0],
                ((TextView) authen.findViewById(R.id.authen_name_degree_degree)).getText().toString());

        // every way shows whole in the window once scrolled to; the enrolment certificate, its two sides taken by the camera
        RecyclerView ways = (RecyclerView) authen.findViewById(R.id.auten_main_ways_rv);
        // One Rect is reused for every way. The check passes only when the row is visible and its
        // visible height equals its full height, so a row clipped by the window fails.
        Rect shown = new Rect();
        for (int i = 0; i < ways.getAdapter().getItemCount(); i++) {
            // findViewHolderForAdapterPosition gives null for an unbound position, so the loop
            // also needs every row to be bound.
            View way = ways.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.authen_way_item_tv);
            assertTrue(Finger.scrolledTo(way).getGlobalVisibleRect(shown) && shown.height() == way.getHeight());
        }
        // Position 0 is the enrolment certificate, whose photo screen takes two sides.
        Finger.tap(ways.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.authen_way_item_tv));
        Intent toPhoto = shadowOf(authen).getNextStartedActivity();
        AuthenPhotoActivity photo = Robolectric.buildActivity(AuthenPhotoActivity.class, toPhoto).setup().get();
        takePhoto(photo, R.id.iv_model1);
        takePhoto(photo, R.id.iv_model2);
        Finger.tap(photo.findViewById(R.id.iv_finish));
        shadowOf(authen).receiveResult(toPhoto, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
        // After the result comes back, the picked way's name is shown and commit becomes enabled.
        assertEquals(authen.getString(R.string.string_id_stu_certificate_authen),
                ((TextView) authen.findViewById(R.id.authen_main_ways_res_type)).getText().toString());
        assertTrue(authen.findViewById(R.id.authen_commit).isEnabled());

        // the picked way's delete asks first, then offers the ways again and holds the commit back
        Finger.tap(authen.findViewById(R.id.authen_main_ways_res_del));
        // popupWindow is private, so reflection reads it to reach the delete prompt's confirm
        // button.
        Field popup = ProfileAuthenActivity.class.getDeclaredField("popupWindow");
        popup.setAccessible(true);
        Finger.tap(((PopupWindow) popup.get(authen)).getContentView().findViewById(R.id.confirm_button));
        // After deletion the ways list is back, the picked-way row is gone, and commit is disabled
        // until a new way is chosen.
        assertEquals(View.VISIBLE, authen.findViewById(R.id.authen_main_ways_select).getVisibility());
        assertEquals(View.GONE, authen.findViewById(R.id.authen_main_ways_res).getVisibility());
        assertFalse(authen.findViewById(R.id.authen_commit).isEnabled());
        // Position 2 opens the e-mail screen.
        Finger.tap(ways.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.authen_way_item_tv));
        Intent toEmail = shadowOf(authen).getNextStartedActivity();
        ProfileAuthenEmailActivity email = Robolectric.buildActivity(ProfileAuthenEmailActivity.class, toEmail).setup().get();
        ((EditText) email.findViewById(R.id.et_email)).setText("zhou@pku");
        Finger.tap(email.findViewById(R.id.iv_finish));
        // The first address is refused with the mater_email toast and the screen stays open; the
        // second address is accepted.
        assertEquals(email.getString(R.string.ProfileAuthenEmailActivity_mater_email), ShadowToast.getTextOfLatestToast());
        ((EditText) email.findViewById(R.id.et_email)).setText("zhou@pku.edu.cn");
        Finger.tap(email.findViewById(R.id.iv_finish));
        shadowOf(authen).receiveResult(toEmail, shadowOf(email).getResultCode(), shadowOf(email).getResultIntent());

        Finger.tap(authen.findViewById(R.id.authen_commit));
        assertTrue(waitFor(authen::isFinishing));
        // The sent body has type 4, the address in track, 1 in length, and the typed name in
        // distance.
        TrackBody sent = (TrackBody) server.store().profiles().of(me.id).verifications.get(0);
        assertEquals(4, sent.type);
        assertEquals("zhou@pku.edu.cn", sent.track);
        assertEquals(1, sent.length);
        assertEquals("周舟", sent.distance);
        // Handing the result to the editor turns the school row's state into
        // verify_status_array[2].
        shadowOf(edit).receiveResult(toAuthen, shadowOf(authen).getResultCode(), shadowOf(authen).getResultIntent());
        assertTrue(FriendTestViews.hasText(edit.findViewById(R.id.edu_content_ll), edit.getResources().getStringArray(R.array.verify_status_array)[2]));

        // the latest company (shown first) by its work badge
        Finger.tap(edit.findViewById(R.id.company_content_ll).findViewById(R.id.item_goto_verify));
        Intent toWork = shadowOf(edit).getNextStartedActivity();
        ProfileAuthenActivity work = Robolectric.buildActivity(ProfileAuthenActivity.class, toWork).setup().get();
        RecyclerView workWays = (RecyclerView) work.findViewById(R.id.auten_main_ways_rv);
        // Position 1 of the work screen's ways opens the badge photo screen, and one side is
        // enough to finish it.
        Finger.tap(workWays.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.authen_way_item_tv));
        Intent toBadge = shadowOf(work).getNextStartedActivity();
        AuthenPhotoActivity badge = Robolectric.buildActivity(AuthenPhotoActivity.class, toBadge).setup().get();
        takePhoto(badge, R.id.iv_model1);
        Finger.tap(badge.findViewById(R.id.iv_finish));
        shadowOf(work).receiveResult(toBadge, shadowOf(badge).getResultCode(), shadowOf(badge).getResultIntent());
        Finger.tap(work.findViewById(R.id.authen_commit));
        assertTrue(waitFor(work::isFinishing));
        // The second stored verification is the company's and carries length 3.
        assertEquals(3, ((TrackBody) server.store().profiles().of(me.id).verifications.get(1)).length);

        // after the next sync the reopened editor still shows both as verifying, the company with no proof as not verified
        int[] synced = new int[1];
        // syncProfile reports through a Handler on the main looper. The one-slot array lets the
        // lambda record each message's what, and waitFor polls until it reads 1015.
        RemoteRequests.syncProfile(RuntimeEnvironment.getApplication(), new Handler(msg -> {
            synced[0] = msg.what;
            return true;
        }));
        assertTrue(waitFor(() -> synced[0] == 1015));
        // A new editor built after the sync takes its rows from the post-sync state.
        ProfileEditInfoActivity reopened = Robolectric.buildActivity(ProfileEditInfoActivity.class).setup().get();
        ViewGroup companies = (ViewGroup) reopened.findViewById(R.id.company_content_ll);
        String[] states = reopened.getResources().getStringArray(R.array.verify_status_array);
        // The school and first company show states[2] with Verify hidden. The third child, the
        // other company, shows states[0] with Verify visible.
        assertShows(reopened.findViewById(R.id.edu_content_ll), states[2], View.GONE);
        assertShows(companies.getChildAt(0), states[2], View.GONE);
        assertShows(companies.getChildAt(2), states[0], View.VISIBLE); // child 1 is the line between rows
    }

    /** An entry row of the editor: its state's words and whether it offers Verify. */
    private static void assertShows(View row, String state, int verify) {
        assertEquals(state, ((TextView) row.findViewById(R.id.item_ing_no)).getText().toString());
        // verify is a View visibility constant such as View.GONE, compared with the Verify
        // button's visibility.
        assertEquals(verify, row.findViewById(R.id.item_goto_verify).getVisibility());
    }

    /** The camera app writes its picture where the screen asked and reports OK. */
    private static void takePhoto(AuthenPhotoActivity photo, int model) throws Exception {
        Finger.tap(photo.findViewById(model));
        Intent capture = shadowOf(photo).getNextStartedActivity();
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The uri path's leading /tata/ becomes Tata/ under external storage, and a 60x40 PNG is
        // written there before OK is reported with no data.
        File shot = new File(Environment.getExternalStorageDirectory(), output.getPath().replaceFirst("^/tata/", "Tata/"));
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", shot);
        shadowOf(photo).receiveResult(capture, Activity.RESULT_OK, null);
    }
}
