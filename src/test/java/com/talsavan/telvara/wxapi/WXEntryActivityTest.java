package com.talsavan.telvara.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.talsavan.telvara.activity.FirstActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The activity WeChat starts with its requests (declared as the package's wxapi.WXEntryActivity): a message shown from
 * WeChat brings up its app info, a message that WeChat asks for opens the program, and the handler closes.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private static Intent fromWeChat(int commandType) {
        // as WeChat hands a request over: its command type and the app-extend object's info
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra("_wxapi_command_type", commandType)
                .putExtra("_wxappextendobject_extInfo", "topic=42");
    }

    @Test
    public void handlesTheRequestsOfWeChat() {
        WXEntryActivity shown = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(4)).setup().get();
        assertEquals("topic=42", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(shown).getNextStartedActivity());
        assertTrue(shown.isFinishing());

        WXEntryActivity asked = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(3)).setup().get();
        Intent opened = shadowOf(asked).getNextStartedActivity();
        assertEquals(FirstActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(asked.isFinishing());
    }
}
