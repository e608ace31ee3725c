package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * An in-app web page opened through ActivityLauncher loads its address (one given without a
 * scheme gets http://) and shows the page's title in its title bar.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Before
    public void setUp() {
        UserPrefs.clearCache();
    }

    @Test
    public void loadsTheUrlAndShowsThePageTitle() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openWeb(host, "www.example.com/about");
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());

        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView webView = (WebView) web.findViewById(R.id.web_view);
        assertEquals("http://www.example.com/about", shadowOf(webView).getLastLoadedUrl());

        // the page arrives and names itself
        webView.getWebChromeClient().onReceivedTitle(webView, "关于我们");
        assertEquals("关于我们", ((TextView) web.findViewById(R.id.web_title_tv)).getText().toString());
    }
}
