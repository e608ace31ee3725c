package com.talsavan.telvara.receiver;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.talsavan.telvara.TelvaraIntentService;
import com.talsavan.telvara.activity.FirstActivity;
import com.talsavan.telvara.activity.MainTabActivity;
import com.talsavan.telvara.activity.TabHostShadows;
import com.talsavan.telvara.activity.TopicDetailActivity;
import com.talsavan.telvara.activity.WebActivity;
import com.talsavan.telvara.utility.ChatManagerUtil;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push handed to the Getui stand-in in the background becomes a local notification; its tap
 * opens the app, which opens the push's link: a web address in the web page, an in-app link where
 * it leads in a chat. A chat message shows a notification whose tap opens the app on the
 * messages tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostShadows.RealTabHost.class, TabHostShadows.RealTabSpec.class,
        TabHostShadows.RealTabActivity.class, TabHostShadows.ControllerLocalActivityManager.class})
public class PushNotificationTest {

    private static final String LINK = "https://www.service.example/events/7";

    private Application app;

    @Before
    public void setUp() {
        UserPrefs.clearCache();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void pushBecomesNotificationThatOpensTheApp() throws Exception {
        UserPrefs.setUserId(app, 1001);
        List<Notification> shown = push("m1", LINK);
        assertEquals(1, shown.size());
        Notification n = shown.get(0);
        assertEquals("hello", shadowOf(n).getContentTitle().toString());
        assertEquals("you have a new like", shadowOf(n).getContentText().toString());

        // the home screen opens the push's link
        Intent web = openedByTap(n);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(LINK, web.getStringExtra("start_webview"));

        // an in-app link, in the form of a chat message's, opens where it leads in a chat: post 5002's page
        // the tapped one is gone (auto-cancel), so the one shown is the new push's
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        shown = push("m2", "a=501&c=5002");
        assertEquals(1, shown.size());
        Intent post = openedByTap(shown.get(0));
        assertEquals(TopicDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(5002, post.getIntExtra("content_id", 0));
    }

    /** A push with this link handed to the Getui stand-in; the notifications shown. */
    private List<Notification> push(String messageId, String link) {
        Intent push = new Intent(app, TelvaraIntentService.class);
        push.putExtra("taskid", "t1");
        push.putExtra("messageid", messageId);
        push.putExtra("payload", ("{\"jumpInfo\":\"" + link + "\",\"title\":\"hello\",\"text\":\"you have a new like\"}").getBytes());
        Robolectric.buildService(TelvaraIntentService.class, push).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    /** The notification tapped: the app opens on its home screen, which opens the screen returned. */
    private Intent openedByTap(Notification n) {
        Intent tapped = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(GetuiNotiReceiver.class.getName(), tapped.getComponent().getClassName());
        new GetuiNotiReceiver().onReceive(app, tapped);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), opened.getComponent().getClassName());
        Robolectric.buildActivity(MainTabActivity.class, opened).setup();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void newMessageNotificationOpensTheMessagesTab() {
        // a chat message reaches me while no chat is open: the chat library shows a notification
        UserPrefs.setUserId(app, 1001);
        ChatManagerUtil.connectChatClient(app);
        AVIMClient lina = AVIMClient.getInstance("1002");
        lina.open(null);
        final AVIMConversation[] created = new AVIMConversation[1];
        lina.createConversation(Collections.singletonList("1001"), "", new HashMap<String, Object>(), false, true,
                new AVIMConversationCreatedCallback() {
                    @Override
                    public void done(AVIMConversation conversation, AVIMException e) {
                        created[0] = conversation;
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        AVIMTextMessage message = new AVIMTextMessage();
        message.setText("hi");
        created[0].sendMessage(message, null);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(NewMsgNotiClickReceiver.class.getName(), tap.getComponent().getClassName());
        assertEquals(MainTabActivity.tabInformation, tap.getIntExtra(MainTabActivity.extraJumpTabIndex, -1));
        // not signed in: the app starts from its first screen
        UserPrefs.setUserId(app, 0);
        new NewMsgNotiClickReceiver().onReceive(app, tap);
        assertEquals(FirstActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        UserPrefs.setUserId(app, 1001);
        new NewMsgNotiClickReceiver().onReceive(app, tap);
        assertEquals(MainTabActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
