/*
 * Shows message-notification settings: the system notification status, three on/off toggles and
 * three groups of three mutually exclusive options. initNotifyToggles reports whether the system
 * allows notifications and restores toggles 208, 209 and 803 from SettingSwitchHelper. It then
 * attaches listeners that send each change with RemoteRequests.setSwitch. initOptionViews builds
 * the option groups for types 801, 802 and 804, checks the one matching the stored state and
 * routes clicks to selectOption. selectOption moves the check mark within a group and sends the
 * new value with RemoteRequests.updateSetting. The same Handler is passed with every request in
 * this class.
 */
package com.talsavan.telvara.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talsavan.telvara.R;
import com.talsavan.telvara.setting.SettingSwitchHelper;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.view.ItemSettingSwitch;
import com.talsavan.telvara.view.SettingNotifyView;
import com.talsavan.telvara.widget.MyToolBarWidget;

import java.util.ArrayList;

public class SettingMsgNotifyActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    MyToolBarWidget titleBar;
    @BindView(R.id.msg_notify_ring)
    ItemSettingSwitch issRing;
    @BindView(R.id.msg_notify_vibrate)
    ItemSettingSwitch issVibrate;
    @BindView(R.id.msg_notify_friend_apply)
    ItemSettingSwitch issFriend;
    @BindView(R.id.msg_notify_system_status_layout)
    LinearLayout llSystemStatus;
    @BindView(R.id.msg_notify_system_status)
    TextView tvSystemStatus;
    @BindView(R.id.msg_notify_system_status_des)
    TextView getTvSystemStatusDes;
    @BindView(R.id.settingNotifyView_like_all)
    SettingNotifyView settingNotifyView_like_all;
    @BindView(R.id.settingNotifyView_like_follow)
    SettingNotifyView settingNotifyView_like_follow;
    @BindView(R.id.settingNotifyView_like_close)
    SettingNotifyView settingNotifyView_like_close;
    @BindView(R.id.settingNotifyView_comment_all)
    SettingNotifyView settingNotifyView_comment_all;
    @BindView(R.id.settingNotifyView_comment_follow)
    SettingNotifyView settingNotifyView_comment_follow;
    @BindView(R.id.settingNotifyView_comment_close)
    SettingNotifyView settingNotifyView_comment_close;
    @BindView(R.id.settingNotifyView_at_all)
    SettingNotifyView settingNotifyView_at_all;
    @BindView(R.id.settingNotifyView_at_follow)
    SettingNotifyView settingNotifyView_at_follow;
    @BindView(R.id.settingNotifyView_at_close)
    SettingNotifyView settingNotifyView_at_close;

    /**
     * A plain Handler with no message handling of its own. It is created during field
     * initialization and handed to RemoteRequests with each setSwitch and updateSetting call.
     */
    private Handler handler = new Handler();
    /**
     * Each group holds its views in all, follow, close order, so position 0, 1, 2 matches the
     * index argument of selectOption; they are filled in initOptionViews.
     */
    private ArrayList<SettingNotifyView> likeViews = new ArrayList<>();
    private ArrayList<SettingNotifyView> commentViews = new ArrayList<>();
    private ArrayList<SettingNotifyView> atViews = new ArrayList<>();
    private CompoundButton.OnCheckedChangeListener ringListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            RemoteRequests.setSwitch(activity, 208, b, handler);
        }
    };
    private CompoundButton.OnCheckedChangeListener vibrateListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            RemoteRequests.setSwitch(activity, 209, b, handler);
        }
    };
    private CompoundButton.OnCheckedChangeListener friendListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            RemoteRequests.setSwitch(activity, 803, b, handler);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_msg_notify);
        ButterKnife.bind(this);
        initNotifyToggles();
    }

    private void initNotifyToggles() {
        titleBar.setLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Below API 19 the status row and its description are hidden instead of showing a status;
        // from API 19 the text reflects NotificationManagerCompat.areNotificationsEnabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            boolean isOpen = NotificationManagerCompat.from(activity).areNotificationsEnabled();
            if (isOpen) {
                tvSystemStatus.setText(R.string.string_id_is_open);
            } else {
                tvSystemStatus.setText(R.string.string_id_is_closed);
            }
        } else {
            llSystemStatus.setVisibility(View.GONE);
            getTvSystemStatusDes.setVisibility(View.GONE);
        }
        // Stored states are applied before the listeners are attached, so restoring them does not
        // send setSwitch requests.
        issRing.getToggleButton().setChecked(SettingSwitchHelper.isEnabled(208));
        issVibrate.getToggleButton().setChecked(SettingSwitchHelper.isEnabled(209));
        issFriend.getToggleButton().setChecked(SettingSwitchHelper.isEnabled(803));
        issRing.getToggleButton().setOnCheckedChangeListener(ringListener);
        issVibrate.getToggleButton().setOnCheckedChangeListener(vibrateListener);
        issFriend.getToggleButton().setOnCheckedChangeListener(friendListener);
        initOptionViews();
    }

    private void initOptionViews() {
        // 设置值：1 全部，2 关注的人，0 关闭；下标依次为 0、1、2
        settingNotifyView_like_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Arguments are the setting type, the view's position in its group and the value
                // sent to the server.
                selectOption(801, 0, 1);
            }
        });
        settingNotifyView_like_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectOption(801, 1, 2);
            }
        });
        settingNotifyView_like_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectOption(801, 2, 0);
            }
        });
        likeViews.add(settingNotifyView_like_all);
        likeViews.add(settingNotifyView_like_follow);
        likeViews.add(settingNotifyView_like_close);
        // Maps the stored state to a position: 1 gives 0, 2 gives 1, 0 gives 2. Any other stored
        // value leaves the default 0, so "all" is shown checked.
        int index_like = 0;
        switch (SettingSwitchHelper.getState(801)) {
            case 1:
                index_like = 0;
                break;
            case 2:
                index_like = 1;
                break;
            case 0:
                index_like = 2;
                break;
        }
        // Only the matching view is checked here; the other two keep whatever state the layout
        // gave them.
        likeViews.get(index_like).setCheckState(true);

        settingNotifyView_comment_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectOption(802, 0, 1);
            }
        });
        settingNotifyView_comment_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectOption(802, 1, 2);
            }
        });
        settingNotifyView_comment_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectOption(802, 2, 0);
            }
        });
        commentViews.add(settingNotifyView_comment_all);
        commentViews.add(settingNotifyView_comment_follow);
        commentViews.add(settingNotifyView_comment_close);
        // Same state-to-position mapping as the like group, with unknown states again falling back
        // to position 0.
        int index_comment = 0;
        switch (SettingSwitchHelper.getState(802)) {
            case 1:
                index_comment = 0;
                break;
            case 2:
                index_comment = 1;
                break;
            case 0:
                index_comment = 2;
                break;
        }
        commentViews.get(index_comment).setCheckState(true);

        settingNotifyView_at_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectOption(804, 0, 1);
            }
        });
        settingNotifyView_at_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectOption(804, 1, 2);
            }
        });
        settingNotifyView_at_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectOption(804, 2, 0);
            }
        });
        atViews.add(settingNotifyView_at_all);
        atViews.add(settingNotifyView_at_follow);
        atViews.add(settingNotifyView_at_close);
        // Same mapping for the at group; for example, stored state 2 checks
        // settingNotifyView_at_follow at position 1.
        int index_at = 0;
        switch (SettingSwitchHelper.getState(804)) {
            case 1:
                index_at = 0;
                break;
            case 2:
                index_at = 1;
                break;
            case 0:
                index_at = 2;
                break;
        }
        atViews.get(index_at).setCheckState(true);
    }

    /**
     * type must be 801, 802 or 804, the only values that select a group. Example:
     * selectOption(802, 2, 0) picks commentViews, checks the close view at position 2, unchecks
     * positions 0 and 1, and sends value 0 for type 802.
     */
    public void selectOption(int type, int index, int value) {
        ArrayList<SettingNotifyView> tmpViews = null;
        switch (type) {
            case 801:
                tmpViews = likeViews;
                break;
            case 802:
                tmpViews = commentViews;
                break;
            case 804:
                tmpViews = atViews;
                break;
        }
        // Walks the whole group so exactly one view ends up checked, whatever was checked before.
        for (int i = 0; i < tmpViews.size(); i++) {
            final SettingNotifyView view = tmpViews.get(i);
            if (index == i) {
                view.setCheckState(true);
            } else {
                view.setCheckState(false);
            }
        }
        // The check mark has already moved when the request is sent, and this method does not
        // change it back.
        RemoteRequests.updateSetting(activity, type, value, handler);
    }
}
