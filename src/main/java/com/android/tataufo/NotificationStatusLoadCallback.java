/*
 * Receives the group chat's notification status from the Rong IM client and mirrors it on the
 * settings screen's silent switch, then hides the loading indicator. An error only hides the
 * indicator and leaves the switch as it was.
 */
package com.android.tataufo;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * Shows whether the group chat is set to "do not disturb".
 */
class NotificationStatusLoadCallback extends RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> {

    final GroupChatSettingActivity activity;

    NotificationStatusLoadCallback(GroupChatSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(final Conversation.ConversationNotificationStatus status) {
        // Views are changed only inside runOnUiThread, because Android views must be updated on
        // the UI thread.
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                boolean silent = status == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
                // The switch is set only when it differs from the loaded status, so a switch that
                // already matches is left untouched.
                if (NotificationStatusLoadCallback.this.activity.silentSwitch.isChecked() != silent) {
                    // settingSwitchFromStatus is true only while this setChecked runs, which marks
                    // the change as coming from the loaded status.
                    NotificationStatusLoadCallback.this.activity.settingSwitchFromStatus = true;
                    NotificationStatusLoadCallback.this.activity.silentSwitch.setChecked(silent);
                    NotificationStatusLoadCallback.this.activity.settingSwitchFromStatus = false;
                }
                NotificationStatusLoadCallback.this.activity.hideSilentLoading();
            }
        });
    }

    @Override
    public void onError(RongIMClient.ErrorCode errorCode) {
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                NotificationStatusLoadCallback.this.activity.hideSilentLoading();
            }
        });
    }
}
