/*
 * Drives a post's share button end to end against an in-process backend, then checks both the
 * toast and the share reports the backend stores. setUp starts a BackendServer with the start,
 * post and share commands, points ServerUrls at it, seeds a user and a post, signs in, and waits
 * until UserPrefs holds that user's id. The test builds the topic detail screen from the intent
 * ActivityLauncher fires and waits for the post's text. It then shares twice, with the static
 * ShareSDK.shareOutcome set first to cancel and then to complete, and tearDown puts that outcome
 * back to complete.
 */
package com.talsavan.telvara.utility;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.talsavan.telvara.Application;
import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.TopicDetailActivity;
import com.talsavan.telvara.adapter.HeaderFooterAdapter;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.PostCommands;
import com.talsavan.telvara.backend.PostStore;
import com.talsavan.telvara.backend.ShareCommands;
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
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.sharesdk.framework.ShareSDK;

/**
 * Sharing a post from its page through ShareUtil; a cancelled share and a completed one are
 * each told to the user and reported to the backend (19010) with their result.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilTest {
    private BackendServer server;
    private PostStore.Post post;

    @Before
    public void setUp() throws Exception {
        // Without this, a user id cached by an earlier test could already equal me.id and end the
        // wait below before sign-in has happened.
        UserPrefs.clearCache();
        server = ShareCommands.install(PostCommands.install(StartCommands.install(new BackendServer()))).start(0);
        // Every request the app makes goes to the URL read back here, so it is set before signing
        // in.
        ServerUrls.setServer(server.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        BackendStore.User me = store.addUser("86", "13800000013", "小何", "avatar/14.jpg");
        post = store.posts().add(me.id, 0, "今天的晚霞");
        // signed in as the sign-in screen does it (10003), which also hands the login token
        RemoteRequests.updateProfile(context, me.phone, Integer.parseInt(store.issueCode(me.phone)), 1, null);
        // Polls up to 400 × 50 ms = 20 s for the sign-in reply to store the user id; on timeout it
        // falls through without failing here.
        for (int i = 0; i < 400 && UserPrefs.getUserId(context) != me.id; i++) {
            Thread.sleep(50);
        }
    }

    @After
    public void tearDown() {
        // This runs even when the test stops on a failed assertion, so a leftover cancel outcome
        // can't reach later tests.
        ShareSDK.shareOutcome = ShareSDK.OUTCOME_COMPLETE;
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void reportsCancelledAndCompletedShares() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openTopicDetailDefault(host, post.id);
        // Robolectric records the started intent instead of launching it, so the detail screen is
        // built from that intent by hand.
        Intent intent = shadowOf(host).getNextStartedActivity();
        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        waitForCall(11010);
        // the share button shares only once the post's reply has reached the screen, which then shows its text
        TextView content = (TextView) ((HeaderFooterAdapter<?>) ((RecyclerView) detail.findViewById(R.id.topic_detail_rv_comment))
                .getAdapter()).getHeaderView().findViewById(R.id.discovery_content);
        // Each round idles the main looper so work posted for the reply can reach the header view.
        for (int i = 0; i < 400 && !content.getText().toString().contains("今天的晚霞"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Set before the click, because the outcome in force when the share runs decides which
        // toast and which result follow.
        ShareSDK.shareOutcome = ShareSDK.OUTCOME_CANCEL;
        detail.findViewById(R.id.function_layout2).performClick();
        // Runs the posted callbacks so the toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Application.appContext.getString(R.string.ShareUtil_clean_share), ShadowToast.getTextOfLatestToast());
        // Waiting for this first report keeps the reports in cancel-then-complete order, which the
        // index-based checks at the end rely on.
        waitForReports(1);

        ShareSDK.shareOutcome = ShareSDK.OUTCOME_COMPLETE;
        detail.findViewById(R.id.function_layout2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Application.appContext.getString(R.string.ShareUtil_share_succ), ShadowToast.getTextOfLatestToast());
        List<PostStore.ShareReport> reports = waitForReports(2);

        assertEquals(String.valueOf(post.id), reports.get(0).content);
        // The cancelled share is reported with result 3, the completed one with 1.
        assertEquals(3, reports.get(0).result);
        assertEquals(1, reports.get(1).result);
        assertEquals(1, reports.get(1).platform); // Wechat
    }

    /**
     * Locks the call list while scanning it, since the backend adds to it outside this loop; after
     * 400 rounds of 50 ms it returns without failing.
     */
    private void waitForCall(int cmdId) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            synchronized (server.calls()) {
                for (BackendServer.Call call : server.calls()) {
                    if (call.cmdId == cmdId) return;
                }
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private List<PostStore.ShareReport> waitForReports(int count) throws InterruptedException {
        // Waits up to 20 s for at least count reports, then asserts exactly count, so a surplus
        // report fails too.
        for (int i = 0; i < 400 && server.store().posts().shareReports().size() < count; i++) {
            Thread.sleep(50);
        }
        List<PostStore.ShareReport> reports = server.store().posts().shareReports();
        assertEquals(count, reports.size());
        return reports;
    }
}
