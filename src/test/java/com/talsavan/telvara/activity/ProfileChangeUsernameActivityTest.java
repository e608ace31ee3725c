/*
 * Robolectric tests that start ProfileChangeUsernameActivity with a "loginname" extra, edit its
 * field, and check the toast, whether the activity finishes, and the result it hands back. The
 * first test sets the text directly and taps the title bar's right text. The second test types
 * through the press helper, which sends real key events, so the field's key handling and length
 * filter act on each character.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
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
        // The "loginname" extra fills the field before it is shown, as the next assertion checks.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ProfileChangeUsernameActivity.class)
                .putExtra("loginname", "小明");
        ProfileChangeUsernameActivity activity = Robolectric.buildActivity(ProfileChangeUsernameActivity.class, start).setup().get();
        EditText name = (EditText) activity.findViewById(R.id.profile_change_username_et);
        assertEquals("小明", name.getText().toString());
        MyCustomTitleTextWidget titleBar = (MyCustomTitleTextWidget) activity.findViewById(R.id.title_bar_change_username);

        name.setText("");
        Finger.tap(titleBar.getRighttext());
        // Runs the main looper's pending tasks so the toast is posted before ShadowToast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.the_username_is_empty), ShadowToast.getTextOfLatestToast());
        // A refused empty name leaves the screen open, so the same activity can be reused for the
        // valid name.
        assertFalse(activity.isFinishing());

        name.setText("大明");
        Finger.tap(titleBar.getRighttext());
        // No looper idle is needed here: the test expects finish() to have run inside the tap
        // itself.
        assertTrue(activity.isFinishing());
        assertEquals(4, shadowOf(activity).getResultCode());
        // The new name comes back under the same "loginname" key it arrived with.
        assertEquals("大明", shadowOf(activity).getResultIntent().getStringExtra("loginname"));
    }

    @Test
    public void aNameEndingInSpacesErasedByTheKeyboardStillHoldsTheLimit() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ProfileChangeUsernameActivity.class)
                .putExtra("loginname", "tata  ");
        ProfileChangeUsernameActivity activity = Robolectric.buildActivity(ProfileChangeUsernameActivity.class, start).setup().get();
        EditText name = (EditText) activity.findViewById(R.id.profile_change_username_et);
        // Focus is needed so the dispatched key events edit this field.
        name.requestFocus();

        for (int i = 0; i < 6; i++) {
            press(name, KeyEvent.KEYCODE_DEL);
        }
        assertEquals("", name.getText().toString());
        // The limit is 10 wide characters, 20 narrow ones: the 21st letter is refused.
        for (int i = 0; i < 21; i++) {
            press(name, KeyEvent.KEYCODE_A);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The test uses "at most 20" rather than an exact length, so it holds whether the filter
        // trims the extra letter or refuses it.
        assertTrue(name.length() <= 20);
        // The expected toast is the format string filled with 10 and 20, the wide and narrow
        // limits.
        assertEquals(activity.getString(R.string.edit_num_exceed_info, 10, 20), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Sends ACTION_DOWN then ACTION_UP for one key press.
     */
    private static void press(EditText field, int keyCode) {
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }
}
