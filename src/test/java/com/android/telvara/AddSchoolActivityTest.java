/*
 * Drives the add-school screen against the in-memory old backend in two tests. The first signs in
 * and checks that both save paths refuse an empty form. It then takes a school from the search
 * screen's result, picks degree and category from dialogs, fills in major and years, saves, and
 * checks both the server record and the result intent. The second types an unknown name in the
 * search and takes the not-found row.
 */
package com.android.telvara;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.android.tataufo.Application;
import com.android.tataufo.OldBackendTest;
import com.android.tataufo.OldScreens;
import com.android.tataufo.SearchSchoolActivity;
import com.android.telvara.model.SchoolInfo;
import com.talsavan.telvara.Finger;
import com.talsavan.telvara.backend.OldProtocolStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding a school: saving without a school is refused; with school, degree, category,
 * major and years it is saved on the server and handed back to the caller as "school"/"pos".
 * A school the search does not know is picked from its "not found" row as the typed name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddSchoolActivityTest extends OldBackendTest {

    /** The school search that the school row asks for, once it has read its schools (its field turns enabled). */
    private static SearchSchoolActivity schoolSearch(Intent search) throws Exception {
        // Waits until search_school is enabled, which happens once the search has read its
        // schools. Text typed before then would not be searched.
        SearchSchoolActivity searching = Robolectric.buildActivity(SearchSchoolActivity.class, search).setup().get();
        OldScreens.waitUntil(searching.findViewById(R.id.search_school)::isEnabled);
        return searching;
    }

    @Test
    public void aNewSchoolIsSavedAndReturned() throws Exception {
        OldProtocolStore.OldUser me = store.addUser("lin@campus.example", "secret77", "小林", "小林", 1);
        me.key = "key-" + me.userId;
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).edit()
                .putLong("userid", me.userId).putString("userkey", me.key).commit();
        AddSchoolActivity screen = Robolectric.buildActivity(AddSchoolActivity.class).setup().get();

        // With nothing filled in, saving from the title bar shows the refusal toast. The reset
        // clears it, so the next assertion sees a fresh toast from the 立即认证 button.
        screen.titleBar.getRightButton().performClick();
        assertEquals("必须填写学校和学历哦~", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        Finger.tap(screen.findViewById(R.id.addSchool_verify_btn)); // 立即认证, scrolled to under the fields
        assertEquals("必须填写学校和学历哦~", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.addSchool_school).performClick();
        Intent search = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(SearchSchoolActivity.class.getName(), search.getComponent().getClassName());
        SearchSchoolActivity searching = schoolSearch(search);
        EditText typed = (EditText) searching.findViewById(R.id.search_school);
        ListView list = (ListView) searching.findViewById(R.id.school_list);
        typed.setText("浙江");
        // Advances the main looper 600 ms so the search for the typed text runs; without it the
        // list would still show the earlier results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the typed text's search runs
        assertEquals("浙江大学", list.getAdapter().getItem(0));
        typed.setText("北京");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("北京大学", list.getAdapter().getItem(0));
        // Clear empties the field. The school used afterwards does not come from the search
        // screen, because receiveResult below supplies it.
        Finger.tap(searching.findViewById(R.id.clear_school));
        assertEquals("", typed.getText().toString());
        // Feeds a result straight into the add screen as if the search had returned 浙江大学.
        shadowOf(screen).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("school", "浙江大学"));
        screen.findViewById(R.id.addSchool_degree).performClick();
        // Dialog items are zero-based but saved one higher: item 1 is stored as degree 2 and item
        // 7 as category 8, as the assertions below show.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        screen.findViewById(R.id.addSchool_category).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(7);
        ((EditText) screen.findViewById(R.id.addSchool_major_edit)).setText("计算机科学");
        ((EditText) screen.findViewById(R.id.addSchool_adm_year_edit)).setText("2012");
        ((EditText) screen.findViewById(R.id.addSchool_grad_year_edit)).setText("2016");
        screen.titleBar.getRightButton().performClick();

        // Real sleeps give the backend time to answer, while idle runs the main-looper callbacks.
        // This repeats up to 800 rounds, about 20 s.
        for (int i = 0; i < 800 && !screen.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The first school stored for the user holds the sent fields as strings.
        Map<String, String> saved = store.profile.schools.get(me.userId).get(0);
        assertEquals("浙江大学", saved.get("university"));
        assertEquals("2", saved.get("degree"));
        assertEquals("8", saved.get("category"));
        assertEquals("2012", saved.get("admyear"));
        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getResultIntent();
        SchoolInfo school = (SchoolInfo) result.getSerializableExtra("school");
        assertEquals("浙江大学", school.getUniversity());
        // The returned SchoolInfo carries the id the server stored, and pos comes back as -1 for
        // this new school.
        assertEquals(Integer.parseInt(saved.get("id")), school.getId());
        assertEquals(-1, result.getIntExtra("pos", 0));
    }

    @Test
    public void theNotFoundRowHandsBackTheTypedName() throws Exception {
        // No user is signed in here, because only the search screen's not-found path is exercised.
        AddSchoolActivity screen = Robolectric.buildActivity(AddSchoolActivity.class).setup().get();
        screen.findViewById(R.id.addSchool_school).performClick();
        Intent search = shadowOf(screen).getNextStartedActivityForResult().intent;
        SearchSchoolActivity searching = schoolSearch(search);
        EditText typed = (EditText) searching.findViewById(R.id.search_school);
        typed.setText("蓝山书院");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ListView list = (ListView) searching.findViewById(R.id.school_list);
        // A name that matches nothing puts a not-found row built from the typed text at position
        // 0.
        assertEquals("没有找到“蓝山书院”，使用该名称", list.getAdapter().getItem(0));
        Finger.tap(list.getChildAt(0));
        // Advances the looper by the pressed-state duration so that the item click posted by the
        // tap runs and finishes the search.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(android.view.ViewConfiguration.getPressedStateDuration()));
        assertTrue(searching.isFinishing());
        assertEquals("蓝山书院", shadowOf(searching).getResultIntent().getStringExtra("school"));
    }
}
