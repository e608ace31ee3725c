/*
 * Walks a user with no avatar and an empty profile through the guide. The match screen shows the
 * incomplete-info text and its button leads to the info editor. The test answers that editor's
 * picker and editor intents by hand until submit is enabled, then gives the avatar step a photo
 * file and follows it back to today's matches. Each hop uses the intent the previous screen
 * started, and the backend store and upload host are read to check what was saved. setUp also
 * points the image uploader at the upload host, and tearDown clears both static addresses.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.UploadCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.model.EduCompanyModel;
import com.talsavan.telvara.utility.ImageUploadUtil;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The match guide: a user whose profile lacks what matching needs is sent from the daily match to
 * fill in school, hometown and birthday (saved with 10006; submitting is off until all are there),
 * then, having no avatar, to upload one (11801, the upload host, 10006), and ends on today's matches.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchGuideTest {
    private BackendServer server;
    private UploadCommands.UploadHost uploadHost;

    @Before
    public void setUp() throws Exception {
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        uploadHost = new UploadCommands.UploadHost().start(0);
        server = MatchScreens.backend(uploadHost);
        ServerUrls.setServer(server.baseUrl());
        // The image uploader gets the local upload host, whose stored file is checked once the
        // avatar step ends.
        ImageUploadUtil.setUploadHost(uploadHost.hostPort());
    }

    @After
    public void tearDown() {
        server.stop();
        uploadHost.stop();
        ServerUrls.setServer(null);
        ImageUploadUtil.setUploadHost(null);
    }

    @Test
    public void fillsInInfoAndAvatarThenShowsTheMatches() throws Exception {
        BackendStore store = server.store();
        // A null avatar makes the guide add the avatar step after the info step.
        BackendStore.User me = store.addUser("86", "13800000311", "阿明", null);
        // This second user is the only possible match, so the final list has exactly one page.
        store.addUser("86", "13800000312", "丽娜", "avatar/lina.jpg");
        MatchScreens.signInAndSync(store, me);

        MatchActivity match = Robolectric.buildActivity(MatchActivity.class).setup().get();
        // The expected text is read from the string resource, so the check follows the resource
        // rather than fixed wording.
        assertEquals(match.getString(R.string.match_guide_info_not_complete),
                ((TextView) match.findViewById(R.id.guide_text)).getText().toString());
        match.findViewById(R.id.cmd_btn).performClick();
        Intent toInfo = MatchScreens.nextStarted(match, MatchGuideEditInfoActivity.class);
        assertNotNull(toInfo);
        // The match screen finishes while it hands over to the guide.
        assertTrue(match.isFinishing());

        MatchGuideEditInfoActivity info = Robolectric.buildActivity(MatchGuideEditInfoActivity.class, toInfo).setup().get();
        // Idling runs the work the editor posted during setup before any field is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        TextView submit = (TextView) info.findViewById(R.id.cmd_btn);
        info.findViewById(R.id.profile_info_birthday).performClick();
        // Robolectric only records the picker intent and never starts it, so the test returns the
        // picker's answer itself with receiveResult.
        Intent datePicker = shadowOf(info).getNextStartedActivity();
        // The birthday comes back as a year, month and day int array with result code 14; {1998,
        // 5, 2} is later stored as "1998-05-02", so the month is used as given.
        shadowOf(info).receiveResult(datePicker, 14, new Intent().putExtra("birthday", new int[]{1998, 5, 2}));
        // the birthday alone is not enough: submitting stays off
        assertFalse(submit.isEnabled());

        info.findViewById(R.id.profile_info_school).performClick();
        Intent schoolEditor = shadowOf(info).getNextStartedActivity();
        // Only the school editor's class is checked; the hometown picker is answered without
        // checking its class.
        assertEquals(EditEduCompanyActivity.class.getName(), schoolEditor.getComponent().getClassName());
        EduCompanyModel school = new EduCompanyModel();
        school.schoolCompany = "浙江大学";
        // The editor's answer is an EduCompanyModel under content_info with only schoolCompany
        // set.
        shadowOf(info).receiveResult(schoolEditor, 36, new Intent().putExtra("content_info", school));
        info.findViewById(R.id.profile_info_hometown).performClick();
        Intent hometownPicker = shadowOf(info).getNextStartedActivity();
        // Province and city come back as two separate string extras; the store check below reads
        // the city.
        shadowOf(info).receiveResult(hometownPicker, 18,
                new Intent().putExtra("key_str_result_1", "浙江").putExtra("key_str_result_2", "杭州"));
        // Submit turns on only once birthday, school and hometown are all filled.
        assertTrue(submit.isEnabled());
        submit.performClick();

        // nextStarted drains the recorded intents, skipping any that lead elsewhere, until one for
        // the avatar screen shows up or twenty seconds pass.
        Intent toAvatar = MatchScreens.nextStarted(info, MatchGuideEditAvatarActivity.class);
        assertNotNull(toAvatar);
        // The saved values are read from the backend store, so the save has reached the backend by
        // the time the next screen starts.
        assertEquals("1998-05-02", store.profiles().of(me.id).birthday);
        assertEquals("杭州", store.profiles().of(me.id).hometownCity);

        MatchGuideEditAvatarActivity avatar = Robolectric.buildActivity(MatchGuideEditAvatarActivity.class, toAvatar).setup().get();
        // Submit starts disabled because the user has no avatar yet.
        assertFalse(avatar.findViewById(R.id.cmd_btn).isEnabled());
        avatar.findViewById(R.id.my_avatar).performClick();
        Intent pick = shadowOf(avatar).getNextStartedActivity();
        // The picked photo is a small temporary file with a few written bytes; its path is
        // returned as a photo picker returns it, under result_photos with RESULT_OK.
        File photo = File.createTempFile("avatar", ".jpg");
        FileOutputStream out = new FileOutputStream(photo);
        out.write(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3, 4, (byte) 0xff, (byte) 0xd9});
        out.close();
        ArrayList<String> photos = new ArrayList<String>();
        photos.add(photo.getAbsolutePath());
        shadowOf(avatar).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result_photos", photos));
        // Idling lets the screen handle the picked photo before submit is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        avatar.findViewById(R.id.cmd_btn).performClick();

        Intent toMatches = MatchScreens.nextStarted(avatar, MatchActivity.class);
        assertNotNull(toMatches);
        // The backend user's avatar key is set after the upload, and the upload host must hold a
        // file under that key.
        assertNotNull(me.avatar);
        assertNotNull(uploadHost.file(me.avatar));

        MatchActivity matches = Robolectric.buildActivity(MatchActivity.class, toMatches).setup().get();
        ViewPager pager = (ViewPager) matches.findViewById(R.id.vp_match_user);
        // One page only: the other user is the single match.
        assertTrue(ProfileScreens.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1));

        // opened again, each guide step leaves by its title bar's back
        MatchGuideEditInfoActivity infoAgain = Robolectric.buildActivity(MatchGuideEditInfoActivity.class, toInfo).setup().get();
        Finger.tap(infoAgain.findViewById(R.id.title_bar).findViewById(R.id.navi_title_layout));
        assertTrue(infoAgain.isFinishing());
        MatchGuideEditAvatarActivity avatarAgain = Robolectric.buildActivity(MatchGuideEditAvatarActivity.class, toAvatar).setup().get();
        Finger.tap(avatarAgain.findViewById(R.id.title_bar).findViewById(R.id.navi_title_layout));
        assertTrue(avatarAgain.isFinishing());
    }
}
