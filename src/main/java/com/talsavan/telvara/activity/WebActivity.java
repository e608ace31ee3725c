package com.talsavan.telvara.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.ShareUtil;
import com.telvara.tatalib.util.LogUtil;

/**
 * 应用内网页。extras（见 ActivityLauncher.openWeb*）：
 * start_webview 网址；is_share 是否显示分享按钮（缺省显示）；show_title 为 "0" 时不显示标题栏；
 * title_color / text_color 标题栏背景色、标题文字色（如 "#ffffff" 或 "ffffff"）。
 */
public class WebActivity extends BaseActivity {

    private FrameLayout titleBar;
    private ImageView ivBack;
    private TextView tvTitle;
    private ImageView ivShare;
    private ProgressBar progressBar;
    private WebView webView;

    /**
     * The start URL, rewritten to its normalized form in onCreate; it is also the share fallback
     * when the WebView reports no URL.
     */
    private String url;
    private boolean isShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        titleBar = (FrameLayout) findViewById(R.id.web_title_bar);
        ivBack = (ImageView) findViewById(R.id.web_back_iv);
        tvTitle = (TextView) findViewById(R.id.web_title_tv);
        ivShare = (ImageView) findViewById(R.id.web_share_iv);
        progressBar = (ProgressBar) findViewById(R.id.web_progress);
        webView = (WebView) findViewById(R.id.web_view);

        Intent intent = getIntent();
        url = intent.getStringExtra("start_webview");
        isShare = intent.getBooleanExtra("is_share", true);
        String showTitle = intent.getStringExtra("show_title");
        String titleColor = intent.getStringExtra("title_color");
        String textColor = intent.getStringExtra("text_color");

        // Only the exact string "0" hides the bar; null or any other value keeps it.
        if ("0".equals(showTitle)) {
            titleBar.setVisibility(View.GONE);
        }
        // An empty or unparseable color leaves the layout's own color in place.
        Integer bg = parseColor(titleColor);
        if (bg != null) {
            titleBar.setBackgroundColor(bg);
        }
        Integer fg = parseColor(textColor);
        if (fg != null) {
            tvTitle.setTextColor(fg);
        }
        ivShare.setVisibility(isShare ? View.VISIBLE : View.GONE);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackOrFinish();
            }
        });
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the page currently shown, falling back to the start URL before any page
                // has loaded.
                String shareUrl = webView.getUrl() != null ? webView.getUrl() : url;
                String title = tvTitle.getText().toString();
                ShareUtil.share(activity, title, shareUrl, title, "", 0, true, "");
            }
        });

        // initWebView runs before the empty-URL check, so it runs even when the page then finishes
        // without loading.
        initWebView();
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        // 本地文件路径按文件打开
        if (url.startsWith("/")) {
            url = Uri.fromFile(new java.io.File(url)).toString();
        } else if (!url.contains("://")) {
            url = "http://" + url;
        }
        webView.loadUrl(url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String newUrl) {
                // Returning false lets the WebView load http, https and file URLs itself.
                if (newUrl.startsWith("http://") || newUrl.startsWith("https://") || newUrl.startsWith("file://")) {
                    return false;
                }
                // 其他协议（tel:、mailto:、应用跳转）交给系统
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl)));
                } catch (Exception e) {
                    LogUtil.logDebug(tag, "no activity for " + newUrl);
                }
                // True is returned even when no app could open the link, so the WebView never
                // tries to load an unknown scheme.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                super.onPageStarted(view, pageUrl, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                super.onPageFinished(view, pageUrl);
                progressBar.setVisibility(View.GONE);
                // The loaded page's title replaces the current one only when it is non-empty, so
                // an untitled page keeps the previous text.
                if (!TextUtils.isEmpty(view.getTitle())) {
                    tvTitle.setText(view.getTitle());
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (!TextUtils.isEmpty(title)) {
                    tvTitle.setText(title);
                }
            }
        });
    }

    /**
     * Returns null for empty or invalid input so callers can skip styling; a missing # is added,
     * so "ff0000" parses as "#ff0000".
     */
    private static Integer parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        try {
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Used by the back icon; the hardware back key goes through onKeyDown with the same rule.
     */
    private void goBackOrFinish() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back presses that the WebView can consume are handled here; all other keys go to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the WebView's scripts and other processing along with the activity; onResume
        // undoes it.
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Stops any running load before destroying the WebView, which must not be used
            // afterward.
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroy();
    }
}
