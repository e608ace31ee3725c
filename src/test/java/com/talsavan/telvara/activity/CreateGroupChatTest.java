/*
 * Sets up a user with two mutual friends, Lina and Lily, plus Tom, who is followed by no one, then
 * opens the message list and reaches the friend picker through the add menu. The picker's search
 * is checked for row layout, the no-match hint and the back icon. Picker results are then fed
 * straight back to the message list: first an empty list, which must create no group, and then
 * Lina and Tom. The test waits for the chat screen to be started, checks the stored group's
 * members and conversation, and counts the messages delivered to Tom's IM client.
 */
package com.talsavan.telvara.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMMessageHandler;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avoscloud.leanchatlib.utils.Constants;
import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.ChatCommands;
import com.talsavan.telvara.backend.ChatStore;
import com.talsavan.telvara.backend.FriendCommands;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.talsavan.telvara.activity.FriendTestViews.firstRowShown;
import static com.talsavan.telvara.activity.ProfileScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * "+" → create group chat → pick friends; the server creates the group of me and the picked
 * friends and its chat opens, where the invitation reaches the other members. Picking nobody creates
 * nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupChatTest {

    /**
     * Friend, chat and start commands share one server started per test.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        server = FriendCommands.install(ChatCommands.install(StartCommands.install(new BackendServer()))).start(0);
        ServerUrls.setServer(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Depth-first search that checks a view before its children and returns the first TextView
     * whose text equals the given string, or null if the tree has none.
     */
    private static View findByText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findByText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void createsAGroupOfThePickedFriends() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        BackendStore.User me = store.addUser("86", "13800000031", "me", "");
        BackendStore.User lina = store.addUser("86", "13800000032", "Lina", "");
        final BackendStore.User tom = store.addUser("86", "13800000033", "Tom", "");
        BackendStore.User lily = store.addUser("86", "13800000034", "Lily", "");
        // Follows go both ways for Lina and Lily only, and Tom is later added to the group by id
        // without being a friend.
        me.following.add(lina.id);
        lina.following.add(me.id);
        me.following.add(lily.id);
        lily.following.add(me.id);
        UserPrefs.setUserId(app, me.id);
        UserPrefs.setUserKey(app, store.signIn(me));
        // Conversation sync is marked done before the message list is built.
        UserPrefs.setConvSyncStatus(app, true);

        MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Finger.tap(activity.findViewById(R.id.iv_add_icon));
        // the menu is a view added to the window manager (HintPopupWindow)
        java.lang.reflect.Field popupField = MessageListActivity.class.getDeclaredField("menuPopup");
        popupField.setAccessible(true);
        Object menu = popupField.get(activity);
        java.lang.reflect.Field rootField = menu.getClass().getDeclaredField("rootView");
        rootField.setAccessible(true);
        View item = findByText((View) rootField.get(menu), activity.getString(R.string.create_group_chat));
        // The label's TextView may not be the clickable part, so the loop climbs parents until one
        // has a click listener.
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        // The same pick.intent is used later to deliver the fake picker results.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FriendSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        // the picker lists my friends, its first row in the window
        FriendSelectActivity picker = Robolectric.buildActivity(FriendSelectActivity.class, pick.intent).setup().get();
        assertTrue(waitFor(() -> firstRowShown((RecyclerView) picker.findViewById(R.id.rv_friend))));
        // the search: friends found stand one under another under the search bar, inside the window; none found says so; the back icon leaves it
        Finger.tap(picker.findViewById(R.id.title_view).findViewById(R.id.iv_button3));
        ((EditText) picker.findViewById(R.id.et_find)).setText("Li");
        ViewGroup found = (ViewGroup) picker.findViewById(R.id.ll_find);
        // Waits for both rows and for the second one to have been laid out with a height.
        assertTrue(waitFor(() -> found.getChildCount() == 2 && found.getChildAt(1).getHeight() > 0));
        Rect bar = new Rect(), first = new Rect(), second = new Rect(), window = new Rect();
        picker.findViewById(R.id.rl_find).getGlobalVisibleRect(bar);
        picker.getWindow().getDecorView().getGlobalVisibleRect(window);
        assertTrue(found.getChildAt(0).getGlobalVisibleRect(first) && found.getChildAt(1).getGlobalVisibleRect(second));
        // Prints the three rects on failure; the rows must stack below the bar, the second must
        // sit inside the window with its whole height visible, and the first row's index header
        // must be hidden.
        assertTrue(bar + " " + first + " " + second, bar.bottom <= first.top && first.bottom <= second.top && window.contains(second)
                && second.height() == found.getChildAt(1).getHeight() && !found.getChildAt(0).findViewById(R.id.ll_index).isShown());
        ((EditText) picker.findViewById(R.id.et_find)).setText("Zz");
        TextView hint = (TextView) picker.findViewById(R.id.tv_hint);
        assertTrue(waitFor(() -> hint.getGlobalVisibleRect(new Rect())));
        assertEquals("No friend found", hint.getText().toString());
        Finger.tap(picker.findViewById(R.id.iv_back));
        assertEquals(View.GONE, picker.findViewById(R.id.rl_find).getVisibility());
        // Leaving search also clears the result rows.
        assertEquals(0, found.getChildCount());
        FriendTestViews.assertPicksByTheName(picker);

        // nobody picked: nothing is created
        Intent none = new Intent();
        // An empty id list under user_info, returned as OK, is the nobody-picked case.
        none.putIntegerArrayListExtra("user_info", new ArrayList<Integer>());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, none);
        // One sleep and idle give any request from the empty pick time to land before the store is
        // checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(store.chats().groups().isEmpty());

        // Tom's device is online: what its IM client receives
        final List<AVIMMessage> toTom = new ArrayList<AVIMMessage>();
        // Keeps only messages delivered to the client whose id is Tom's user id, because the
        // default handler may also see other clients.
        AVIMMessageHandler tomsDevice = new AVIMMessageHandler() {
            @Override
            public void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
                if (client.getClientId().equals(String.valueOf(tom.id))) {
                    toTom.add(message);
                }
            }
        };
        AVIMMessageManager.registerDefaultMessageHandler(tomsDevice);
        // Opening Tom's client puts Tom's device online so the invitation can reach it.
        AVIMClient.getInstance(String.valueOf(tom.id)).open(null);

        Intent picked = new Intent();
        // Lina and Tom in this order, and the stored group lists me first and then these ids in
        // the same order.
        picked.putIntegerArrayListExtra("user_info", new ArrayList<Integer>(Arrays.asList(lina.id, tom.id)));
        picked.putExtra("invited_user_name", "Lina");
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        Intent chat = null;
        // Up to 200 rounds of 100 ms, each draining every started intent and keeping one for
        // ChatActivity, so other starts are skipped.
        for (int i = 0; i < 200 && chat == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                if (ChatActivity.class.getName().equals(next.getComponent().getClassName())) {
                    chat = next;
                }
            }
        }
        assertEquals(1, store.chats().groups().size());
        ChatStore.Group group = store.chats().groups().get(0);
        assertEquals(Arrays.asList(me.id, lina.id, tom.id), group.members);
        assertNotNull("group chat opened", chat);
        assertEquals(group.convId, chat.getStringExtra(Constants.CONVERSATION_ID));
        assertEquals(5, chat.getIntExtra("ikey_chat_type", 0));
        // the invitation the app says in the new group reaches its other members
        AVIMMessageManager.unregisterMessageHandler(tomsDevice);
        assertEquals(1, toTom.size());
        assertEquals(group.convId, toTom.get(0).getConversationId());
        assertEquals(String.valueOf(me.id), toTom.get(0).getFrom());
    }
}
