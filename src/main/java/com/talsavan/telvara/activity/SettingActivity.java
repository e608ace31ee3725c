/*
 * Runs the settings hub: a list of rows, each opening a sub-screen or acting directly, plus a
 * logout sequence. onCreate binds the rows, sets pageId, then labels each row through its own
 * item_setting_name TextView. Logout goes through three steps that share exitDialog and
 * logoutHandler. exitListener shows a confirm popup, and logoutListener dismisses it and starts
 * MarkRecorder.sendPending. logoutHandler then reacts to the returned message codes: it requests
 * the default config, shows the message text, or calls AppHelper.logout.
 */
package com.talsavan.telvara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.MarkRecorder;
import com.talsavan.telvara.utility.PopupUtils;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.utility.VideoCacheUtil;
import com.talsavan.telvara.widget.MyToolBarWidget;
import com.telvara.tatalib.callback.SimpleCallback;
import com.telvara.tatalib.util.ImageLoader;

public class SettingActivity extends BaseActivity {
    @BindView(R.id.setting_account_manager)
    FrameLayout flManageAccount;
    @BindView(R.id.setting_new_msg_notify)
    FrameLayout flMsgNotify;
    @BindView(R.id.setting_privacy)
    FrameLayout flPrivacy;
    @BindView(R.id.setting_function)
    FrameLayout flFunction;
    @BindView(R.id.setting_mainpage_control)
    FrameLayout flMainpageControl;
    @BindView(R.id.setting_feedback)
    FrameLayout flFeedback;
    @BindView(R.id.setting_about)
    FrameLayout flAbout;
    @BindView(R.id.setting_clear_cache)
    FrameLayout flClearCache;
    @BindView(R.id.setting_logout)
    FrameLayout flLogout;
    @BindView(R.id.title_bar)
    MyToolBarWidget titleBar;
    @BindView(R.id.setting_language)
    FrameLayout flLanguage;
    /**
     * Null until the first logout tap; the popup PopupUtils returns is stored here so
     * logoutListener can dismiss that same popup.
     */
    private PopupWindow exitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        initConstants();
        initItemViews();
    }

    private void initConstants() {
        pageId = 410;
    }

    private void initItemViews() {
        titleBar.setLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Every row holds the same item layout, so each label is found by item_setting_name inside
        // its own row rather than across the whole screen.
        TextView textView = flManageAccount.findViewById(R.id.item_setting_name);
        textView.setText(R.string.string_id_account_manage);
        textView.getPaint().setFakeBoldText(true);
        textView=flMsgNotify.findViewById(R.id.item_setting_name);
        textView.setText(R.string.string_id_new_msg_notification);
        textView.getPaint().setFakeBoldText(true);
        textView=flPrivacy.findViewById(R.id.item_setting_name);
        textView.setText(R.string.string_id_privacy);
        textView.getPaint().setFakeBoldText(true);
        textView=flFunction.findViewById(R.id.item_setting_name);
        textView.setText(R.string.string_id_function);
        textView.getPaint().setFakeBoldText(true);
        textView=flMainpageControl.findViewById(R.id.item_setting_name);
        textView.setText(R.string.string_id_main_page_content_control);
        textView.getPaint().setFakeBoldText(true);
        textView=flFeedback.findViewById(R.id.item_setting_name);
        textView.setText(R.string.string_id_feedback);
        textView.getPaint().setFakeBoldText(true);
        textView=flLanguage.findViewById(R.id.item_setting_name);
        textView.setText(R.string.string_id_language_setting);
        textView.getPaint().setFakeBoldText(true);
        textView=flAbout.findViewById(R.id.item_setting_name);
        textView.setText(R.string.string_id_about);
        textView.getPaint().setFakeBoldText(true);
        // Clear cache and logout act on tap instead of opening a page, so their
        // item_setting_see_all arrow is hidden; the logout label is also drawn in tataplus_red.
        textView = flClearCache.findViewById(R.id.item_setting_name);
        ImageView imageView=flClearCache.findViewById(R.id.item_setting_see_all);
        textView.setText(R.string.clear_cache);
        textView.getPaint().setFakeBoldText(true);
        imageView.setVisibility(View.GONE);
        textView = flLogout.findViewById(R.id.item_setting_name);
        imageView=flLogout.findViewById(R.id.item_setting_see_all);
        textView.setTextColor(getResources().getColor(R.color.tataplus_red));
        textView.setText(R.string.exit);
        textView.getPaint().setFakeBoldText(true);
        imageView.setVisibility(View.GONE);
    }

    @OnClick(R.id.setting_account_manager)
    void accountManagerListener() {
        startActivity(new Intent(this, SettingAccountActivity.class));
    }

    @OnClick(R.id.setting_new_msg_notify)
    void msgNofityListener() {
        startActivity(new Intent(this, SettingMsgNotifyActivity.class));
    }

    @OnClick(R.id.setting_privacy)
    void privacyListener() {
        startActivity(new Intent(this, SettingPrivacyActivity.class));
    }

    @OnClick(R.id.setting_function)
    void functionListener() {
        startActivity(new Intent(this, SettingFunctionActivity.class));
    }

    @OnClick(R.id.setting_mainpage_control)
    void mainpageControlListener() {
        startActivity(new Intent(this, SettingMainpageActivity.class));
    }

    @OnClick(R.id.setting_feedback)
    void feedbackListener() {
        ActivityLauncher.openOpinion(activity);
    }

    @OnClick(R.id.setting_language)
    void setLanguage() {
        startActivity(new Intent(activity, SettingLanguageActivity.class));
    }

    @OnClick(R.id.setting_about)
    void aboutListener() {
        startActivity(new Intent(this, SettingAboutActivity.class));
    }

    @OnClick(R.id.setting_clear_cache)
    void setFlClearCache() {
        // Both caches are cleared and the toast shown straight away, with no confirmation step.
        ImageLoader.clearImageCache(activity);
        VideoCacheUtil.clearCache();
        ToastUtil.showShort(getString(R.string.SettingActivity_cache_clean));
    }

    @OnClick(R.id.setting_logout)
    void exitListener() {
        exitDialog = PopupUtils.showSingleButtonPopup(activity, exitDialog, getString(R.string.string_id_do_you_logout), titleBar, false, logoutListener);
    }

    /**
     * The work waits for the dismissal callback, so the loading dialog appears only after the
     * confirm popup has been dismissed.
     */
    private View.OnClickListener logoutListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PopupUtils.dismissDelayedWithCallback(exitDialog, new SimpleCallback() {
                @Override
                public void onFinished() {
                    showLoadingDialog(R.string.string_id_logining_out, true);
                    MarkRecorder.getInstance(activity).sendPending(logoutHandler);
                }
            });
        }
    };

    /**
     * The no-argument Handler constructor runs at field initialization, so the handler uses the
     * looper of the thread building the activity and can touch its dialogs directly.
     */
    private Handler logoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Codes 1309 and 1310 lead to the same next step, fetching the default config, and
                // this same handler is passed along to that request.
                case 1309:
                case 1310:
                    RemoteRequests.fetchDefaultConfig(activity, logoutHandler);
                    break;
                // Ends the loading dialog; the toast appears only when msg.obj is a String, and
                // any other payload ends without a message.
                case 1100:
                    dismissDialog();
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort((String) msg.obj);
                    }
                    break;
                // The loading dialog is dismissed before AppHelper.logout runs with 0, so no
                // dialog stays open over the activity.
                case 1099:
                    dismissDialog();
                    AppHelper.logout(activity, 0);
                    break;
            }
        }
    };
}
