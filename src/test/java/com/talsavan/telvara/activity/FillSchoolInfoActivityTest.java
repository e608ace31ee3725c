/*
 * Walks through the school-info form against an in-process backend with the start, profile and
 * register commands, signed in as a seeded user, with two schools in the store. The first visit
 * has no cached profile; the test waits until the fetched profile reaches the user cache and then
 * opens the form again. The school search, major picker and year picker each start from the form,
 * and their results are handed back with receiveResult, because Robolectric does not pass results
 * between activities it builds. The submit is checked in the server's stored profile. A third
 * visit, after the refetch, must show the school and refuse to change it.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.ProfileCommands;
import com.talsavan.telvara.backend.RegisterCommands;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.utility.AppHelper;
import com.telvara.proto.client.user.UserProto.SubmitEducationRequest;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Filling in the school: the screen shows the own profile the program fetched (19011) and cached;
 * the school is found with the school search (19003), the major and the years with their pickers,
 * and the whole school entry is saved (10049); the profile fetched again shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class FillSchoolInfoActivityTest {
    /**
     * Rebuilt in startBackend and stopped in stopBackend; the test inspects its store directly.
     */
    private BackendServer server;
    /**
     * The signed-in user whose stored profile receives the education entry.
     */
    private BackendStore.User user;

    @Before
    public void startBackend() throws Exception {
        // Reset together with the prefs cache so that nothing left by a previous test carries into
        // this one.
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        // The commands are installed on one server object, and start is called last so that all
        // three sets are in place before the first request.
        server = StartCommands.install(new BackendServer());
        ProfileCommands.install(server);
        RegisterCommands.install(server).start(0);
        ServerUrls.setServer(server.baseUrl());
        // Two schools are stored so that the search typed later has one entry that must not match
        // it.
        server.store().schools().add("清华大学", "北京");
        server.store().schools().add("南京大学", "南京");
        user = server.store().addUser("+86", "13712345678", "小明", "avatar/a.jpg");
        UserPrefs.setUserId(RuntimeEnvironment.getApplication(), user.id);
        UserPrefs.setUserKey(RuntimeEnvironment.getApplication(), server.store().signIn(user));
    }

    @After
    public void stopBackend() {
        server.stop();
        // ServerUrls is cleared so that a later test cannot reach a stopped server.
        ServerUrls.setServer(null);
    }

    @Test
    public void findsAndFillsTheSchool() throws Exception {
        // the first visit has no cached profile yet: it asks for it
        FillSchoolInfoActivity first = Robolectric.buildActivity(FillSchoolInfoActivity.class).setup().get();
        // latestToast idles the main looper before reading, so a toast posted during setup is
        // counted.
        assertEquals("没有获取到个人信息", latestToast());
        // (until the reply is cached, which happens after the server has answered: the next visit reads the cache)
        for (int i = 0; i < 400 && AppHelper.getUserCache().getBytes("profile_info") == null; i++) {
            // Up to 400 rounds of 50 ms, about 20 s.
            Thread.sleep(50);
        }
        FriendTestViews.settle();
        // The first instance is finished so that the next one is a fresh start that reads the
        // cached profile.
        first.finish();

        FillSchoolInfoActivity fill = Robolectric.buildActivity(FillSchoolInfoActivity.class).setup().get();
        idle();
        fill.findViewById(R.id.profile_info_school).performClick();
        // This intent both builds the search screen and serves as the request key when its result
        // is handed back.
        Intent toSearch = shadowOf(fill).getNextStartedActivity();
        assertEquals(FindSchoolActivity.class.getName(), toSearch.getComponent().getClassName());
        FindSchoolActivity search = Robolectric.buildActivity(FindSchoolActivity.class, toSearch).setup().get();
        ((EditText) search.findViewById(R.id.et_find)).setText("南京");
        RecyclerView schools = (RecyclerView) search.findViewById(R.id.rv_school);
        // Idles up to 100 times until a row reading 南京大学 is shown; only then is it clicked.
        for (int i = 0; i < 100 && FriendTestViews.rowWithText(FriendTestViews.waitForRows(schools, 1), "南京大学") == null; i++) {
            idle();
        }
        FriendTestViews.rowWithText(schools, "南京大学").performClick();
        // The search's result code and intent are delivered to the form by hand, with the original
        // intent as the request.
        shadowOf(fill).receiveResult(toSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("南京大学", ((TextView) fill.findViewById(R.id.profile_info_school)).getText().toString());

        fill.findViewById(R.id.profile_info_major).performClick();
        Intent toMajor = shadowOf(fill).getNextStartedActivity();
        assertEquals(ProfileChangeInfoActivity.class.getName(), toMajor.getComponent().getClassName());
        // the major picker lists the majors the app ships; one set of wheels, buttons with words
        ProfileChangeInfoActivity majors = Robolectric.buildActivity(ProfileChangeInfoActivity.class, toMajor).setup().get();
        idle();
        assertNull(majors.findViewById(R.id.wp_wheel_view));
        assertEquals("Cancel", ((TextView) majors.findViewById(R.id.wheel_picker_cancel)).getText().toString());
        assertEquals("OK", ((TextView) majors.findViewById(R.id.wheel_picker_confirm)).getText().toString());
        // Confirm is pressed without turning the wheels, so the first choice shown is taken; the
        // test expects 计算机科学与技术.
        majors.findViewById(R.id.wheel_picker_confirm).performClick();
        shadowOf(fill).receiveResult(toMajor, shadowOf(majors).getResultCode(), shadowOf(majors).getResultIntent());
        assertEquals("计算机科学与技术", ((TextView) fill.findViewById(R.id.profile_info_major)).getText().toString());
        fill.findViewById(R.id.profile_info_enter_graduate).performClick();
        Intent toYears = shadowOf(fill).getNextStartedActivity();
        // The years picker is not run; the form gets a made-up reply with result code 26 and the
        // two year strings as its extras.
        assertEquals(7, toYears.getIntExtra("key_str_wheel_type", 0));
        shadowOf(fill).receiveResult(toYears, 26, new Intent().putExtra("key_str_result_1", "2015").putExtra("key_str_result_2", "2019"));
        // With school, major and years filled in, the submit button is enabled.
        assertTrue(fill.findViewById(R.id.cmd_btn).isEnabled());

        fill.findViewById(R.id.cmd_btn).performClick();
        // Waits up to about 20 s for the form to finish after the save call returns.
        for (int i = 0; i < 400 && !fill.isFinishing(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(fill).getResultCode());
        // The store keeps the submitted Params objects as they arrived; the first and only entry
        // is checked field by field.
        SubmitEducationRequest.Params entry = (SubmitEducationRequest.Params) server.store().profiles().of(user.id).educations.get(0);
        assertEquals("南京大学", entry.school);
        assertEquals("计算机科学与技术", entry.major);
        assertEquals(2015, entry.startYear);
        assertEquals(2019, entry.endYear);

        // the profile fetched after saving shows the school: it can no longer be changed
        // (once the refetch is cached; the cache gets the profile before the school is noted)
        for (int i = 0; i < 400 && !"南京大学".equals(UserPrefs.getUniversity(RuntimeEnvironment.getApplication())); i++) {
            Thread.sleep(50);
            idle();
        }
        // The third visit reads the cache that the refetch filled.
        FillSchoolInfoActivity again = Robolectric.buildActivity(FillSchoolInfoActivity.class).setup().get();
        idle();
        assertEquals("南京大学", ((TextView) again.findViewById(R.id.profile_info_school)).getText().toString());
        assertEquals("2015-2019", ((TextView) again.findViewById(R.id.profile_info_enter_graduate)).getText().toString());
        // Tapping the school now only shows a toast and does not open the search.
        again.findViewById(R.id.profile_info_school).performClick();
        assertEquals("学校不可以修改", latestToast());
        // Tapping the title bar's title layout closes the form.
        Finger.tap(again.findViewById(R.id.title_bar).findViewById(R.id.navi_title_layout));
        assertTrue(again.isFinishing());
    }

    private static String latestToast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Runs the tasks queued on the main looper; it does not sleep, so callers that wait for the
     * server add their own sleep.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
