package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Changing the user name: an empty name is refused; a new one is handed back (result 4). */
@RunWith(RobolectricTestRunner.class)
public class ProfileChangeUsernameActivityTest {

    @Test
    public void savesTheNewName() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ProfileChangeUsernameActivity.class)
                .putExtra("loginname", "小明");
        ProfileChangeUsernameActivity activity = Robolectric.buildActivity(ProfileChangeUsernameActivity.class, start).setup().get();
        EditText name = (EditText) activity.findViewById(R.id.profile_change_username_et);
        assertEquals("小明", name.getText().toString());
        MyCustomTitleTextWidget titleBar = (MyCustomTitleTextWidget) activity.findViewById(R.id.title_bar_change_username);

        name.setText("");
        Finger.tap(titleBar.getRighttext());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.the_username_is_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        name.setText("大明");
        Finger.tap(titleBar.getRighttext());
        assertTrue(activity.isFinishing());
        assertEquals(4, shadowOf(activity).getResultCode());
        assertEquals("大明", shadowOf(activity).getResultIntent().getStringExtra("loginname"));
    }
}
