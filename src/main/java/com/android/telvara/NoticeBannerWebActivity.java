/*
 * Shows a web page named by the launching intent in a WebView, with a loading layer, an error
 * layer and a title bar holding back and share buttons. onCreate reads the session user and app
 * version and turns the URL into an absolute one. It appends the user id, key and platform string
 * only when the host matches one of the two API servers, then calls loadPage. loadPage installs
 * the progress client, starts the load and schedules a 15-second timeout task. Share outcomes from
 * the sharing library are turned into Messages for shareHandler, with arg1 coding which callback
 * fired.
 */
package com.android.telvara;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.android.tataufo.model.VersionBean;
import com.android.tataufo.util.ApiUrls;
import com.android.tataufo.util.CommonUtils;
import com.android.tataufo.util.UserSession;
import com.android.telvara.widget.MyCustomTitleViewWidget;
import com.crashlytics.android.Crashlytics;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.util.DeviceUtils;

import java.util.HashMap;

/**
 * 通知的web页面
 *
 */
public class NoticeBannerWebActivity extends Activity implements
        PlatformActionListener {
    Context context = this;
    private ViewGroup webParent;
    WebView webView = null;
    MyCustomTitleViewWidget titleView;

    View topLayer;
    View loadingBar;
    TextView loadingText;

    View errorLayout;
    TextView errorCodeView;
    TextView errorDetailView;
    /**
     * Load and error state is package-private so the helper objects built with this activity can
     * read and change it; in this class only loadPage writes any of it (loading).
     */
    boolean firstLoad = true;
    boolean loading = false;
    boolean pending = false;
    int errorCode = 0;
    String errorMessage = "";

    String deviceId;
    long userId;
    private String userKey;

    boolean isBlog = false;

    String pageUrl;
    String pageTitle;

    private StringBuffer urlBuffer;
    private VersionBean versionInfo;
    private String versionName;
    String platformInfo;

    String loadingHint;

    /**
     * This handler and runnable form the load timeout: loadPage posts timeoutRunnable on
     * timeoutHandler with a 15000 ms delay.
     */
    Handler timeoutHandler = new WebLoadHandler(this);
    Runnable timeoutRunnable = new LoadTimeoutTask(this);

    View.OnClickListener clickListener = new WebViewClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws an
        // AndroidRuntimeException.
        this.requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.noticeweb);

        deviceId = CommonUtils.getDeviceId(this);
        userId = UserSession.getUserId(context);
        userKey = UserSession.getUserKey(context);
        versionInfo = new VersionBean(CommonUtils.getVersionName(context),
                CommonUtils.getVersionCode(context), 0);
        versionName = versionInfo.getName();
        // Example: version name "2.1" on Android 4.4 (API 19) gives "android2.1,SDK4.4,INT19".
        platformInfo = "android" + versionName + ",SDK" + Build.VERSION.RELEASE
                + ",INT" + Build.VERSION.SDK_INT;

        webParent = (ViewGroup) findViewById(R.id.noticeWebParent);
        webView = (WebView) findViewById(R.id.notice_web_webview);

        topLayer = findViewById(R.id.notice_web_top_layer);
        loadingBar = findViewById(R.id.notice_web_loading_pb);
        loadingText = (TextView) findViewById(R.id.notice_web_loading_txt);

        errorLayout = findViewById(R.id.notice_web_err_layout);
        errorCodeView = (TextView) findViewById(R.id.notice_web_err_code);
        errorDetailView = (TextView) findViewById(R.id.notice_web_err_detail);

        loadingHint = this.getString(R.string.loading);
        loadingText.setText(loadingHint + "0%");

        // pageUrl must be present in the intent, because onCreate calls startsWith on it without a
        // null check.
        pageUrl = this.getIntent().getStringExtra("notice_page_weburl");
        pageTitle = this.getIntent().getStringExtra("notice_page_title");
        isBlog = this.getIntent().getBooleanExtra("isblog", false);

        titleView = (MyCustomTitleViewWidget) findViewById(R.id.noticeTitle);
        titleView.setTitle(pageTitle);
        titleView.addButton(R.drawable.head_back1,
                new TitleBackClickListener(this));
        titleView.addButton(R.drawable.share_activity,
                new TitleShareClickListener(this));

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // setDisplayZoomControls exists only from API 11; this keeps pinch zoom while hiding the
        // on-screen zoom buttons.
        if (DeviceUtils.hasHoneycomb()) {
            settings.setDisplayZoomControls(false);
        }

        urlBuffer = null;
        
        if (pageUrl.startsWith("http://") || pageUrl.startsWith("https://")) {
        	urlBuffer = new StringBuffer(pageUrl);
        }
        else {
        	urlBuffer = new StringBuffer("https://" + pageUrl);
        }

        String host = Uri.parse(urlBuffer.toString()).getHost();
        // Credentials are appended only for the hosts of ApiUrls.SERVER or ApiUrls.EVENT_SERVER,
        // and only when userId is neither -100 nor -1.
        if (userId != -100 && userId != -1 && (Uri.parse(ApiUrls.SERVER).getHost().equals(host)
                || Uri.parse(ApiUrls.EVENT_SERVER).getHost().equals(host))) {
            if (urlBuffer.toString().contains("?"))
                urlBuffer.append("&userid=" + userId + "&key=" + userKey
                        + "&platform=" + platformInfo);
            else
                urlBuffer.append("?userid=" + userId + "&key=" + userKey
                        + "&platform=" + platformInfo);
        }

        // The client is set before loadPage, so the callbacks of the first load already reach it.
        webView.setWebViewClient(new NoticeWebViewClient(this));
        loadPage();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first and closes the activity only when there is
        // none; returning true consumes the key either way.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void loadPage() {
        // Each call installs a fresh chrome client, which replaces the previous one.
        webView.setWebChromeClient(new WebChromeProgressClient(this));
        webView.loadUrl(urlBuffer.toString());
        loading = false;
        timeoutHandler.postDelayed(timeoutRunnable, 15000);
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        Crashlytics.log(toString());

        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent before destroy, since a WebView should be out of
        // the view hierarchy when it is destroyed.
        webParent.removeView(webView);
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // arg1 codes the outcome: 1 complete, 2 error, 3 cancel; arg2 carries the share action.
        Message msg = new Message();
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = platform;
        shareHandler.sendMessage(msg);
    }

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> arg2) {
        Message msg = new Message();
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = platform;
        shareHandler.sendMessage(msg);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        t.printStackTrace();
        Message msg = new Message();
        msg.arg1 = 2;
        msg.arg2 = action;
        // For errors, obj holds the Throwable rather than the Platform, so the handler must read
        // arg1 before casting obj.
        msg.obj = t;
        shareHandler.sendMessage(msg);
    }

    /**
     * Although it is declared last, this field is set during construction, so it is non-null
     * before any share callback can arrive.
     */
    private Handler shareHandler = new ShareResultHandler(this);
}
