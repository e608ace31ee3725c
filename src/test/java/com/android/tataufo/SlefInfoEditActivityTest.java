package com.android.tataufo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.android.tataufo.util.Util;
import com.talsavan.telvara.backend.OldProtocolStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Own profile, old style (T-C1): the profile comes from the backend and is shown (SlefInfoActivity);
 * in the editor (SlefInfoEditActivity) a field is edited in the item editor and comes back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SlefInfoEditActivityTest extends OldBackendTest {

    @Test
    public void theProfileIsShownAndAFieldIsEdited() throws Exception {
        OldProtocolStore.OldUser user = store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);
        user.key = "k-lin";
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putLong("userid", user.userId).putString("userkey", "k-lin").commit();

        SlefInfoEditActivity edit = Robolectric.buildActivity(SlefInfoEditActivity.class).setup().get();
        TextView nick = (TextView) edit.findViewById(R.id.information_realname);
        for (int i = 0; i < 100 && !"小林".equals(nick.getText().toString()); i++) {
            OldScreens.idleFor(25);
        }
        assertEquals("小林", nick.getText().toString());
        assertEquals("林一", ((TextView) edit.findViewById(R.id.information_name)).getText().toString());

        edit.findViewById(R.id.infomation_realName_layout).performClick();
        Intent item = shadowOf(edit).getNextStartedActivity();
        assertNotNull(item);
        assertEquals(ModifyPhoneActivity.class.getName(), item.getComponent().getClassName());
        assertEquals("林一", item.getStringExtra(Util.INTENT_BEFORE_EDIT));

        ModifyPhoneActivity editor = Robolectric.buildActivity(ModifyPhoneActivity.class, item).setup().get();
        android.widget.LinearLayout root = (android.widget.LinearLayout) ((android.view.ViewGroup)
                editor.findViewById(android.R.id.content)).getChildAt(0);
        ((android.widget.EditText) root.getChildAt(2)).setText("林林");
        root.getChildAt(3).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        shadowOf(edit).receiveResult(item, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertEquals("林林", nick.getText().toString());
    }

    @Test
    public void theOwnProfileIsShown() throws Exception {
        OldProtocolStore.OldUser user = store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);
        user.key = "k-lin";
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putLong("userid", user.userId).putString("userkey", "k-lin").commit();

        user.avatarUrl = "photo/" + user.userId + "_0.png";
        SlefInfoActivity view = Robolectric.buildActivity(SlefInfoActivity.class).setup().get();
        TextView email = (TextView) view.findViewById(R.id.email);
        for (int i = 0; i < 100 && !"lin@campus.example".equals(email.getText().toString()); i++) {
            OldScreens.idleFor(25);
        }
        assertEquals("lin@campus.example", email.getText().toString());
        assertEquals("林一", ((TextView) view.findViewById(R.id.Nick)).getText().toString());
        assertEquals("小林", ((TextView) view.findViewById(R.id.realname)).getText().toString());
    }
}
