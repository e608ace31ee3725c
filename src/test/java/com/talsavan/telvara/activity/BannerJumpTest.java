/*
 * Builds a DiscoverBannerAdapter over four banners, one for each action type, and clicks the page
 * views it creates inside a plain FrameLayout. After each tap the test reads the activity the host
 * was asked to start, or the latest toast. The single test taps the positions in order, so each
 * check reads the intent or toast left by the tap just before it.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.DiscoverBannerAdapter;
import com.talsavan.telvara.utility.ToastUtil;
import com.telvara.proto.feed.model.FeedProto.FeedItem.DiscoverResponse.Section.DiscoverItem.BannerItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * A tapped banner jumps by its action type: a topic page (1), a post (2; a value that is no id
 * only warns), a web page (3) and a profile (5).
 */
@RunWith(RobolectricTestRunner.class)
public class BannerJumpTest {
    private Activity host;
    private FrameLayout pager;
    private DiscoverBannerAdapter adapter;

    @Before
    public void setUp() throws Exception {
        // a new process: ToastUtil keeps no toast made for an earlier test's application
        java.lang.reflect.Field toast = ToastUtil.class.getDeclaredField("toast");
        toast.setAccessible(true);
        // The field is static, so set(null, null) clears it for the whole class.
        toast.set(null, null);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Stands in for the pager as the parent that instantiateItem builds each page into.
        pager = new FrameLayout(host);
        ArrayList<BannerItem> banners = new ArrayList<BannerItem>();
        banners.add(banner(1, "512"));
        // Action type 2 with a value that is not a number, the case that only warns.
        banners.add(banner(2, "活动"));
        banners.add(banner(3, "https://www.service.example/event?show_title=1"));
        banners.add(banner(5, "100007"));
        adapter = new DiscoverBannerAdapter(host, banners);
    }

    @Test
    public void bannersOpenTheirTargets() {
        tap(0);
        Intent topic = shadowOf(host).getNextStartedActivity();
        assertEquals(TopicHomepageActivity.class.getName(), topic.getComponent().getClassName());
        // The banner's value "512" arrives as an int extra.
        assertEquals(512, topic.getIntExtra("topic_infos", 0));

        tap(1);
        // Nothing is started for the non-numeric post value; the not_topic toast is shown instead.
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals(host.getString(R.string.not_topic), ShadowToast.getTextOfLatestToast());

        tap(2);
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The web banner passes its URL unchanged, query string included.
        assertEquals("https://www.service.example/event?show_title=1", web.getStringExtra("start_webview"));

        tap(3);
        Intent profile = shadowOf(host).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The value "100007" arrives as the profile's int extra.
        assertEquals(100007, profile.getIntExtra("his_id", 0));
    }

    /**
     * Creates the page for a position the way a pager would and clicks it, which runs the
     * adapter's jump for that banner.
     */
    private void tap(int position) {
        ((View) adapter.instantiateItem(pager, position)).performClick();
    }

    private static BannerItem banner(int actionType, String actionValue) {
        BannerItem item = new BannerItem();
        item.actionType = actionType;
        item.actionValue = actionValue;
        item.title = "banner " + actionType;
        item.imageUrl = "banner/" + actionType + ".jpg";
        return item;
    }
}
