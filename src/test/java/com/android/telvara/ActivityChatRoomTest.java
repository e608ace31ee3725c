/*
 * Builds the chat-room screen, checks that the title bar's text view reads 群聊, and checks that
 * clicking its back view finishes the activity.
 */
package com.android.telvara;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The event chat-room placeholder: it shows its title, and the back button closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.android.tataufo.Application.class)
public class ActivityChatRoomTest {

    @Test
    public void theChatRoomShowsItsTitleAndBackClosesIt() {
        ActivityChatRoom room = Robolectric.buildActivity(ActivityChatRoom.class).setup().get();
        // Finds the title and back views inside the title bar by raw integer ids, not R constants,
        // so these lookups depend on the generated ids staying the same.
        assertEquals("群聊", ((TextView) room.findViewById(R.id.chat_room_title).findViewById(2131493468)).getText().toString());

        room.findViewById(R.id.chat_room_title).findViewById(2131493466).performClick();
        assertTrue(room.isFinishing());
    }
}
