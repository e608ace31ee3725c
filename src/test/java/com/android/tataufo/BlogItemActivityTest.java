/*
 * Runs BlogItemActivity without the backend base class, because it needs only the intent extras.
 * It checks the loaded URL and the shown title. It then counts ShareSDK's shared platforms before
 * and after each Moments share: a share before the page-finished callback adds none, and one after
 * it adds exactly one.
 */
package com.android.tataufo;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A love-guide article: the article's page is opened with its title; sharing before the page
 * has loaded shares nothing; once loaded, Moments shares it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BlogItemActivityTest {

    @Test
    public void theArticleIsShownAndSharedToMoments() {
        String url = "http://rss.example/blog/?p=12";
        BlogItemActivity blog = Robolectric.buildActivity(BlogItemActivity.class,
                new Intent().putExtra("blogurl", url).putExtra("blogtitle", "约会小贴士")).setup().get();
        WebView page = (WebView) blog.findViewById(R.id.webView1);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        assertEquals("约会小贴士", ((TextView) blog.findViewById(R.id.send_blogcontent_cancle)).getText().toString());

        // Keeping the earlier count makes the checks hold even if other shares were recorded
        // before.
        int before = ShareSDK.getSharedPlatforms().size();
        blog.findViewById(R.id.share_btn).performClick();
        assertEquals(View.VISIBLE, blog.findViewById(R.id.share_group).getVisibility());
        blog.findViewById(R.id.share_timeline).performClick();
        assertEquals(before, ShareSDK.getSharedPlatforms().size());

        // The page-finished callback is invoked by hand because the shadow WebView loads nothing;
        // this marks the article as loaded.
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        blog.findViewById(R.id.share_btn).performClick();
        blog.findViewById(R.id.share_timeline).performClick();
        assertEquals(before + 1, ShareSDK.getSharedPlatforms().size());
        // Entries are appended, so the new one sits at index before, the old count.
        assertEquals(WechatMoments.NAME, ShareSDK.getSharedPlatforms().get(before));
    }
}
