package com.talsavan.telvara.activity;

import static com.talsavan.telvara.activity.ProfileScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import android.widget.PopupWindow;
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
import com.telvara.proto.social.api.SocialProtocol.TrackRequest.TrackBody;
import com.telvara.tatalib.util.UserPrefs;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * H6: a school entry is sent for verification with the degree picked and the school e-mail (10007); a picked way
 * is deleted and picked again; the profile learns it is being verified.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileAuthenTest {
    private BackendServer server;
    private BackendStore.User me;

    @Before
    public void setUp() throws Exception {
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        server = ProfileCommands.install(StartCommands.install(new BackendServer())).start(0);
        ServerUrls.setServer(server.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        me = server.store().addUser("86", "13800000080", "小周", "avatar/80.jpg");
        UserPrefs.setUserId(context, me.id);
        UserPrefs.setUserKey(context, server.store().signIn(me));
    }

    @After
    public void tearDown() {
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void verifiesASchoolByEmail() throws Exception {
        EduCompanyModel school = new EduCompanyModel();
        school.uacId = 7;
        school.type = 1;
        school.schoolCompany = "北京大学";
        school.degreeId = 1;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openProfileAuthen(host, school, 11);
        final ProfileAuthenActivity authen = Robolectric.buildActivity(ProfileAuthenActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ((EditText) authen.findViewById(R.id.authen_name_degree_name)).setText("周舟");
        // the degree opens the wheel, whose pick shows in its place
        Finger.tap(authen.findViewById(R.id.authen_name_degree_degree));
        Intent toDegree = shadowOf(authen).getNextStartedActivity();
        ProfileChangeInfoActivity wheel = Robolectric.buildActivity(ProfileChangeInfoActivity.class, toDegree).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Finger.tap(wheel.findViewById(R.id.wheel_picker_confirm));
        shadowOf(authen).receiveResult(toDegree, shadowOf(wheel).getResultCode(), shadowOf(wheel).getResultIntent());
        assertEquals(authen.getResources().getStringArray(R.array.degree_infos)[0],
                ((TextView) authen.findViewById(R.id.authen_name_degree_degree)).getText().toString());

        RecyclerView ways = (RecyclerView) authen.findViewById(R.id.auten_main_ways_rv);
        Finger.tap(ways.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.authen_way_item_tv));
        Intent toEmail = shadowOf(authen).getNextStartedActivity();
        ProfileAuthenEmailActivity email = Robolectric.buildActivity(ProfileAuthenEmailActivity.class, toEmail).setup().get();
        ((EditText) email.findViewById(R.id.et_email)).setText("zhou@pku");
        Finger.tap(email.findViewById(R.id.iv_finish));
        assertEquals(email.getString(R.string.ProfileAuthenEmailActivity_mater_email), ShadowToast.getTextOfLatestToast());
        ((EditText) email.findViewById(R.id.et_email)).setText("zhou@pku.edu.cn");
        Finger.tap(email.findViewById(R.id.iv_finish));
        shadowOf(authen).receiveResult(toEmail, shadowOf(email).getResultCode(), shadowOf(email).getResultIntent());

        // the picked way's delete asks first, then offers the ways again and holds the commit back
        Finger.tap(authen.findViewById(R.id.authen_main_ways_res_del));
        Field popup = ProfileAuthenActivity.class.getDeclaredField("popupWindow");
        popup.setAccessible(true);
        Finger.tap(((PopupWindow) popup.get(authen)).getContentView().findViewById(R.id.confirm_button));
        assertEquals(View.VISIBLE, authen.findViewById(R.id.authen_main_ways_select).getVisibility());
        assertEquals(View.GONE, authen.findViewById(R.id.authen_main_ways_res).getVisibility());
        assertFalse(authen.findViewById(R.id.authen_commit).isEnabled());
        Finger.tap(ways.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.authen_way_item_tv));
        Intent toEmailAgain = shadowOf(authen).getNextStartedActivity();
        ProfileAuthenEmailActivity again = Robolectric.buildActivity(ProfileAuthenEmailActivity.class, toEmailAgain).setup().get();
        ((EditText) again.findViewById(R.id.et_email)).setText("zhou@pku.edu.cn");
        Finger.tap(again.findViewById(R.id.iv_finish));
        shadowOf(authen).receiveResult(toEmailAgain, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());

        Finger.tap(authen.findViewById(R.id.authen_commit));
        assertTrue(waitFor(authen::isFinishing));
        TrackBody sent = (TrackBody) server.store().profiles().of(me.id).verifications.get(0);
        assertEquals("zhou@pku.edu.cn", sent.track);
        assertEquals(7, sent.length);
        assertEquals("周舟", sent.distance);
        assertEquals(12, shadowOf(authen).getResultCode());
    }
}
