/*
 * Robolectric tests drive the notification list and its settings screen against a local
 * BackendServer that is rebuilt for each test. setUp chains several command installers onto a new
 * server, starts it, and points ServerUrls at it. tearDown stops the server. The first test uses
 * one account to create notices through RemoteRequests calls. It then signs in as the post owner,
 * opens NotificationActivity, and checks the rows, the settings intent and that a long-press
 * delete reaches the store. The second test follows the settings icon and checks that a tapped
 * choice is kept both locally and in the store. waitFor lets background requests finish and runs
 * whatever they post to the main looper.
 */
package com.talsavan.telvara.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.AccountCommands;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.NoticeCommands;
import com.talsavan.telvara.backend.PostCommands;
import com.talsavan.telvara.backend.PostStore;
import com.talsavan.telvara.backend.SocialCommands;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.setting.SettingSwitchHelper;
import com.talsavan.telvara.utility.RemoteRequests;
import com.telvara.proto.feed.model.FeedProto;
import com.telvara.proto.api.message.ApiProtos.NotiList.NotiListResponse.NotiItem;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The notification list shows what others did to me (a like, a comment, a follow), newest
 * first; its settings icon opens the notification settings; a long press deletes one. The notification settings
 * opened by that icon keep a picked choice (19023) and leave by their title bar's back.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Static state is reset before each test so that nothing from an earlier test carries over
        // into click handling or the cached preferences.
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        // Each install returns the server it was given, which is why the calls nest. start(0) lets
        // the system pick a free port, so baseUrl is read only after start.
        server = AccountCommands.install(NoticeCommands.install(SocialCommands.install(PostCommands.install(StartCommands.install(new BackendServer()))))).start(0);
        ServerUrls.setServer(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Runs at most 200 rounds of 100 ms, about 20 seconds, idling the main looper after each
     * sleep.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // done is checked once more here, so a timeout fails the test instead of letting it go on
        // with stale state.
        assertTrue(done.call());
    }

    @Test
    public void showsWhatOthersDidToMeNewestFirstAndDeletesOne() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final BackendStore store = server.store();
        final BackendStore.User me = store.addUser("86", "13800000041", "me", "");
        final BackendStore.User lina = store.addUser("86", "13800000042", "Lina", "");
        BackendStore.User other = store.addUser("86", "13800000043", "Tom", "");
        // One post belongs to the owner and one to the third user. Likes on both show whether
        // notices reach only each post's own author.
        final PostStore.Post mine = store.posts().add(me.id, 1, "我的帖子");
        final PostStore.Post his = store.posts().add(other.id, 1, "Tom 的帖子");

        // Lina, signed in on this device, likes my post and Tom's, comments on mine and follows me
        UserPrefs.setUserId(app, lina.id);
        // signIn returns the key stored in UserPrefs, so the requests below are sent as the liker.
        UserPrefs.setUserKey(app, store.signIn(lina));
        RemoteRequests.requestItemListUpdate(app, mine.id, (FeedProto.TopicEntry[]) null, null);
        RemoteRequests.requestItemListUpdate(app, his.id, (FeedProto.TopicEntry[]) null, null);
        // Each like creates one notice for the post's author, so the owner and the third user each
        // get exactly one.
        waitFor(() -> store.notices().page(me.id, 0, true, 20).size() == 1
                && store.notices().page(other.id, 0, true, 20).size() == 1);
        RemoteRequests.requestFullProfileUpdate(app, mine.id, "真好看", 0, (FeedProto.TopicEntry[]) null, null, 0, 0, null);
        // Waiting after every step keeps the notices in a known creation order, which the
        // newest-first checks below depend on.
        waitFor(() -> store.notices().page(me.id, 0, true, 20).size() == 2);
        RemoteRequests.updateRecordDetail(app, me.id, "", 0, 0, 0, 0, null);
        waitFor(() -> store.notices().page(me.id, 0, true, 20).size() == 3);

        // The test now switches to the owner, whose notices the screen will load.
        UserPrefs.setUserId(app, me.id);
        UserPrefs.setUserKey(app, store.signIn(me));
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        // Called directly so that any work the activity ties to gaining window focus also runs
        // under Robolectric.
        activity.onWindowFocusChanged(true);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.notification_listview);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Three rows are expected: the like, the comment and the follow. The like on the other
        // post went to its author, not to the owner.
        assertEquals(3, list.getAdapter().getItemCount());
        // The activity keeps its loaded items in a private field, which is read by reflection to
        // check their order and fields.
        java.lang.reflect.Field f = NotificationActivity.class.getDeclaredField("notifications");
        f.setAccessible(true);
        java.util.List<?> shown = (java.util.List<?>) f.get(activity);
        // Newest first: the follow comes first, the comment second, and the first action, the
        // like, last.
        assertEquals("followed you", ((NotiItem) shown.get(0)).action);
        assertEquals("真好看", ((NotiItem) shown.get(1)).content);
        assertEquals("liked your post", ((NotiItem) shown.get(2)).action);
        assertEquals(lina.id, ((NotiItem) shown.get(2)).userId);
        // The like's link is built from the liked post's id.
        assertEquals("tata://content?c=" + mine.id, ((NotiItem) shown.get(2)).link);

        // the settings icon opens the notification settings
        activity.findViewById(R.id.title_view).findViewById(R.id.iv_button3).performClick();
        assertEquals(NotifyPermissionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // An explicit measure and layout make the RecyclerView create its child views. Without
        // them, getChildAt(0) would have no row to press.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // The first row is the follow notice, so that is the one deleted.
        list.getChildAt(0).performLongClick();
        android.app.AlertDialog menu = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Delete", menu.getListView().getAdapter().getItem(0));
        // Item 0 of the dialog is Delete, as checked just above.
        shadowOf(menu.getListView()).performItemClick(0);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The store loses the owner's deleted notice, while the third user's single notice is left
        // in place.
        assertEquals(2, store.notices().page(me.id, 0, true, 20).size());
        assertEquals(1, store.notices().page(other.id, 0, true, 20).size());
    }

    @Test
    public void settingsIconOpensChoicesThatAreKept() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final BackendStore.User me = server.store().addUser("86", "13800000044", "me", "");
        UserPrefs.setUserId(app, me.id);
        UserPrefs.setUserKey(app, server.store().signIn(me));
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        Finger.tap(activity.findViewById(R.id.title_view).findViewById(R.id.iv_button3));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // The settings screen is built from the captured intent, so it receives the same extras
        // the icon sent.
        NotifyPermissionActivity settings = Robolectric.buildActivity(NotifyPermissionActivity.class, opened).setup().get();

        Finger.tap(settings.findViewById(R.id.settingNotifyView_at_follow).findViewById(R.id.tv_name));
        // The tap must change the local state for key 804 to 2 and then reach the server, which
        // stores the same value for this user.
        waitFor(() -> SettingSwitchHelper.getState(804) == 2);
        assertEquals(Integer.valueOf(2), server.store().setting(me.id, 804));
        // Tapping the title bar's layout is the way back; it must finish the settings screen.
        Finger.tap(settings.findViewById(R.id.title_bar).findViewById(R.id.navi_title_layout));
        assertTrue(settings.isFinishing());
    }
}
