/*
 * Shows three toggles for settings 401, 402 and 404; each is preloaded from SettingSwitchHelper
 * and sends its changes through RemoteRequests.setSwitch. Every toggle's listener writes its key
 * and value into currentSettingKey and currentValue, then sends them, so those two fields hold the
 * last change made. Replies go to a static handler that holds the activity by SoftReference. On
 * code 1017 it posts a StateHolder, built from the message's two arguments, on the default
 * EventBus.
 */
package com.talsavan.telvara.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talsavan.telvara.R;
import com.talsavan.telvara.setting.SettingSwitchHelper;
import com.talsavan.telvara.event.StateHolder;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.view.ItemSettingSwitch;
import com.talsavan.telvara.widget.MyToolBarWidget;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;

public class SettingFunctionActivity extends BaseActivity {
    private ToggleButton newsToggle;
    private ToggleButton flashChatToggle;
    private ToggleButton radarToggle;
    /**
     * Written only just before each send; the reply handler reads the message, not these fields.
     */
    private int currentSettingKey;
    private boolean currentValue;
    @BindView(R.id.setting_function_news)
    ItemSettingSwitch llNews;
    @BindView(R.id.setting_function_flash_chat)
    ItemSettingSwitch llFlashChat;
    @BindView(R.id.setting_function_radar)
    ItemSettingSwitch llRadar;
    @BindView(R.id.title_bar)
    MyToolBarWidget titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_function);
        ButterKnife.bind(this);
        initToggles();
    }

    private void initToggles() {
        titleBar.setLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Each ItemSettingSwitch row holds its own item_setting_button, so the one ID finds a
        // different toggle in each row.
        newsToggle = llNews.findViewById(R.id.item_setting_button);
        flashChatToggle = llFlashChat.findViewById(R.id.item_setting_button);
        radarToggle = llRadar.findViewById(R.id.item_setting_button);
        // Checked states are set before the listeners are attached, so loading the stored values
        // sends no requests.
        newsToggle.setChecked(SettingSwitchHelper.isEnabled(401));
        flashChatToggle.setChecked(SettingSwitchHelper.isEnabled(402));
        radarToggle.setChecked(SettingSwitchHelper.isEnabled(404));
        newsToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                currentSettingKey = 401;
                currentValue = isChecked;
                RemoteRequests.setSwitch(activity, currentSettingKey, currentValue, switchHandler);
            }
        });
        flashChatToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                currentSettingKey = 402;
                currentValue = isChecked;
                RemoteRequests.setSwitch(activity, currentSettingKey, currentValue, switchHandler);
            }
        });
        radarToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                currentSettingKey = 404;
                currentValue = isChecked;
                RemoteRequests.setSwitch(activity, currentSettingKey, currentValue, switchHandler);
            }
        });
    }


    /**
     * Declared below initToggles but set while the activity is constructed, so it is non-null
     * before any toggle can fire.
     */
    private SoftRefHandler switchHandler = new SoftRefHandler(this);

    /**
     * Static, so it holds no hidden reference to the activity; the soft reference lets the
     * activity be collected while replies are pending, and handleMessage then does nothing.
     */
    static private class SoftRefHandler extends Handler {
        private SoftReference<SettingFunctionActivity> activityRef;

        SoftRefHandler(SettingFunctionActivity activity) {
            activityRef = new SoftReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            // Just return if the activity reference has been cleared.
            SettingFunctionActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            super.handleMessage(msg);
            switch (msg.what) {
                case 1017:
                    //发送eventbus通知
                    EventBus.getDefault().post(new StateHolder(msg.arg1, AppHelper.isEqualToOne(msg.arg2)));
                    break;
                default:
                    break;
            }
        }
    }
}
