/*
 * Opens the chat video screen twice. Opened with no message, the screen must finish. Opened with a
 * video message built from a 16-byte cache file and sent from another user, it must hide its
 * buffering indicator once the main looper idles. Opening its function menu and tapping the first
 * item must then start the content report screen with the message id and sender id.
 */
package com.talsavan.telvara.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.avos.avoscloud.im.v2.messages.AVIMVideoMessage;
import com.talsavan.telvara.R;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A chat video is loaded into the player when opened; a video screen without a message
 * closes; someone else's video can be reported.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatVideoDetailActivityTest {

    @Test
    public void playsAndReportsAChatVideo() throws Exception {
        UserPrefs.clearCache();
        Application app = RuntimeEnvironment.getApplication();
        // My id differs from the sender set below, so the video counts as someone else's.
        UserPrefs.setUserId(app, 100001);

        ChatVideoDetailActivity empty = Robolectric.buildActivity(ChatVideoDetailActivity.class).setup().get();
        assertTrue(empty.isFinishing());

        File video = new File(app.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[16]);
        }
        AVIMVideoMessage message = new AVIMVideoMessage(video);
        message.setFrom("100002");
        message.setMessageId("msg-7");
        Intent intent = new Intent(app, ChatVideoDetailActivity.class);
        intent.putExtra("message", message);
        ChatVideoDetailActivity activity = Robolectric.buildActivity(ChatVideoDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the player got the video and prepared it: the buffering indicator is gone
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());

        activity.findViewById(R.id.function_layout).performClick();
        // The menu lives in the application's latest popup window; position 0 is the entry
        // expected to report.
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.popup_menu_any_lv);
        menu.performItemClick(null, 0, 0);
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportContentActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("msg-7", report.getStringExtra("report_intent_msgid"));
        // The sender string is passed on as an int user id.
        assertEquals(100002, report.getIntExtra("report_intent_userid", 0));
    }
}
