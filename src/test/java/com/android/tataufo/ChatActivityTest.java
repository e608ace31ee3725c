package com.android.tataufo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.android.tataufo.database.dao.FriendsDBManager;
import com.android.tataufo.util.CommonUtils;
import com.android.telvara.model.ActivityFriend;
import com.talsavan.telvara.backend.OldProtocolStore;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * RongIM chat screen: an avatar tap needs a friend record, an image tap opens the pager,
 * and a background saved for this chat reopens the conversation with it on resume; a message
 * typed in the conversation by a signed-in user reaches the other user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatActivityTest extends OldBackendTest {

    /** The process ends: the next test's Application sets up the chat connection on its own context again. */
    @After
    public void endProcess() {
        // Reflection writes the static field directly, so no instance survives into the next test.
        ReflectionHelpers.setStaticField(ChatConnectionManager.class, "instance", null);
    }

    @Test
    public void aMessageTypedInTheChatReachesTheOtherUser() throws Exception {
        OldProtocolStore.OldUser lin = store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);
        OldProtocolStore.OldUser su = store.addUser("su@campus.example", "secret88", "小苏", "苏二", 1);
        // The session this sign-in leaves is the one that the activity built in openChat reads.
        OldScreens.signedInThroughLogin("lin@campus.example", "secret77");

        View conversation = openChat(su.userId);
        // find returns the first match in depth-first order, so this relies on the input box and
        // send button being the first EditText and Button in the conversation view.
        find(conversation, EditText.class).setText("周六见");
        find(conversation, Button.class).performClick();
        // The check runs right after the click, with no idling: the sent text must already be row
        // 0 of the list.
        assertEquals("周六见", find(conversation, ListView.class).getItemAtPosition(0));

        // Signing in as the receiver replaces the sender's session before the chat is opened
        // again.
        OldScreens.signedInThroughLogin("su@campus.example", "secret88");
        ListView received = find(openChat(lin.userId), ListView.class);
        // Exactly one row proves the message crossed from one session to the other, and was not
        // duplicated.
        assertEquals(1, received.getCount());
        assertEquals("周六见", received.getItemAtPosition(0));
    }

    /** The conversation view of the chat screen opened on a private chat with targetId. */
    private static View openChat(long targetId) {
        // The host is the app's package name, and the last path segment picks the private type.
        // The title is left empty, so only targetId identifies the other side.
        Uri uri = Uri.parse("rong://" + RuntimeEnvironment.getApplication().getPackageName()
                + "/conversation/private?targetId=" + targetId + "&title=");
        // setup() drives the activity through create, start and resume, so the fragment's view
        // exists by the next line.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(Intent.ACTION_VIEW, uri)).setup().get();
        return chat.getSupportFragmentManager().findFragmentById(R.id.conversation).getView();
    }

    /**
     * Pre-order search: the view itself wins if it matches, else the children are tried in index
     * order, and the first non-null hit is returned. For a root holding [TextView,
     * FrameLayout[EditText]], an EditText search passes the TextView, descends into the
     * FrameLayout and returns its EditText. A leaf that does not match fails the instanceof check,
     * so the loop never runs and null comes back.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void tapsOpenProfileAndPictureAndANewBackgroundReopensTheChat() {
        Context app = RuntimeEnvironment.getApplication();
        // The session is written straight into the "userinfo" preferences as user 7 with key "k7";
        // no backend user or login is involved.
        app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putLong("userid", 7L).putString("userkey", "k7").commit();
        Uri uri = Uri.parse("rong://" + app.getPackageName() + "/conversation/private?targetId=42&title=%E5%B0%8F%E8%8B%8F");
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class,
                new Intent(Intent.ACTION_VIEW, uri)).setup();
        ChatActivity chat = controller.get();
        // The listener is the one the activity installed during setup; the test calls its
        // callbacks instead of tapping views.
        RongIM.ConversationBehaviorListener taps = RongIM.getConversationBehaviorListener();

        UserInfo su = new UserInfo("42", "小苏", null);
        // No friend record for 42 exists yet in the local database, so the portrait tap only shows
        // the failure toast and starts nothing.
        taps.onUserPortraitClick(chat, Conversation.ConversationType.PRIVATE, su);
        assertEquals("获取信息失败，暂时无法查看Ta的资料", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(chat).getNextStartedActivity());

        // Once 42 is in FriendsDBManager, the same tap opens the profile, and the string id "42"
        // from UserInfo arrives as the long extra 42.
        new FriendsDBManager(app).insertOrUpdate(new ActivityFriend("avatar/su.png", 42L, "小苏", "苏二", 0L, "", 2));
        taps.onUserPortraitClick(chat, Conversation.ConversationType.PRIVATE, su);
        Intent profile = shadowOf(chat).getNextStartedActivity();
        assertEquals(SearchFriendInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(42L, profile.getLongExtra("his_id", 0));

        Uri picture = Uri.parse("file:///sdcard/chat/p1.jpg");
        // The message holds one ImageMessage, so the pager gets a one-element array with that URI
        // in its string form.
        taps.onMessageClick(chat, null, Message.obtain("42", Conversation.ConversationType.PRIVATE, ImageMessage.obtain(picture, picture)));
        Intent pager = shadowOf(chat).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        assertArrayEquals(new String[] {picture.toString()}, pager.getStringArrayExtra("com.telvara.IMAGES"));

        // A theme saved for user 7 and target "42" is picked up on resume. The activity finishes
        // and restarts the conversation with the same target, the value in theme_id as a string,
        // and the same private path.
        CommonUtils.saveChatTheme(7L, "42", 201507003);
        controller.pause().resume();
        assertTrue(chat.isFinishing());
        Intent reopened = shadowOf(chat).getNextStartedActivity();
        assertEquals("42", reopened.getData().getQueryParameter("targetId"));
        assertEquals("201507003", reopened.getData().getQueryParameter("theme_id"));
        assertEquals("private", reopened.getData().getLastPathSegment());
    }
}
