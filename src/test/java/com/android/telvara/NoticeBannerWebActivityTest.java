/*
 * Starts NoticeBannerWebActivity with an address and a title in its intent, then reads back the
 * URL its WebView last loaded through Robolectric's shadow. Both tests store the same session in
 * the "userinfo" preferences first. The only difference between them is the host of the address,
 * which decides whether the session is appended.
 */
package com.android.telvara;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A notice banner's page: an address without a scheme gets https://, the signed-in session is
 * appended on the app's own hosts only, and the share button offers the page's title and address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.android.tataufo.Application.class)
public class NoticeBannerWebActivityTest {

    @Test
    public void thePageGetsTheSessionAndCanBeShared() {
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putLong("userid", 1001).putString("userkey", "k1").commit();
        NoticeBannerWebActivity page = Robolectric.buildActivity(NoticeBannerWebActivity.class, new Intent()
                .putExtra("notice_page_weburl", "www.service.example/notice/3")
                .putExtra("notice_page_title", "周末活动")).setup().get();

        String loaded = shadowOf((WebView) page.findViewById(R.id.notice_web_webview)).getLastLoadedUrl();
        // The scheme is prepended, and userid, key and platform follow as the query, taken from
        // the stored 1001 and k1. startsWith leaves room for more parameters after them.
        assertTrue(loaded, loaded.startsWith("https://www.service.example/notice/3?userid=1001&key=k1&platform=android"));

        // The share button is the right button inside the page's title widget.
        page.findViewById(R.id.noticeTitle).findViewById(R.id.btn_rightbtn).performClick();
        Intent chooser = shadowOf(page).getNextStartedActivity();
        // The started intent is a chooser; the actual share intent is the one wrapped in its
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("周末活动", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("www.service.example/notice/3"));
    }

    @Test
    public void aPageOnAnotherHostGetsNoSession() {
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putLong("userid", 1001).putString("userkey", "k1").commit();
        NoticeBannerWebActivity page = Robolectric.buildActivity(NoticeBannerWebActivity.class, new Intent()
                .putExtra("notice_page_weburl", "www.campus.example/notice/3")
                .putExtra("notice_page_title", "周末活动")).setup().get();

        assertEquals("https://www.campus.example/notice/3",
                shadowOf((WebView) page.findViewById(R.id.notice_web_webview)).getLastLoadedUrl());
    }
}
