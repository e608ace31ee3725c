/*
 * Shows the privacy switches, restores five of them from SettingSwitchHelper, and sends a remote
 * request whenever the user flips one. onCreate inflates the layout and binds the views through
 * ButterKnife. initSwitches then takes each row's ToggleButton, sets its checked state and
 * attaches a listener. Each listener writes its numeric key and the new state into the shared
 * settingKey and settingChecked fields, then passes them to RemoteRequests.setSwitch together with
 * privacyHandler, which calls dismissDialog when a reply message arrives.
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

public class SettingPrivacyActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    MyToolBarWidget titleBar;
    @BindView(R.id.privacy_recommend_contact_user)
    ItemSettingSwitch issRecommend;
    @BindView(R.id.privacy_find_me_by_phone_num)
    ItemSettingSwitch issFindMe;
    @BindView(R.id.privacy_feed_like_content)
    ItemSettingSwitch issFeedLike;
    @BindView(R.id.privacy_feed_comment_content)
    ItemSettingSwitch issFeedComment;
    @BindView(R.id.privacy_feed_upload_pic)
    ItemSettingSwitch issFeedUploadPic;
    @BindView(R.id.privacy_info_only_friend)
    ItemSettingSwitch issInfoOnlyFriend;

    /**
     * Key and state of the most recent toggle. Every listener overwrites both before its request,
     * so they only describe the last switch changed.
     */
    private int settingKey;
    private boolean settingChecked;
    private ToggleButton recommendToggle;
    private ToggleButton findMeToggle;
    private ToggleButton feedLikeToggle;
    private ToggleButton feedCommentToggle;
    private ToggleButton feedUploadPicToggle;
    private ToggleButton infoOnlyFriendToggle;

    /**
     * One handler is shared by every setSwitch call, so replies for all keys arrive at the same
     * place and can only be told apart by msg.what.
     */
    private PrivacyHandler privacyHandler = new PrivacyHandler(this);
    private static class PrivacyHandler extends Handler {
        /**
         * The SoftReference lets the activity be collected while messages are still queued;
         * handleMessage then gets null and does nothing.
         */
        private SoftReference<SettingPrivacyActivity> activityRef;

        PrivacyHandler(SettingPrivacyActivity activity) {
            activityRef = new SoftReference<SettingPrivacyActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SettingPrivacyActivity activity = activityRef.get();
            if (activity != null) {
                super.handleMessage(msg);
                // Every message that reaches a live activity dismisses the dialog whatever
                // msg.what is, because the switch below has only a default branch.
                activity.dismissDialog();
                switch (msg.what) {
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_privacy);
        // Binding must follow setContentView because the generated binding looks the views up in
        // the inflated layout. initSwitches then relies on every bound field being non-null.
        ButterKnife.bind(this);

        initSwitches();
    }

    private void initSwitches() {
        titleBar.setLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The recommend toggle gets its listener at once and, unlike the other five toggles, is
        // never given a stored state here.
        recommendToggle = issRecommend.getToggleButton();
        recommendToggle.setOnCheckedChangeListener(recommendListener);

        findMeToggle = issFindMe.getToggleButton();

        feedLikeToggle = issFeedLike.getToggleButton();
        feedCommentToggle = issFeedComment.getToggleButton();
        feedUploadPicToggle = issFeedUploadPic.getToggleButton();
        infoOnlyFriendToggle = issInfoOnlyFriend.getToggleButton();

        // Each key read here is the same key the matching listener later sends: 303 like, 304
        // comment, 305 upload picture, 306 info only for friends, 601 find me. Changing one side
        // without the other makes the shown state and the sent key disagree.
        feedLikeToggle.setChecked(SettingSwitchHelper.isEnabled(303));
        feedCommentToggle.setChecked(SettingSwitchHelper.isEnabled(304));
        feedUploadPicToggle.setChecked(SettingSwitchHelper.isEnabled(305));
        infoOnlyFriendToggle.setChecked(SettingSwitchHelper.isEnabled(306));

        findMeToggle.setChecked(SettingSwitchHelper.isEnabled(601));

        // listeners are attached after the initial state so that restoring it sends no request
        findMeToggle.setOnCheckedChangeListener(findMeListener);
        feedLikeToggle.setOnCheckedChangeListener(feedLikeListener);
        feedCommentToggle.setOnCheckedChangeListener(feedCommentListener);
        feedUploadPicToggle.setOnCheckedChangeListener(feedUploadPicListener);
        infoOnlyFriendToggle.setOnCheckedChangeListener(infoOnlyFriendListener);
    }

    private CompoundButton.OnCheckedChangeListener recommendListener
            = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        }
    };

    private CompoundButton.OnCheckedChangeListener findMeListener
            = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Example: turning this switch off sends setSwitch(activity, 601, false,
            // privacyHandler), and settingKey stays 601 until another switch is flipped.
            settingKey = 601;
            settingChecked = isChecked;
            RemoteRequests.setSwitch(activity, settingKey, settingChecked, privacyHandler);
        }
    };

    private CompoundButton.OnCheckedChangeListener feedLikeListener
            = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Same pattern as findMeListener with key 303. Once attached, it fires for user taps
            // and also for any later setChecked call that changes the state.
            settingKey = 303;
            settingChecked = isChecked;
            RemoteRequests.setSwitch(activity, settingKey, settingChecked, privacyHandler);
        }
    };

    private CompoundButton.OnCheckedChangeListener feedCommentListener
            = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            settingKey = 304;
            settingChecked = isChecked;
            RemoteRequests.setSwitch(activity, settingKey, settingChecked, privacyHandler);
        }
    };

    private CompoundButton.OnCheckedChangeListener feedUploadPicListener
            = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            settingKey = 305;
            settingChecked = isChecked;
            RemoteRequests.setSwitch(activity, settingKey, settingChecked, privacyHandler);
        }
    };

    private CompoundButton.OnCheckedChangeListener infoOnlyFriendListener
            = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            settingKey = 306;
            settingChecked = isChecked;
            RemoteRequests.setSwitch(activity, settingKey, settingChecked, privacyHandler);
        }
    };
}
