package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** L2: the account screen shows the stored id and phone, and its phone row starts the change of phone. */
@RunWith(RobolectricTestRunner.class)
public class SettingAccountActivityTest {

    @Before
    public void signedIn() {
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        Context c = RuntimeEnvironment.getApplication();
        UserPrefs.setUserId(c, 100123);
        UserPrefs.setUserPhonePrefix(c, "+86");
        UserPrefs.setUserPhoneNum(c, "13012345678");
    }

    @Test
    public void showsIdAndPhoneAndOpensPhoneChange() {
        SettingAccountActivity activity = Robolectric.buildActivity(SettingAccountActivity.class).setup().get();
        assertEquals("100123", ((TextView) activity.findViewById(R.id.profile_info_userid)).getText().toString());
        assertEquals("+86 13012345678", ((TextView) activity.findViewById(R.id.profile_info_phone_num)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.setting_account_tata_id_iv).getVisibility());

        activity.findViewById(R.id.setting_account_phone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginStepOneActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("is_login", 0));
        assertEquals("13012345678", next.getStringExtra("key_phone_num"));
    }
}
