/*
 * Runs Robolectric tests of the schoolmates screen against a fresh in-process BackendServer with
 * the start, friend and profile command sets installed. Each test seeds users and signs one in by
 * storing its id and session key in UserPrefs. It then calls saveSchoolAndOpen, which saves a
 * school through the education editor and builds MyPUACActivity from the intent the editor starts.
 * setUp must point ServerUrls at the new server before any screen is built, and tearDown stops the
 * server and clears the URL. The checks cover the list's rows, which views take room or hide, and
 * where taps lead.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.FriendCommands;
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

/**
 * After adding a school (10049), my schoolmates are the users who saved the same school (10055), listed
 * in the window without the no-data description; with nobody there, the no-data box offers to add friends.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPUACActivityTest {
    /**
     * Made new in setUp and stopped in tearDown, so users and schools never carry over from one
     * test to the next.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Runs before any screen is built, so every tap in this test starts from the same
        // ButterKnife click state.
        ButterKnifeClicks.reset();
        // Cleared before the user id and key are set, so the screens read this test's sign-in
        // rather than values left by an earlier test.
        UserPrefs.clearCache();
        // Each install takes the server built by the install inside it, so all three command sets
        // end up on one server, which is then started.
        server = ProfileCommands.install(FriendCommands.install(StartCommands.install(new BackendServer()))).start(0);
        // The base URL is read only after start and set before any activity exists, so every
        // request the screens make reaches this server.
        ServerUrls.setServer(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        // Reset to null so a later test cannot reach a server that is already stopped.
        ServerUrls.setServer(null);
    }

    @Test
    public void listsSchoolmates() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        BackendStore.User me = store.addUser("86", "13800000121", "小褚", "");
        BackendStore.User mate = store.addUser("86", "13800000122", "同学甲", "");
        BackendStore.User other = store.addUser("86", "13800000123", "别校乙", "");
        // Only the mate saves the school that is saved later for me; the other user gets a
        // different school, so a list that held every user would fail the count below.
        store.profiles().of(mate.id).educations.add(school("北京大学"));
        store.profiles().of(other.id).educations.add(school("复旦大学"));
        UserPrefs.setUserId(context, me.id);
        UserPrefs.setUserKey(context, store.signIn(me));

        MyPUACActivity screen = saveSchoolAndOpen("北京大学");
        // The exact count check that follows shows the other school's user was filtered out, not
        // merely late to arrive.
        RecyclerView rv = FriendTestViews.waitForRows((RecyclerView) screen.findViewById(R.id.my_sc_rv), 1);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertNotNull(FriendTestViews.rowWithText(rv, "同学甲"));
        assertNull(FriendTestViews.rowWithText(rv, "别校乙"));
        // the list has room in the window, and the no-data description hides with its box
        FriendTestViews.settle();
        Rect shown = new Rect();
        // getGlobalVisibleRect returns false for a view that is not shown, so both parts are
        // needed: it is shown and has a real height.
        assertTrue(screen.findViewById(R.id.my_sc_srl).getGlobalVisibleRect(shown) && shown.height() > 0);
        assertFalse(screen.findViewById(R.id.my_sc_no_data_des).isShown());
        // Tapping the title bar's navigation layout is expected to finish the screen.
        Finger.tap(screen.findViewById(R.id.title_bar).findViewById(R.id.navi_title_layout));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void offersToAddFriendsWhenNobodySharesTheSchool() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        BackendStore.User me = store.addUser("86", "13800000124", "小褚", "");
        UserPrefs.setUserId(context, me.id);
        UserPrefs.setUserKey(context, store.signIn(me));

        // nobody else saved the school: the no-data box's entry shows its words in the window and opens add friends
        MyPUACActivity screen = saveSchoolAndOpen("北京大学");
        // Up to 100 settles, stopping once the list layout is GONE, which means the empty answer
        // has been applied; checking the no-data box any sooner could find it still hidden.
        for (int i = 0; i < 100 && screen.findViewById(R.id.my_sc_srl).getVisibility() != View.GONE; i++) {
            FriendTestViews.settle();
        }
        View add = screen.findViewById(R.id.my_sc_no_data_add_friend);
        Rect shown = new Rect();
        assertTrue(add.getGlobalVisibleRect(shown) && shown.height() > 0);
        assertTrue(FriendTestViews.hasText(add, screen.getString(R.string.add_friend)));
        add.performClick();
        assertEquals(AddFriendsActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** I save the school as the fill-info guide opens the editor (10049); it then opens my schoolmates. */
    private MyPUACActivity saveSchoolAndOpen(String name) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        EduCompanyModel mine = new EduCompanyModel();
        mine.type = 1;
        mine.schoolCompany = name;
        mine.majorPost = "物理";
        mine.startYear = 2012;
        mine.startMonth = 9;
        mine.endYear = 2016;
        mine.endMonth = 7;
        // A plain Activity acts as the host so ActivityLauncher has something to start from; its
        // shadow then yields the editor's intent.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openEditEduCompany(host, 1, mine, -1, 1, 35);
        EditEduCompanyActivity edit = Robolectric.buildActivity(EditEduCompanyActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        Finger.tap(edit.findViewById(R.id.edit_edu_company_done));
        // Waits up to 100 settles for the editor to finish, which follows the save, so the prefs
        // check and the next started intent are read only after the save.
        for (int i = 0; i < 100 && !edit.isFinishing(); i++) FriendTestViews.settle();
        // a school is known now: the fill-info prompt stays closed
        assertFalse(UserPrefs.isSchoolOrCareerInfoEmpty(context));
        // The intent the editor started is used as it is, so MyPUACActivity receives whatever
        // extras the editor set.
        Intent intent = shadowOf(edit).getNextStartedActivity();
        return Robolectric.buildActivity(MyPUACActivity.class, intent).setup().get();
    }

    /**
     * Builds an education entry of type 1, the same type the editor saves for me, so the server
     * can match the seeded schools to mine by name.
     */
    private static SubmitEducationRequest.Params school(String name) {
        SubmitEducationRequest.Params entry = new SubmitEducationRequest.Params();
        entry.type = 1;
        entry.school = name;
        return entry;
    }
}
