package com.android.tataufo;

import android.content.Intent;
import android.widget.TextView;

import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.talsavan.telvara.backend.OldProtocolStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * A chat friend's profile (from the one-to-one chat): the friend's details come from the
 * backend; an unknown id is reported; "举报" opens the report screen for that friend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InformationChatActivityTest extends OldBackendTest {

    private InformationChatActivity open(long userId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InformationChatActivity.class)
                .putExtra("intent_user_id", userId).putExtra("intent_user_sex", 2);
        return Robolectric.buildActivity(InformationChatActivity.class, intent).setup().get();
    }

    @Test
    public void friendsProfileIsShownAndCanBeReported() throws Exception {
        FatesActivityTest.signedIn(store, "lin@campus.example", "小林", 1);
        OldProtocolStore.OldUser her = store.addUser("su@campus.example", "pw", "小苏", "苏二", 2);
        her.university = "江南大学";

        open(99999);
        OldScreens.waitUntil(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());

        InformationChatActivity screen = open(her.userId);
        OldScreens.waitUntil(() -> "小苏".equals(((TextView) screen.findViewById(R.id.nickname)).getText().toString()));
        assertEquals("小苏", ((TextView) screen.findViewById(R.id.nickname)).getText().toString());
        assertEquals("江南大学", ((TextView) screen.findViewById(R.id.school)).getText().toString());

        ((MyCustomButtonTitleWidget) screen.findViewById(R.id.mytitle)).getRighttext().performClick();
        Intent report = OldScreens.awaitNextStarted(screen);
        assertNotNull(report);
        assertEquals(ReportAcitivity.class.getName(), report.getComponent().getClassName());
        assertEquals(String.valueOf(her.userId), report.getStringExtra("intent_like_content_pairid"));
    }
}
