/*
 * Robolectric tests for the own-profile editor, ProfileEditInfoActivity, against a local
 * BackendServer with start, social, topic and profile commands. setUp seeds the user with love
 * state 2 and one company entry, then signs in and syncs so the editor opens with stored data. The
 * first two tests reach the editor through the profile screen's edit button; the third builds it
 * directly. Each picker (DatePickerActivity, ProfileChangeInfoActivity, EditEduCompanyActivity) is
 * built from the intent the editor or school screen started. Its result is then delivered by hand
 * with receiveResult, because activities built one by one do not return results to each other on
 * their own. Every save ends with waiting for the editor to finish, and then the test reads the
 * server's store.
 */
package com.talsavan.telvara.activity;

import static com.talsavan.telvara.activity.ProfileScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.ProfileCommands;
import com.talsavan.telvara.backend.SocialCommands;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.backend.TopicCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.view.EditInfoItem;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The edit button of one's own profile opens the stored profile (name, love state, companies), each row with its
 * title, and edits the name and the intro, through the date picker the birthday and through the wheel the love state; saving stores them (10006); the hometown is picked from the provinces and their cities. A school entry is added with its
 * years from the wheel picker (10049).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditInfoTest {
    private BackendServer server;
    private BackendStore.User me;

    @Before
    public void setUp() throws Exception {
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        server = ProfileCommands.install(TopicCommands.install(SocialCommands.install(StartCommands.install(new BackendServer())))).start(0);
        ServerUrls.setServer(server.baseUrl());
        me = server.store().addUser("86", "13800000060", "小周", "avatar/60.jpg");
        // Love state 2 is shown as loveStates[1] in the first test, so a state n appears at array
        // index n - 1.
        server.store().profiles().of(me.id).loveState = 2;
        com.telvara.proto.client.user.UserProto.SubmitEducationRequest.Params company =
                new com.telvara.proto.client.user.UserProto.SubmitEducationRequest.Params();
        // Type 2 with company and post makes this a workplace row. Its name must appear in the
        // company section.
        company.type = 2;
        company.company = "青禾书店";
        company.post = "店员";
        server.store().profiles().of(me.id).educations.add(company);
        // Signing in and syncing before any screen opens lets the profile and editor read the
        // stored name, love state and company.
        MatchScreens.signInAndSync(server.store(), me);
    }

    @After
    public void tearDown() {
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void editsNameAndBirthday() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openProfileIfValid(host, me.id, 0, 0);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // On one's own profile this header button opens the editor; the next assertion checks the
        // started class.
        Finger.tap(profile.findViewById(R.id.profile_header_follow_edit_tv));
        Intent toEdit = shadowOf(profile).getNextStartedActivity();
        assertEquals(ProfileEditInfoActivity.class.getName(), toEdit.getComponent().getClassName());
        final ProfileEditInfoActivity edit = Robolectric.buildActivity(ProfileEditInfoActivity.class, toEdit).setup().get();

        EditInfoItem name = (EditInfoItem) edit.findViewById(R.id.profile_info_edit_username);
        // the editor opens with the name, love state and company the profile sync (19011) stored
        assertEquals("小周", name.getEtContent().getText().toString());
        EditInfoItem loveState = (EditInfoItem) edit.findViewById(R.id.profile_info_love_state);
        String[] loveStates = edit.getResources().getStringArray(R.array.love_state);
        assertEquals(loveStates[1], loveState.getTvContent().getText().toString());
        assertTrue(FriendTestViews.hasText(edit.findViewById(R.id.company_content_ll), "青禾书店"));
        // A name of only spaces is refused with the same toast as an empty one.
        name.getEtContent().setText("   ");
        Finger.tap(edit.findViewById(R.id.profile_edit_info_save));
        assertEquals(edit.getString(R.string.the_username_is_empty), ShadowToast.getTextOfLatestToast());

        // each row shows its title; the name and intro are typed into their fields, the birthday (not set yet) is tapped
        int[][] titles = {{R.id.profile_info_edit_tata_id, R.string.profile_edit_info_id}, {R.id.profile_info_edit_username, R.string.nickname},
                {R.id.profile_info_location, R.string.string_id_location}, {R.id.profile_info_edit_intro, R.string.profile_introduction},
                {R.id.profile_info_birthday, R.string.info_birthday}, {R.id.profile_info_body_length, R.string.info_body_length},
                {R.id.profile_info_hometown, R.string.info_hometown}, {R.id.profile_info_love_state, R.string.info_love_state}};
        // Each row's title is checked against its string, and scrolledTo brings it on screen
        // before isShown is asserted.
        for (int[] row : titles) {
            TextView title = (TextView) edit.findViewById(row[0]).findViewById(R.id.edit_info_item_title);
            assertEquals(edit.getString(row[1]), title.getText().toString());
            assertTrue(Finger.scrolledTo(title).isShown());
        }
        // A tap on the field must give it focus before typing, as the assertion checks.
        Finger.tap(name.getEtContent());
        assertTrue(name.getEtContent().hasFocus());
        name.getEtContent().setText("周小舟");
        EditText intro = ((EditInfoItem) edit.findViewById(R.id.profile_info_edit_intro)).getEtContent();
        Finger.tap(intro);
        assertTrue(intro.hasFocus());
        intro.setText("周末爱爬山");
        // Tapping the birthday starts the date picker; its intent is reused twice below.
        Finger.tap(((EditInfoItem) edit.findViewById(R.id.profile_info_birthday)).getTvContent());
        Intent toPicker = shadowOf(edit).getNextStartedActivity();
        // cancelled: the picker closes with no date
        DatePickerActivity cancelled = Robolectric.buildActivity(DatePickerActivity.class, toPicker).setup().get();
        Finger.tap(cancelled.findViewById(R.id.date_picker_cancel));
        assertTrue(cancelled.isFinishing());
        assertNull(shadowOf(cancelled).getResultIntent());
        DatePickerActivity picker = Robolectric.buildActivity(DatePickerActivity.class, toPicker).setup().get();
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(1992, 2, 5);
        Finger.tap(picker.findViewById(R.id.date_picker_confirm));
        // The picker's code and intent are handed to the editor as if the picker had returned.
        shadowOf(edit).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // the love state picker's first row
        Finger.tap(loveState.getTvContent());
        Intent toWheel = shadowOf(edit).getNextStartedActivity();
        ProfileChangeInfoActivity wheel = Robolectric.buildActivity(ProfileChangeInfoActivity.class, toWheel).setup().get();
        // The looper is idled before confirming, as in the other wheel steps, so the confirm click
        // is taken.
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming without turning the wheel picks the first row. By the n - 1 rule that gives
        // love state 1, asserted after the save.
        wheel.findViewById(R.id.wheel_picker_confirm).performClick();
        shadowOf(edit).receiveResult(toWheel, shadowOf(wheel).getResultCode(), shadowOf(wheel).getResultIntent());

        Finger.tap(edit.findViewById(R.id.profile_edit_info_save));
        assertTrue(waitFor(edit::isFinishing));
        // The store's user object itself carries the new nickname after the save.
        assertEquals("周小舟", me.nickname);
        assertEquals("周末爱爬山", server.store().profiles().of(me.id).intro);
        assertEquals(1, server.store().profiles().of(me.id).loveState);
        assertEquals(com.talsavan.telvara.utility.AppHelper.formatDate(new int[] { 1992, 3, 5 }),
                server.store().profiles().of(me.id).birthday);
        // Result code 6 is what the editor hands back after a successful save.
        assertEquals(6, shadowOf(edit).getResultCode());
    }

    @Test
    public void picksTheHometown() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openProfileIfValid(host, me.id, 0, 0);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        Finger.tap(profile.findViewById(R.id.profile_header_follow_edit_tv));
        final ProfileEditInfoActivity edit = Robolectric.buildActivity(ProfileEditInfoActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();

        // The hometown row opens the same wheel activity, which lists provinces and their cities.
        Finger.tap(((EditInfoItem) edit.findViewById(R.id.profile_info_hometown)).getTvContent());
        Intent toWheel = shadowOf(edit).getNextStartedActivity();
        ProfileChangeInfoActivity wheel = Robolectric.buildActivity(ProfileChangeInfoActivity.class, toWheel).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the untouched wheel takes the first province and its first city.
        wheel.findViewById(R.id.wheel_picker_confirm).performClick();
        shadowOf(edit).receiveResult(toWheel, shadowOf(wheel).getResultCode(), shadowOf(wheel).getResultIntent());

        Finger.tap(edit.findViewById(R.id.profile_edit_info_save));
        assertTrue(waitFor(edit::isFinishing));
        // the device's language is English, so the picker lists the provinces' English names
        assertEquals("Beijing", server.store().profiles().of(me.id).hometownProvince);
        assertEquals("Dongcheng", server.store().profiles().of(me.id).hometownCity);
        // The name was not edited, so the save keeps the seeded nickname.
        assertEquals("小周", me.nickname);
    }

    @Test
    public void addsASchool() throws Exception {
        // The editor is built without a launching intent; it still loads the signed-in user's
        // data.
        ProfileEditInfoActivity edit = Robolectric.buildActivity(ProfileEditInfoActivity.class).setup().get();
        Finger.tap(edit.findViewById(R.id.add_edu_rl));
        Intent toSchool = shadowOf(edit).getNextStartedActivity();
        final EditEduCompanyActivity school = Robolectric.buildActivity(EditEduCompanyActivity.class, toSchool).setup().get();
        ((EditText) school.findViewById(R.id.edit_edu_company_school_ll).findViewById(R.id.edit_info_name)).setText("北京大学");
        ((EditText) school.findViewById(R.id.edit_edu_company_major_ll).findViewById(R.id.edit_info_name)).setText("化学");
        // School and major alone are not enough: with no dates, done shows the time-empty toast.
        Finger.tap(school.findViewById(R.id.edit_edu_company_done));
        assertEquals(school.getString(R.string.string_id_time_can_not_be_empty), ShadowToast.getTextOfLatestToast());

        // The start and end dates are each set the same way: open the wheel, confirm its first
        // row, and pass the result back to the school screen.
        for (int id : new int[] { R.id.range_start_date, R.id.range_end_date }) {
            school.findViewById(id).performClick();
            Intent toWheel = shadowOf(school).getNextStartedActivity();
            ProfileChangeInfoActivity wheel = Robolectric.buildActivity(ProfileChangeInfoActivity.class, toWheel).setup().get();
            shadowOf(Looper.getMainLooper()).idle(); // lets the click debouncer take clicks again
            wheel.findViewById(R.id.wheel_picker_confirm).performClick();
            shadowOf(school).receiveResult(toWheel, shadowOf(wheel).getResultCode(), shadowOf(wheel).getResultIntent());
        }
        // One more idle lets the debouncer accept the done tap after the last wheel click.
        shadowOf(Looper.getMainLooper()).idle();
        Finger.tap(school.findViewById(R.id.edit_edu_company_done));
        assertTrue(waitFor(school::isFinishing));
        // The new entry is appended after the seeded company, so it is taken from the end of the
        // list.
        java.util.List<Object> entries = server.store().profiles().of(me.id).educations;
        com.telvara.proto.client.user.UserProto.SubmitEducationRequest.Params added =
                (com.telvara.proto.client.user.UserProto.SubmitEducationRequest.Params) entries.get(entries.size() - 1);
        assertEquals("北京大学", added.school);
        assertEquals("化学", added.major);
        // The wheel's first row decides the exact year, so the test only requires that a start
        // year was set.
        assertTrue(added.startYear > 0);
        // 36 is the result code the school screen sets after saving, the same as in the edit test.
        assertEquals(36, shadowOf(school).getResultCode());
    }
}
