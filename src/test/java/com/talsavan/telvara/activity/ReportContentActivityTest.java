/*
 * Holds the report-test plumbing that ReportActivityTest and ReportUserActivityTest also call:
 * starting a backend with account commands, signing a user in, stopping the backend, and
 * confirming a report popup while waiting for its screen to finish. Its own test follows a content
 * report across two screens. ReportContentActivity closes during setup when it is given no content
 * id. With one, the first reason opens ReportContentNextActivity, where the screenshot picker, the
 * description and the submission are checked. The popup there is private and is read by
 * reflection; the test ends by inspecting the single report the backend stored.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.talsavan.telvara.Application;
import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.AccountCommands;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.telvara.proto.report.model.ReportProto.ContentReport.ReportRequest;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * A report without its content is refused; picking a reason, adding a description and
 * confirming sends the content report, which the backend keeps. The screenshots' plus tile opens the picker.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportContentActivityTest {
    private BackendServer server;
    private BackendStore.User user;
    private BackendStore.User author;

    @Before
    public void startBackend() throws Exception {
        server = startReportBackend();
        user = server.store().addUser("+86", "13412345678", "小张", "avatar/3.jpg");
        author = server.store().addUser("+86", "13412345679", "小李", "avatar/4.jpg");
        signIn(server, user);
    }

    @After
    public void stopBackend() {
        stopReportBackend(server);
    }

    /** The backend with the account commands, for the report tests (this one and ReportUserActivityTest). */
    static BackendServer startReportBackend() throws Exception {
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        // Port 0 is asked for here, and the address the app uses is then read back from the
        // running server.
        BackendServer server = AccountCommands.install(StartCommands.install(new BackendServer())).start(0);
        ServerUrls.setServer(server.baseUrl());
        // Points the app's static appContext field at the Robolectric application before any
        // report screen is built.
        Application.appContext = RuntimeEnvironment.getApplication();
        return server;
    }

    /**
     * Writes the user's id and the key returned by the store's signIn into UserPrefs, which is how
     * every report test here puts a user in the signed-in state.
     */
    static void signIn(BackendServer server, BackendStore.User user) {
        UserPrefs.setUserId(RuntimeEnvironment.getApplication(), user.id);
        UserPrefs.setUserKey(RuntimeEnvironment.getApplication(), server.store().signIn(user));
    }

    /**
     * Undoes startReportBackend: stops the server and clears the address it set.
     */
    static void stopReportBackend(BackendServer server) {
        server.stop();
        ServerUrls.setServer(null);
    }

    /** Confirms the report popup of the screen and waits for the screen to close once the report is sent. */
    static void confirmAndWaitForFinish(PopupWindow popup, Activity screen) throws InterruptedException {
        Finger.tap(popup.getContentView().findViewById(R.id.confirm_button));
        // Up to 400 rounds: each sleeps 50 ms of real time so the request's response can arrive,
        // then moves the main looper 250 ms forward so both posted and delayed callbacks run.
        for (int i = 0; i < 400 && !screen.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        assertTrue(screen.isFinishing());
    }

    @Test
    public void contentReportIsSentWithReasonAndDescription() throws Exception {
        Intent noContent = new Intent(RuntimeEnvironment.getApplication(), ReportContentActivity.class);
        noContent.putExtra("report_intent_userid", author.id);
        noContent.putExtra("report_intent_handletype", 1);
        // Without a content id the screen finishes during setup.
        assertTrue(Robolectric.buildActivity(ReportContentActivity.class, noContent).setup().get().isFinishing());

        // A copy of the first intent, so the user id and handle type carry over and only the
        // content id 55 is added.
        Intent start = new Intent(noContent).putExtra("report_intent_contentid", 55);
        ReportContentActivity reasons = Robolectric.buildActivity(ReportContentActivity.class, start).setup().get();
        Finger.tap(reasons.findViewById(R.id.report_content1));
        Intent toNext = shadowOf(reasons).getNextStartedActivity();
        assertEquals(ReportContentNextActivity.class.getName(), toNext.getComponent().getClassName());

        ReportContentNextActivity next = Robolectric.buildActivity(ReportContentNextActivity.class, toNext).setup().get();
        // the screenshots' plus tile, under the description, opens the picker for the free places
        RecyclerView shots = (RecyclerView) next.findViewById(R.id.report_img_panel);
        // With no screenshot picked yet, child 0 is the plus tile.
        Finger.tap(shots.getChildAt(0));
        ShadowActivity.IntentForResult toPicker = shadowOf(next).getNextStartedActivityForResult();
        assertEquals(503, toPicker.requestCode);
        // No screenshot has been picked yet, so all 9 places are free and 9 is passed as the
        // maximum.
        assertEquals(9, toPicker.intent.getIntExtra("intent_max_photo", 0));
        EditText description = (EditText) next.findViewById(R.id.et_report_description);
        Finger.tap(description);
        // Tapping the field must give it focus before text is typed in.
        assertTrue(description.hasFocus());
        description.setText("广告刷屏");
        Finger.tap(next.findViewById(R.id.submit_button));
        // This screen's popup is private, unlike ReportActivity's, so it is read by reflection.
        Field f = ReportContentNextActivity.class.getDeclaredField("popupWindow");
        f.setAccessible(true);
        confirmAndWaitForFinish((PopupWindow) f.get(next), next);
        assertEquals(1, server.store().reports().size());
        // Index 0 of the stored entry is the reporting user's id.
        assertEquals(user.id, server.store().reports().get(0)[0]);
        ReportRequest report = (ReportRequest) server.store().reports().get(0)[1];
        assertEquals(55, report.contentId);
        assertEquals(author.id, report.userId);
        // The first reason row, report_content1, is expected to send the report_laji string.
        assertEquals(reasons.getString(R.string.report_laji), report.reason);
        assertEquals("广告刷屏", report.description);
    }
}
