/*
 * Reuses ReportContentActivityTest's backend, sign-in, confirmation and teardown helpers, with one
 * user signed in and another as the reported party. ReportActivity is started with the reported
 * id, handle type 2 and a message id. The test checks the refusal toast, picks a report type,
 * submits and confirms. It then reads the one stored report and compares each field with the
 * intent extras and the chosen reason's string.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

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

/**
 * The flash chat's report screen: submitting without a report type is refused; with a type and the confirmation the
 * backend keeps the report of the message (10010) and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {
    private BackendServer server;
    private BackendStore.User reported;

    @Before
    public void startBackend() throws Exception {
        server = ReportContentActivityTest.startReportBackend();
        BackendStore.User user = server.store().addUser("+86", "13312345680", "小周", "avatar/5.jpg");
        reported = server.store().addUser("+86", "13312345681", "小吴", "avatar/6.jpg");
        ReportContentActivityTest.signIn(server, user);
    }

    @After
    public void stopBackend() {
        ReportContentActivityTest.stopReportBackend(server);
    }

    @Test
    public void messageReportIsSentWithChosenType() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class);
        start.putExtra("report_intent_userid", reported.id);
        start.putExtra("report_intent_handletype", 2);
        start.putExtra("report_intent_msgid", "msg-7");
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, start).setup().get();

        report.findViewById(R.id.bt_submit).performClick();
        // Submitting before any type is picked only shows this toast and sends nothing.
        assertEquals("请选择举报类型", ShadowToast.getTextOfLatestToast());

        report.findViewById(R.id.rl_saorao).performClick();
        // Tapping the row shows its check mark, which is the visible sign that this type is
        // selected.
        assertEquals(View.VISIBLE, report.findViewById(R.id.iv_saorao).getVisibility());
        report.findViewById(R.id.bt_submit).performClick();
        // The popup field is read directly because this test is in the same package as the
        // activity.
        ReportContentActivityTest.confirmAndWaitForFinish(report.popupWindow, report);

        assertEquals(1, server.store().reports().size());
        // Each stored entry is an array; index 1 holds the request, and index 0 the reporting
        // user, as the content report test checks.
        ReportRequest sent = (ReportRequest) server.store().reports().get(0)[1];
        assertEquals(reported.id, sent.userId);
        assertEquals(2, sent.handleType);
        assertEquals("msg-7", sent.msgId);
        // The reason is sent as the resource's text, not as an id.
        assertEquals(report.getString(R.string.report_saorao), sent.reason);
        assertEquals(report.getString(R.string.report_success), ShadowToast.getTextOfLatestToast());
    }
}
