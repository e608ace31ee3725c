/*
 * Starts the shared report backend with a reporting user and a reported user, then walks from
 * ReportGuideActivity to ReportUserActivity and submits a user report. Each reason label, the
 * submit label and both popup buttons are checked to be non-empty. A submit with no reason must
 * show the report-type toast. After a reason is picked and confirmed through
 * ReportContentActivityTest's helper, the single stored report's type, user id and reason are
 * compared. The test ends back on the guide, whose title bar closes it.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.telvara.proto.report.model.ReportProto.ContentReport.ReportRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * From the report guide, "report profile" opens the user report, whose reasons, submit button and
 * confirmation buttons have their words; submitting without a reason is refused; with a reason and
 * confirmation the backend keeps the user report.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportUserActivityTest {
    private BackendServer server;
    private BackendStore.User user;
    private BackendStore.User reported;

    @Before
    public void startBackend() throws Exception {
        server = ReportContentActivityTest.startReportBackend();
        user = server.store().addUser("+86", "13312345678", "小周", "avatar/5.jpg");
        reported = server.store().addUser("+86", "13312345679", "小吴", "avatar/6.jpg");
        ReportContentActivityTest.signIn(server, user);
    }

    @After
    public void stopBackend() {
        ReportContentActivityTest.stopReportBackend(server);
    }

    @Test
    public void userReportIsSentWithChosenReason() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ReportGuideActivity.class);
        start.putExtra("report_intent_userid", reported.id);
        ReportGuideActivity guide = Robolectric.buildActivity(ReportGuideActivity.class, start).setup().get();
        guide.findViewById(R.id.report_profile).performClick();
        // The intent the guide built is reused unchanged to start the report screen, so whatever
        // extras it carries reach ReportUserActivity.
        Intent toReport = shadowOf(guide).getNextStartedActivity();
        assertEquals(ReportUserActivity.class.getName(), toReport.getComponent().getClassName());

        ReportUserActivity report = Robolectric.buildActivity(ReportUserActivity.class, toReport).setup().get();
        // An empty text here means the label is blank; the loop covers the six reasons and the
        // submit button.
        for (int id : new int[]{R.id.tv_seqing, R.id.tv_saorao, R.id.tv_laji, R.id.tv_cailiao, R.id.tv_weifa,
                R.id.tv_chuanxiao, R.id.tv_submit}) {
            assertNotEquals("", ((TextView) report.findViewById(id)).getText().toString());
        }
        report.findViewById(R.id.tv_submit).performClick();
        // The first submit, with no reason, only shows the report-type prompt.
        assertEquals(report.getString(R.string.ReportUserActivity_report_type), ShadowToast.getTextOfLatestToast());

        report.findViewById(R.id.tv_saorao).performClick();
        report.findViewById(R.id.tv_submit).performClick();
        // The confirmation popup is a private field, so it is read by reflection after the submit
        // that should show it.
        Field f = ReportUserActivity.class.getDeclaredField("reportDialog");
        f.setAccessible(true);
        PopupWindow confirm = (PopupWindow) f.get(report);
        for (int id : new int[]{R.id.confirm_button, R.id.cancel_button}) {
            assertNotEquals("", ((TextView) confirm.getContentView().findViewById(id)).getText().toString());
        }
        ReportContentActivityTest.confirmAndWaitForFinish(confirm, report);
        assertEquals(1, server.store().reports().size());
        ReportRequest sent = (ReportRequest) server.store().reports().get(0)[1];
        // A report started from the guide's profile entry is expected to carry type 1.
        assertEquals(1, sent.type);
        assertEquals(reported.id, sent.userId);
        assertEquals(report.getString(R.string.report_saorao), sent.reason);
        assertEquals(report.getString(R.string.report_success), ShadowToast.getTextOfLatestToast());
        // The guide's back area sits inside its title_bar layout; tapping it must finish the guide
        // that started the report.
        Finger.tap(guide.findViewById(R.id.title_bar).findViewById(R.id.navi_title_layout));
        assertTrue(guide.isFinishing());
    }
}
