/*
 * Gives the signed-in user two friends, su and wang, and passes wang in the "singups" extra as
 * already signed up. The chooser, once the friends load from the backend, must list only su.
 * Ticking su and confirming through the title bar must return a list holding only su under
 * "friendChooser".
 */
package com.android.tataufo;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.android.telvara.model.ActivityFriend;
import com.android.telvara.model.AttendeeDetail;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.talsavan.telvara.backend.OldProtocolStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pick friends for an event (sign-up chooser): the friends come from the backend, those
 * already signed up are left out, and the ticked ones are handed back to the sign-up screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SingupFriendChooserTest extends OldBackendTest {

    @Test
    public void tickedFriendsAreHandedBackAndSignedUpOnesLeftOut() throws Exception {
        OldProtocolStore.OldUser me = FatesActivityTest.signedIn(store, "lin@campus.example", "小林", 1);
        OldProtocolStore.OldUser su = store.addUser("su@campus.example", "pw", "小苏", "苏二", 2);
        OldProtocolStore.OldUser wang = store.addUser("wang@campus.example", "pw", "小王", "王五", 1);
        me.otherFriends.add(su);
        me.otherFriends.add(wang);
        // Only the id is set on the attendee, and the one-row list shows that it is matched by id.
        ArrayList<AttendeeDetail> signedUp = new ArrayList<AttendeeDetail>();
        AttendeeDetail already = new AttendeeDetail();
        already.setId(wang.userId);
        signedUp.add(already);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingupFriendChooser.class)
                .putExtra("singups", signedUp);
        SingupFriendChooser chooser = Robolectric.buildActivity(SingupFriendChooser.class, intent).setup().get();

        ListView list = (ListView) chooser.findViewById(R.id.my_fri_list2);
        // Waits until the friends have loaded and wang has been filtered out.
        OldScreens.waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, list.getAdapter().getCount());
        ((CheckBox) list.getAdapter().getView(0, null, list)).setChecked(true);
        ((MyCustomButtonTitleWidget) chooser.findViewById(R.id.fri_choose_title)).getRighttext().performClick();

        Intent result = shadowOf(chooser).getResultIntent();
        // The chosen friends come back as a serializable list of ActivityFriend.
        ArrayList<ActivityFriend> chosen = (ArrayList<ActivityFriend>) result.getSerializableExtra("friendChooser");
        assertEquals(1, chosen.size());
        // The returned friend is su, compared by boxed id.
        assertEquals(Long.valueOf(su.userId), chosen.get(0).getUserid());
    }
}
