package com.android.telvara;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.android.tataufo.OldScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web page screen: the page is loaded with the signed-in user's session appended
 * (timestamp, userid, userkey, platform, version).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.android.tataufo.Application.class)
public class WebViewActivityTest {

    @Test
    public void thePageGetsTheSessionOfTheSignedInUser() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putLong("userid", 1001).putString("userkey", "k1").commit();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("webview_url", "http://www.events.example/vote?id=5").putExtra("webview_title", "投票");

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        // the user's key may be read on a pool thread, which then loads the page
        OldScreens.waitUntil(() -> shadowOf((WebView) web.findViewById(R.id.webView_voteDetail)).getLastLoadedUrl() != null);

        String loaded = shadowOf((WebView) web.findViewById(R.id.webView_voteDetail)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("http://www.events.example/vote?id=5&timestamp="));
        assertTrue(loaded, loaded.contains("&userid=1001&userkey=k1&platform=1&version="));
    }
}
