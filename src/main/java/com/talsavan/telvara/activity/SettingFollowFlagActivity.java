/*
 * Shows a single switch for setting 803 and sends each change to the server through
 * RemoteRequests.setSwitch. The instance initializer builds checkedListener while the activity is
 * constructed, so the listener already exists when onCreate attaches it.
 */
package com.talsavan.telvara.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;

import com.talsavan.telvara.R;
import com.talsavan.telvara.setting.SettingSwitchHelper;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.view.ItemSettingSwitch;
import com.talsavan.telvara.view.TitleView2;

public class SettingFollowFlagActivity extends BaseActivity {

    private TitleView2 titleView;
    private ItemSettingSwitch notifyFriendSwitch;
    private CompoundButton.OnCheckedChangeListener checkedListener;
    /**
     * Passed to every setSwitch call; it has no handleMessage override, so replies are not acted
     * on here.
     */
    private Handler switchHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_follow_flag);
        titleView = (TitleView2) findViewById(R.id.titleView);
        notifyFriendSwitch = (ItemSettingSwitch) findViewById(R.id.msg_notify_friend_apply);
        titleView.setTitleText(R.string.setting_title);
        titleView.setBackButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The stored state is applied before the listener is attached, so opening the screen sends
        // no request for the value it has just shown.
        notifyFriendSwitch.getToggleButton().setChecked(SettingSwitchHelper.isEnabled(803));
        notifyFriendSwitch.getToggleButton().setOnCheckedChangeListener(checkedListener);
    }


    {
        checkedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                RemoteRequests.setSwitch(activity, 803, isChecked, switchHandler);
            }
        };

    }
}
