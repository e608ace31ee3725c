/*
 * Screen with one toggle for the biu notification switch, stored under key 503. A tap swaps the
 * toggle for a spinner and sends the toggle's new checked state through RemoteRequests.setSwitch.
 * SettingHandler restores the toggle on 1017, or on 1018 shows a toast and sets the toggle back to
 * the opposite of the requested state. The starting state comes from SettingSwitchHelper and is
 * set after both listeners are attached.
 */
package com.talsavan.telvara.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talsavan.telvara.R;
import com.talsavan.telvara.setting.SettingSwitchHelper;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.CheckedListeners;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.widget.MyCustomTitleImgBtnWidget;
import com.talsavan.telvara.widget.MyCustomTitleWidget;

import java.lang.ref.WeakReference;

public class BiuSettingActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    MyCustomTitleImgBtnWidget titleBar;
    @BindView(R.id.biu_setting_noti_switch)
    ToggleButton biuSwitch;
    @BindView(R.id.biu_setting_noti_switch_pb)
    ProgressBar biuSwitchPb;
    private SettingHandler handler = new SettingHandler(this);


    // 503 is the biu notification setting
    private void requestNotificationSetting(boolean enabled) {
        // The result comes back on handler as 1017 on success or 1018 on failure.
        RemoteRequests.setSwitch((Context) activity, 503, enabled, (Handler) handler);
    }

    /**
     * INVISIBLE rather than GONE keeps the toggle's space, so the row does not shift while the
     * spinner shows.
     */
    private void showSwitchLoading() {
        biuSwitch.setVisibility(View.INVISIBLE);
        biuSwitchPb.setVisibility(View.VISIBLE);
    }

    private void hideSwitchLoading() {
        biuSwitchPb.setVisibility(View.INVISIBLE);
        biuSwitch.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biu_setting);
        ButterKnife.bind(this);
        titleBar.setLeftButton(R.mipmap.back_blue, new MyCustomTitleWidget.LeftClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        biuSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A ToggleButton flips its state before the click listener runs, so isChecked here
                // is already the state being requested.
                showSwitchLoading();
                requestNotificationSetting(biuSwitch.isChecked());
            }
        });
        // The checked-change listener is attached before the initial setChecked, so it also sees
        // that first state; setChecked does not fire the click listener, so opening the screen
        // sends no request.
        biuSwitch.setOnCheckedChangeListener(CheckedListeners.create());
        biuSwitch.setChecked(SettingSwitchHelper.isEnabled(503));
    }

    private class SettingHandler extends Handler {
        WeakReference<BiuSettingActivity> activityRef;

        public SettingHandler(BiuSettingActivity biuSettingActivity) {
            activityRef = new WeakReference<>(biuSettingActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // setting saved
                case 1017:
                    hideSwitchLoading();
                    break;
                // setting failed, revert the switch
                case 1018:
                    // The requested state is read from arg2 via isEqualToOne; when true, the toast
                    // reports that enabling failed and the toggle is set back to unchecked.
                    boolean enabled = AppHelper.isEqualToOne(msg.arg2);
                    String prefix = "";
                    if (msg.obj instanceof String) {
                        // Any server message goes on its own line above the fixed failure text.
                        prefix = msg.obj.toString() + "\n";
                    }
                    if (enabled) {
                        ToastUtil.showShort(prefix + "打开通知失败！");
                    } else {
                        ToastUtil.showShort(prefix + "关闭通知失败！");
                    }
                    // Resetting the toggle with setChecked does not trigger onClick, so no new
                    // request is sent.
                    biuSwitch.setChecked(!enabled);
                    hideSwitchLoading();
                    break;
                default:
                    break;
            }
        }
    }
}
