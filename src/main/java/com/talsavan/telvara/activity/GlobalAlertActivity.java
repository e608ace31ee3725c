/*
 * Full-screen alert configured by intent extras: a type, an info string, whether it can be closed
 * and an auto-close delay in seconds. Type 1 shows info as text, 2 loads it as a web page with the
 * user id appended, 3 loads it as an image, 4 and 5 hide every content panel, and any other type
 * finishes at once. closeable controls both the cancel icon and the back key. A positive duration
 * starts a timer that finishes the activity, and onDestroy cancels that timer. It extends Activity
 * directly and wraps its base context through LanguageHelper itself.
 */
package com.talsavan.telvara.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.talsavan.telvara.GlideHelper;
import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.AppHelper;
import com.telvara.tatalib.util.UserPrefs;
import com.telvara.tatalib.util.LanguageHelper;
import com.telvara.tatalib.util.EmptyChecks;

import java.util.Timer;
import java.util.TimerTask;

public class GlobalAlertActivity extends Activity {

    @BindView(R.id.fl_top)
    FrameLayout flTop;
    @BindView(R.id.fl_title)
    FrameLayout flTitle;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_cancel)
    ImageView ivCancel;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.ll_web)
    LinearLayout llWeb;
    @BindView(R.id.wv_web)
    WebView wvWeb;
    @BindView(R.id.ll_image)
    LinearLayout llImage;
    @BindView(R.id.iv_image)
    ImageView ivImage;

    private Context context = GlobalAlertActivity.this;
    private FrameLayout.LayoutParams topLayoutParams;
    /**
     * Defaults to 0, which hits the default branch and finishes when no type extra is given.
     */
    private int alertType = 0;
    private String alertInfo;
    private boolean closeable;
    private int duration;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.any_promotion);

        ButterKnife.bind(this);
        topLayoutParams = (FrameLayout.LayoutParams) flTop.getLayoutParams();
        readIntentExtras();
        showAlertContent();
    }

    @OnClick(R.id.iv_cancel)
    void setIvCancel() {
        finish();
    }

    private void readIntentExtras() {
        final Intent intent = getIntent();
        // The type comes from the "key_alert_string" extra and falls back to 0 when that extra is
        // missing.
        alertType = intent.getIntExtra("key_alert_string", 0);
        alertInfo = intent.getStringExtra("key_alert_info");
        closeable = intent.getBooleanExtra("key_alert_closeable", false);
        // Seconds, multiplied by 1000 when scheduled; 0 or a missing extra means no auto-close.
        duration = intent.getIntExtra("key_alert_duration", 0);
    }

    @Override
    public void onBackPressed() {
        // When the alert is not closeable the back key does nothing, so only the timer or another
        // path can end it.
        if (closeable) {
            super.onBackPressed();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Resources for this screen come from the context LanguageHelper returns, not from newBase
        // directly.
        super.attachBaseContext(LanguageHelper.wrapContext(newBase));
    }

    private void showAlertContent() {
        if (EmptyChecks.isEmpty(alertInfo)) {
            finish();
        }
        switch (alertType) {
            case 1: {
                // 类型：1，提示文字 2，网页 3，图片
                flTitle.setVisibility(View.GONE);
                llContent.setVisibility(View.VISIBLE);
                llImage.setVisibility(View.GONE);
                llWeb.setVisibility(View.GONE);
                if (EmptyChecks.isNotEmpty(alertInfo)) {
                    tvContent.setText(alertInfo);
                } else {
                    llContent.setVisibility(View.GONE);
                }
                break;
            }
            case 2: {
                // Every panel starts hidden; the web panel becomes visible only in onPageFinished,
                // so it appears only after the page has loaded.
                flTitle.setVisibility(View.GONE);
                llContent.setVisibility(View.GONE);
                llImage.setVisibility(View.GONE);
                llWeb.setVisibility(View.GONE);
                wvWeb.getSettings().setJavaScriptEnabled(true);
                wvWeb.getSettings().setDomStorageEnabled(true);
                // The current user's id string is added to the URL as a "userid" query parameter.
                wvWeb.loadUrl(AppHelper.appendQueryParam(alertInfo,
                        "userid", UserPrefs.getUserIdString(context)));
                wvWeb.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        llWeb.setVisibility(View.VISIBLE);
                    }
                });
                break;
            }
            case 3: {
                flTitle.setVisibility(View.GONE);
                llContent.setVisibility(View.GONE);
                llImage.setVisibility(View.VISIBLE);
                llWeb.setVisibility(View.GONE);
                final RequestManager requestManager
                        = GlideHelper.getRequestManager(context);
                // The bitmap is put into ivImage only once the load finishes; until then the image
                // panel shows whatever ivImage already holds.
                requestManager.asBitmap()
                        .load(alertInfo)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                ivImage.setImageBitmap(resource);
                            }
                        });
                break;
            }
            case 4:
            case 5: {
                // Types 4 and 5 show no content panel, leaving only the top frame and the cancel
                // icon when closeable.
                flTitle.setVisibility(View.GONE);
                llContent.setVisibility(View.GONE);
                llImage.setVisibility(View.GONE);
                llWeb.setVisibility(View.GONE);
                break;
            }
            default: {
                finish();
                break;
            }
        }

        if (closeable) {
            ivCancel.setVisibility(View.VISIBLE);
        } else {
            ivCancel.setVisibility(View.GONE);
        }

        if (duration > 0) {
            // For example, a duration extra of 5 schedules the close after 5000 milliseconds.
            startAutoDismiss(duration);
        }
    }

    private void startAutoDismiss(int duration) {
        // The timer runs its task on its own named background thread.
        timer = new Timer("GlobalAlert");
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                finish();
                // The timer is cancelled after finishing, so its thread does not stay alive.
                timer.cancel();
            }
        }, duration * 1000);
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops a pending auto-close when the alert is closed earlier by the
        // cancel icon or back key.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

}
