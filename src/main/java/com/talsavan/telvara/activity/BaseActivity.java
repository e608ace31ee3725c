/*
 * Common base for the app's activities. onCreate registers the activity with AppManager and
 * onDestroy removes it, and every show and dismiss helper here shares the dialog field. onStart
 * registers the page observer and posts a delayed page-id report when pageId is positive. For all
 * but four top-level activities it also applies a white translucent status bar and, in debug mode,
 * MLink link routing. Analytics sessions open in onResume and close in onPause, and
 * attachBaseContext installs LanguageHelper's context for every subclass.
 */
package com.talsavan.telvara.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.magicwindow.MLinkAPIFactory;

import com.avos.avoscloud.AVAnalytics;
import com.crashlytics.android.Crashlytics;
import com.talsavan.telvara.R;
import com.talsavan.telvara.config.ApiKeys;
import com.talsavan.telvara.model.PageIdObservable;
import com.talsavan.telvara.model.PageIdObserver;
import com.talsavan.telvara.utility.AppManager;
import com.talsavan.telvara.utility.AppHelper;
import com.telvara.tatalib.util.LanguageHelper;
import com.telvara.tatalib.util.StatusBarUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 所有Activity的基类，提供一些功能函数
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected String tag = getClass().getSimpleName();
    protected Activity activity = this;
    protected Context appContext;
    protected Dialog dialog;
    protected boolean pending = false;
    private Handler handler = new Handler();
    protected PageIdObserver pageIdObserver;
    protected PageIdObservable pageIdObservable;
    /**
     * Subclasses set this before onStart; at 0 or below no page report is posted.
     */
    protected int pageId;
    /**
     * Static, so it holds the decor view of whichever activity started last. The delayed runnable
     * below uses the decor view captured when it was posted.
     */
    protected static View decorView;
    protected int counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        AppManager.getInstance().pushActivity(this);
        pageIdObservable = new PageIdObservable();
        pageIdObserver = new PageIdObserver();
    }

    //显示加载进度条
    public void showLoadingDialog(String message, boolean cancelable) {
        // Showing a dialog on a finishing activity can throw BadTokenException, so nothing is
        // shown then. Each show dismisses and replaces dialog, so only the latest one stays.
        if (!activity.isFinishing()) {
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = AppHelper.createLoadingDialog(activity, message, cancelable);
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    public void showLoadingDialog(int messageId, boolean cancelable) {
        if (!activity.isFinishing()) {
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = AppHelper.createLoadingDialog(activity, getString(messageId), cancelable);
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    public void showOperatingDialog(boolean cancelable) {
        showLoadingDialog(getString(R.string.operating), cancelable);
    }

    /**
     * Returns the dialog's hint TextView so the caller can change its text while the
     * non-cancelable dialog is shown, or null when the activity is finishing. The tint call needs
     * API 21, so older devices keep the default progress color.
     */
    public TextView showVideoEditingDialog() {
        TextView textView = null;
        if (!activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            View view = View.inflate(this, R.layout.dialog_loading, null);
            builder.setView(view);
            ProgressBar pb_loading = (ProgressBar) view.findViewById(R.id.pb_loading);
            textView = (TextView) view.findViewById(R.id.tv_hint);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                pb_loading.setIndeterminateTintList(ContextCompat.getColorStateList(this, R.color.dialog_pro_color));
            }
            textView.setText(R.string.string_id_video_editing);
            dialog = builder.create();
            dialog.show();
        }
        return textView;
    }

    public void showDefaultOperatingDialog() {
        showLoadingDialog(getString(R.string.operating), true);
    }

    //显示确认框
    public  void showConfirmDialog(String title, String message, int type, View.OnClickListener listener) {
        if (!activity.isFinishing()) {
            dialog = AppHelper.createReportDialog(activity, title, message, listener, type);
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    //隐藏加载进度条
    public void dismissDialog() {
        // Exceptions from dismiss are logged, not thrown. dialog is not set to null, so later
        // calls dismiss the same dialog again.
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            Log.e(tag, e.getMessage());
        } catch (Exception e) {
            Log.e(tag, e.getMessage());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        pageIdObservable.addObserver(pageIdObserver);
        final View startedDecorView = getWindow().getDecorView();
        decorView = startedDecorView;
        // The 500 ms delay runs through handler, and onDestroy removes its pending callbacks, so
        // the report does not fire after the activity is destroyed.
        if (pageId > 0) {
            Message msg = Message.obtain();
            msg.what = 0;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pageIdObservable.setPageId(activity, pageId, startedDecorView);
                }
            }, 500);
        }

        // Classes are compared exactly, so a subclass of one of these four still gets the status
        // bar and link handling. For the four themselves the method returns here.
        final Class[] classes = {MainPageActivity.class, MessageListActivity.class, DiscoverActivity.class, MyPageActivity.class};
        for (Class aClazz : classes) {
            if (this.getClass() == aClazz) {
                return;
            }
        }

        // 设置透明沉浸式状态栏
        StatusBarUtils.setTranslucentStatusBar(this, Color.WHITE, true);
        // Only in debug mode: a launching data URI is routed through MLink, and without one
        // checkYYB is called instead.
        if (ApiKeys.debugMode) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                MLinkAPIFactory.createAPI(this).router(uri);
            } else {
                MLinkAPIFactory.createAPI(this).checkYYB();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);//友盟的
        Crashlytics.log(toString());//crashlytics
        AVAnalytics.onResume(this);//leancloud的
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);//友盟的
        AVAnalytics.onPause(this);//leancloud的
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // An IllegalStateException from saving state is printed and dropped instead of crashing
        // the activity.
        try {
            super.onSaveInstanceState(outState);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        // Clears the static reference only while it still holds this window's decor view, so the
        // value set by a newer activity is kept.
        if (decorView == getWindow().getDecorView()) {
            decorView = null;
        }
        AppManager.getInstance().popActivity(activity);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrapped context is installed before super, so every resource lookup in the activity
        // goes through the context LanguageHelper returns.
        super.attachBaseContext(LanguageHelper.wrapContext(newBase));
    }
}
