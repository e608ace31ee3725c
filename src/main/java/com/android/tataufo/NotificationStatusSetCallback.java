/*
 * Reports the result of switching the group chat's do-not-disturb setting, with all UI work run
 * through runOnUiThread. On success it shows a toast for the requested state. On an error it shows
 * a retry toast and turns the silent switch back if the switch still shows the requested state.
 */
package com.android.tataufo;

import android.widget.Toast;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * Takes the answer of switching "do not disturb"; a failure puts the switch back.
 */
class NotificationStatusSetCallback extends RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> {

    final GroupChatSettingActivity activity;
    /**
     * The requested state, true meaning do-not-disturb on; it picks the success text and the value
     * to undo after an error.
     */
    private final boolean silent;

    NotificationStatusSetCallback(GroupChatSettingActivity activity, boolean silent) {
        this.activity = activity;
        this.silent = silent;
    }

    @Override
    public void onSuccess(Conversation.ConversationNotificationStatus status) {
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(NotificationStatusSetCallback.this.activity,
                        NotificationStatusSetCallback.this.silent ? "已开启免打扰" : "已关闭免打扰", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onError(RongIMClient.ErrorCode errorCode) {
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(NotificationStatusSetCallback.this.activity, "设置失败，请重试", Toast.LENGTH_SHORT).show();
                // The switch is reverted only while it still shows the request. For example,
                // silent = true with the switch checked unchecks it, but a switch the user has
                // already moved is left alone.
                if (NotificationStatusSetCallback.this.activity.silentSwitch.isChecked() == NotificationStatusSetCallback.this.silent) {
                    NotificationStatusSetCallback.this.activity.silentSwitch.setChecked(!NotificationStatusSetCallback.this.silent);
                }
            }
        });
    }
}
