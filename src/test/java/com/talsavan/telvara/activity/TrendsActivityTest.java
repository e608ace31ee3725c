/*
 * Drives the trends screen under Robolectric against a local BackendServer that answers the chat,
 * discovery, notice, post and start commands. setUp prepares every case the same way: it resets
 * the ButterKnife click record and the UserPrefs cache, starts the server, points ServerUrls at
 * it, creates two users where the first follows the second, and signs the first in on the device.
 * Each case opens the activity through open. It then polls the main looper, with sleeps, until
 * rows appear or the server's store changes, because replies come back through the looper.
 * tearDown stops the server and sets the server address back to null.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.avoscloud.leanchatlib.model.ConversationAttributes;
import com.avoscloud.leanchatlib.utils.Constants;
import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.ChatCommands;
import com.talsavan.telvara.backend.DiscoveryCommands;
import com.talsavan.telvara.backend.NoticeCommands;
import com.talsavan.telvara.backend.PostCommands;
import com.talsavan.telvara.backend.PostStore;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.utility.RemoteRequests;
import com.telvara.proto.chat.data.ChatProtocol.ConvSync.SyncResponse.ConvRecord;
import com.telvara.proto.feed.model.FeedProto;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The older trends screen: its tabs of conversations, notifications and the trends of
 * the users I follow, and its add-friend entry. Its views, and its fragments', are bound by their
 * ButterKnife bindings at run time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostShadows.RealTabHost.class, TabHostShadows.RealTabSpec.class,
        TabHostShadows.RealTabActivity.class, TabHostShadows.ControllerLocalActivityManager.class})
public class TrendsActivityTest {
    // Local backend shared by setUp, the cases and tearDown; the cases also read its store
    // directly to check what the screen sent.
    private BackendServer server;
    // The signed-in user, who follows friend once setUp has run.
    private BackendStore.User me;
    private BackendStore.User friend;

    @Before
    public void setUp() throws Exception {
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        // Every install call returns a server, so the command groups are chained one inside
        // another before start runs on the result.
        server = ChatCommands.install(DiscoveryCommands.install(NoticeCommands.install(PostCommands.install(
                StartCommands.install(new BackendServer()))))).start(0);
        // Sends the app's requests to this server; tearDown clears it again.
        ServerUrls.setServer(server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        me = store.addUser("86", "13800000071", "小周", "avatar/71.jpg");
        friend = store.addUser("86", "13800000072", "阿芳", "avatar/72.jpg");
        // Puts friend in me's following set, which is what lets the friends tab show her post and
        // leave out me's own.
        me.following.add(friend.id);
        UserPrefs.setUserId(app, me.id);
        // signIn returns a key for me; stored next to the id, it makes the app's requests go out
        // as me.
        UserPrefs.setUserKey(app, store.signIn(me));
    }

    @After
    public void tearDown() {
        server.stop();
        ServerUrls.setServer(null);
    }

    // Builds TrendsActivity with an explicit intent, runs it through setup's create, start and
    // resume, and returns the instance.
    private TrendsActivity open() {
        return Robolectric.buildActivity(TrendsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TrendsActivity.class)).setup().get();
    }

    @Test
    public void viewsAreBoundAtRunTimeAndTheAddFriendEntryOpensAddFriends() {
        TrendsActivity trends = open();
        // Non-null fields show the bindings ran at run time; the tab count shows all three tab
        // specs reached the shadowed TabHost.
        assertNotNull(trends.tabHost);
        assertEquals(3, trends.tabHost.getTabWidget().getTabCount());
        assertNotNull(trends.tv_num);

        trends.rl_friends.performClick();
        // shadowOf records started intents instead of launching them, so the add-friend click can
        // be read back here.
        Intent next = shadowOf(trends).getNextStartedActivity();
        assertEquals(AddFriendsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theConversationsTabListsTheConversationsTheSyncAnswers() throws Exception {
        // The store gives the private chat id of me and friend, so her row can be picked out
        // whatever order the sync reply uses.
        String convId = server.store().chats().privateChatId(me.id, friend.id);
        TrendsActivity trends = open();
        ListView list = FriendTestViews.waitForRows((ListView) trends.findViewById(R.id.chat_list_view), 1);
        View row = null;
        // Matches each adapter item by convId and takes the child view at the same index.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (convId.equals(((ConvRecord) list.getAdapter().getItem(i)).convId)) row = list.getChildAt(i);
        }
        assertTrue(FriendTestViews.hasText(row, "阿芳"));
        // a tap opens the private chat with her
        row.performClick();
        Intent chat = shadowOf(trends).getNextStartedActivity();
        // The chat intent must carry the conversation id, the single-chat type value and friend's
        // id as a string; the default of -1 makes a missing type fail.
        assertEquals(convId, chat.getStringExtra(Constants.CONVERSATION_ID));
        assertEquals(ConversationAttributes.TypeEnum.Single.getValue(), chat.getIntExtra("ikey_chat_type", -1));
        assertEquals(String.valueOf(friend.id), chat.getStringExtra("ikey_target_id"));
    }

    @Test
    public void theFriendsTabListsTheTrendsOfWhomIFollowAndALikeReachesTheBackend() throws Exception {
        // One post by friend and one by me; the tab must list exactly one, so my own post being
        // shown would fail the count.
        PostStore.Post friendsPost = server.store().posts().add(friend.id, 1, "周末去爬山");
        server.store().posts().add(me.id, 1, "我自己的帖子");
        // the signed-in home screen runs under the trends: their menus open on it (MainTabActivity.instance)
        Robolectric.buildActivity(MainTabActivity.class).setup();
        TrendsActivity trends = open();
        // Index 2 is the friends' trends tab; idling the main looper lets the tab build its list
        // before the lookup.
        trends.tabHost.setCurrentTab(2);
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = FriendTestViews.waitForRows((ListView) trends.findViewById(R.id.friend_trends_view), 1);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(FriendTestViews.hasText(list, "周末去爬山"));

        View like = list.getChildAt(0).findViewById(R.id.poster_like);
        long now = SystemClock.uptimeMillis();
        // A raw DOWN then UP 10 ms apart at (1,1), so the like view's own touch handling runs
        // instead of performClick.
        like.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        like.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        // Up to 400 passes of 50 ms, about 20 seconds, idling the main looper each time so reply
        // callbacks can run; it stops as soon as me is among the likers.
        for (int i = 0; i < 400 && !friendsPost.likers.contains(me.id); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(friendsPost.likers.contains(me.id));

        // a tap on the trend opens its post; the row's top opens its menu
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Finger.tap(list.getChildAt(0).findViewById(R.id.trend_content));
        // the list clicks its row once the row's pressed state has shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent post = shadowOf(trends).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), post.getComponent().getClassName());
        // The post screen gets the trend's id as content_id; the default of 0 makes a missing
        // extra fail.
        assertEquals(friendsPost.id, post.getIntExtra("content_id", 0));
        Finger.tap(list.getChildAt(0).findViewById(R.id.trend_author_name));
        // The shadow application keeps the latest PopupWindow shown, and here that is the menu the
        // author-name tap opened.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        assertTrue(FriendTestViews.hasText(menu.getContentView(), trends.getString(R.string.menu_report)));
    }

    @Test
    public void theNotificationTabShowsMyNotifications() throws Exception {
        // 阿芳, signed in on this device, likes my post
        Application app = RuntimeEnvironment.getApplication();
        // The post belongs to me; the device is switched to friend next so the like on it comes
        // from her.
        PostStore.Post mine = server.store().posts().add(me.id, 1, "我自己的帖子");
        UserPrefs.setUserId(app, friend.id);
        UserPrefs.setUserKey(app, server.store().signIn(friend));
        // Sends the like for my post with null for the other two arguments; the loop after it
        // waits up to 200 × 100 ms for the store alone, without idling the main looper.
        RemoteRequests.requestItemListUpdate(app, mine.id, (FeedProto.TopicEntry[]) null, null);
        for (int i = 0; i < 200 && !mine.likers.contains(friend.id); i++) {
            Thread.sleep(100);
        }
        // Signs me back in before the screen opens, so the notices are fetched for me.
        UserPrefs.setUserId(app, me.id);
        UserPrefs.setUserKey(app, server.store().signIn(me));

        TrendsActivity trends = open();
        // Index 1 is the notification tab.
        trends.tabHost.setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = FriendTestViews.waitForRows((ListView) trends.findViewById(R.id.noti_center_listview), 1);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(FriendTestViews.hasText(list, "liked your post"));

        // a long press deletes it on the server too (13009), so the next refresh doesn't bring it back
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits up to 400 × 50 ms, idling the looper, for the adapter to empty after the confirm
        // button.
        for (int i = 0; i < 400 && list.getAdapter().getCount() > 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, list.getAdapter().getCount());
        // My first page of notices, size 10, must be empty in the store, so the delete reached the
        // server and not just the adapter.
        assertTrue(server.store().notices().page(me.id, 0, true, 10).isEmpty());
    }
}
