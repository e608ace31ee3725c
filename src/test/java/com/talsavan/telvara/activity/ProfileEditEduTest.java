/*
 * Robolectric tests for editing an existing education entry in EditEduCompanyActivity against a
 * local BackendServer. setUp installs the start and profile command handlers and points ServerUrls
 * at the server. It signs a user in by writing the id and key into UserPrefs, then seeds one
 * school entry and three school names for suggestions. Each test launches the editor through
 * ActivityLauncher from a bare host activity and builds it from the intent the host recorded.
 * tearDown stops the server and clears ServerUrls so no later test reaches a stopped server.
 */
package com.talsavan.telvara.activity;

import static com.talsavan.telvara.activity.ProfileScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.ProfileCommands;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.model.EduCompanyModel;
import com.talsavan.telvara.utility.ActivityLauncher;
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

/** An existing school entry is changed (10050) with a school name picked from the suggestions (10051). */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditEduTest {
    private BackendServer server;
    private BackendStore.User me;
    private SubmitEducationRequest.Params entry;

    @Before
    public void setUp() throws Exception {
        // Static state is reset before each test, together with the UserPrefs cache, so nothing
        // left by an earlier test carries into this one.
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        // The command sets wrap the server in turn, StartCommands first. start(0) is given no
        // fixed port, and baseUrl() then reports where it listens.
        server = ProfileCommands.install(StartCommands.install(new BackendServer())).start(0);
        ServerUrls.setServer(server.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        me = server.store().addUser("86", "13800000062", "小周", "avatar/62.jpg");
        UserPrefs.setUserId(context, me.id);
        // The key returned by signIn is what the app's requests send, so the server treats them as
        // coming from this user.
        UserPrefs.setUserKey(context, server.store().signIn(me));
        entry = new SubmitEducationRequest.Params();
        entry.type = 1;
        entry.school = "北京大学";
        entry.major = "化学";
        // The entry object is kept in a field so the first test can check that saving changed this
        // same object on the server side.
        server.store().profiles().of(me.id).educations.add(entry);
        server.store().profiles().schoolNames.add("浙江大学");
        server.store().profiles().schoolNames.add("南京大学");
        server.store().profiles().schoolNames.add("浙江工业大学");
    }

    @After
    public void tearDown() {
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void changesASchoolPickedFromSuggestions() throws Exception {
        // The model passed to the editor carries the current values. The fields left untouched,
        // such as endYear 2014, must survive the save.
        EduCompanyModel school = new EduCompanyModel();
        school.uacId = 1;
        school.type = 1;
        school.schoolCompany = "北京大学";
        school.majorPost = "化学";
        school.startYear = 2010;
        school.startMonth = 9;
        school.endYear = 2014;
        school.endMonth = 7;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openEditEduCompany(host, 1, school, 0, 0, 35);
        // Building the activity from the host's recorded intent performs the launch the host only
        // requested.
        EditEduCompanyActivity edit = Robolectric.buildActivity(EditEduCompanyActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        EditText name = (EditText) edit.findViewById(R.id.edit_edu_company_school_ll).findViewById(R.id.edit_info_name);
        EditText major = (EditText) edit.findViewById(R.id.edit_edu_company_major_ll).findViewById(R.id.edit_info_name);

        // An empty major makes the done button show a toast instead of saving.
        major.setText("");
        Finger.tap(edit.findViewById(R.id.edit_edu_company_done));
        assertEquals(edit.getString(R.string.string_id_majoy_can_not_be_empty), ShadowToast.getTextOfLatestToast());

        name.setText("浙江");
        final RecyclerView suggestions = (RecyclerView) edit.findViewById(R.id.find_school_rv);
        // Suggestions come back from the server after a delay, so the test polls until the list
        // holds three items. The second of them, at position 1, is the one picked.
        assertTrue(waitFor(() -> suggestions.getAdapter().getItemCount() == 3));
        View picked = item(suggestions, 1);
        assertEquals("浙江大学", ((TextView) picked.findViewById(R.id.item_edu_company_name)).getText().toString());
        Finger.tap(picked.findViewById(R.id.item_edu_company_name));
        // Tapping a suggestion copies its name into the school field.
        assertEquals("浙江大学", name.getText().toString());

        major.setText("数学");
        // Idling the looper lets the click debouncer accept the second tap on done, as the
        // school-adding test notes.
        shadowOf(Looper.getMainLooper()).idle();
        Finger.tap(edit.findViewById(R.id.edit_edu_company_done));
        // Saving goes over the network, so the test waits for the editor to finish rather than
        // asserting right away.
        assertTrue(waitFor(edit::isFinishing));
        assertEquals("浙江大学", entry.school);
        assertEquals("数学", entry.major);
        // endYear was never edited, so 2014 shows that the model's other fields are sent back
        // unchanged.
        assertEquals(2014, entry.endYear);
        assertEquals(36, shadowOf(edit).getResultCode());
    }

    @Test
    public void asksBeforeLeavingWithATypedMajor() throws Exception {
        EduCompanyModel school = new EduCompanyModel();
        school.uacId = 1;
        school.schoolCompany = "北京大学";
        school.majorPost = "化学";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openEditEduCompany(host, 1, school, 0, 0, 35);
        EditEduCompanyActivity edit = Robolectric.buildActivity(EditEduCompanyActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.edit_edu_company_major_ll).findViewById(R.id.edit_info_name)).setText("数学");
        shadowOf(Looper.getMainLooper()).idle();

        // With a typed major, the title bar's back does not close the editor; the activity is
        // still open afterwards.
        Finger.tap(edit.findViewById(R.id.title_bar).findViewById(R.id.left_Click));
        assertFalse(edit.isFinishing());
    }

    /**
     * findViewHolderForAdapterPosition returns holders only for laid-out rows. Measuring and
     * laying out at 1080 by 1920 creates them; without this the call returns null and itemView
     * throws.
     */
    private static View item(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
