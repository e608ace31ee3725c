package com.talsavan.telvara.activity;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.NoticeCommands;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.telvara.proto.api.message.ApiProtos.NotiList.NotiListResponse.NotiItem;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * K1: the notification list shows the likes and comments the server holds for me, newest first;
 * its settings icon opens the notification settings, a row's long-press menu says delete.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        server = NoticeCommands.install(StartCommands.install(new BackendServer())).start(0);
        ServerUrls.setServer(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static NotiItem notice(int fromId, String nickname, int type, String content) {
        NotiItem item = new NotiItem();
        item.userId = fromId;
        item.nickname = nickname;
        item.type = type;
        item.content = content;
        item.extra = "{}";
        item.query = "u=" + fromId;
        item.time = (int) (System.currentTimeMillis() / 1000);
        return item;
    }

    @Test
    public void showsMyNotificationsNewestFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        BackendStore.User me = store.addUser("86", "13800000041", "me", "");
        BackendStore.User lina = store.addUser("86", "13800000042", "Lina", "");
        BackendStore.User other = store.addUser("86", "13800000043", "Tom", "");
        UserPrefs.setUserId(app, me.id);
        UserPrefs.setUserKey(app, store.signIn(me));
        store.notices().add(me.id, notice(lina.id, "Lina", 1, "liked your post"));
        store.notices().add(me.id, notice(lina.id, "Lina", 2, "nice photo"));
        store.notices().add(other.id, notice(me.id, "me", 1, "liked your post"));

        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        activity.onWindowFocusChanged(true);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.notification_listview);
        for (int i = 0; i < 50 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getItemCount());
        java.lang.reflect.Field f = NotificationActivity.class.getDeclaredField("notifications");
        f.setAccessible(true);
        java.util.List<?> shown = (java.util.List<?>) f.get(activity);
        assertEquals("nice photo", ((NotiItem) shown.get(0)).content);
        assertEquals("liked your post", ((NotiItem) shown.get(1)).content);

        // the settings icon opens the notification settings; a row's long-press menu offers delete
        activity.findViewById(R.id.title_view).findViewById(R.id.iv_button3).performClick();
        assertEquals(NotifyPermissionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        list.getLayoutManager().findViewByPosition(0).performLongClick();
        assertEquals("删除", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0].toString());
    }
}
