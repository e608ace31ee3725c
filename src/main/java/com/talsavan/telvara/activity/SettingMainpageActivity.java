/*
 * Shows a screen of six switch rows that change account settings. onCreate binds the views and
 * then calls initSwitches. initSwitches sets the back action and restores the toggles for setting
 * types 104 and 105 from SettingSwitchHelper, then attaches one listener to each toggle. The
 * listeners for those two toggles store the type and new value in settingType and enabled and send
 * them with RemoteRequests.setSwitch.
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
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.view.ItemSettingSwitch;
import com.talsavan.telvara.widget.MyToolBarWidget;

import java.lang.ref.SoftReference;

public class SettingMainpageActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    MyToolBarWidget titleBar;
    @BindView(R.id.mainpage_friend_post)
    ItemSettingSwitch issFriendPost;
    @BindView(R.id.mainpage_friend_like)
    ItemSettingSwitch issFriendLike;
    @BindView(R.id.mainpage_friend_comment)
    ItemSettingSwitch issFriendComment;
    @BindView(R.id.mainpage_system_recommend_feed)
    ItemSettingSwitch issRecommendFeed;
    @BindView(R.id.mainpage_system_recommend_flash_chat)
    ItemSettingSwitch issRecommendFlashChat;
    @BindView(R.id.mainpage_maybe_known)
    ItemSettingSwitch issMaybeKnown;
    /**
     * Type and value of the most recent switch request; each of the two sending listeners
     * overwrites both before calling RemoteRequests.setSwitch.
     */
    private int settingType;
    private boolean enabled;
    private MainpageHandler handler = new MainpageHandler(this);

    /**
     * Holds the activity through a SoftReference, so pending messages do not keep it reachable;
     * handleMessage does nothing once the reference is cleared.
     */
    private static class MainpageHandler extends Handler {

        private SoftReference<SettingMainpageActivity> activityRef;

        MainpageHandler(SettingMainpageActivity context) {
            activityRef = new SoftReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            SettingMainpageActivity activity = activityRef.get();
            if (activity != null) {
                super.handleMessage(msg);
                switch (msg.what) {
                }
            }
        }
    }

    private CompoundButton.OnCheckedChangeListener friendPostListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        }
    };

    private CompoundButton.OnCheckedChangeListener friendLikeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        }
    };
    private CompoundButton.OnCheckedChangeListener friendCommentListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        }
    };
    private CompoundButton.OnCheckedChangeListener recommendFeedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            settingType = 104;
            enabled = b;
            // This request passes null where flashChatListener passes the activity's handler.
            RemoteRequests.setSwitch(activity, settingType, enabled, null);
        }
    };
    private CompoundButton.OnCheckedChangeListener flashChatListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            settingType = 105;
            enabled = b;
            RemoteRequests.setSwitch(activity, settingType, enabled, handler);
        }
    };
    private CompoundButton.OnCheckedChangeListener maybeKnownListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_mainpage);
        ButterKnife.bind(this);
        // Must run after ButterKnife.bind, since every view field it touches is null until then.
        initSwitches();
    }

    private void initSwitches() {
        titleBar.setLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ToggleButton friendPostTbn = issFriendPost.getToggleButton();
        ToggleButton friendLikeTbn = issFriendLike.getToggleButton();
        ToggleButton friendCommentTbn = issFriendComment.getToggleButton();
        ToggleButton recommendFeedTbn = issRecommendFeed.getToggleButton();
        ToggleButton flashChatTbn = issRecommendFlashChat.getToggleButton();
        ToggleButton maybeKnownTbn = issMaybeKnown.getToggleButton();

        // Checked states are restored before any listener is attached (lines below), so loading
        // the stored values does not send setSwitch requests back. Attaching listeners first would
        // re-send the stored state on every open.
        recommendFeedTbn.setChecked(SettingSwitchHelper.isEnabled(104));
        flashChatTbn.setChecked(SettingSwitchHelper.isEnabled(105));

        // Each toggle gets its own listener; only recommendFeedListener and flashChatListener send
        // requests, with types 104 and 105 matching the ones restored above.
        friendPostTbn.setOnCheckedChangeListener(friendPostListener);
        friendLikeTbn.setOnCheckedChangeListener(friendLikeListener);
        friendCommentTbn.setOnCheckedChangeListener(friendCommentListener);
        recommendFeedTbn.setOnCheckedChangeListener(recommendFeedListener);
        flashChatTbn.setOnCheckedChangeListener(flashChatListener);
        maybeKnownTbn.setOnCheckedChangeListener(maybeKnownListener);
    }
}
