/*
 * Shows a confirmation dialog. On confirm, it asks the activity's rongClient to clear the messages
 * for its conversation type and target id, then reports the outcome in a toast. Cancel closes the
 * dialog without changing anything.
 */
package com.android.tataufo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

/**
 * "清空聊天记录": after a confirmation the group chat's messages are deleted.
 */
class ClearHistoryClickListener implements View.OnClickListener {

    final GroupChatSettingActivity activity;

    ClearHistoryClickListener(GroupChatSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(this.activity)
                .setMessage("确定清空聊天记录吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // cleared stays false if clearMessages throws, so an exception leads to
                        // the failure toast instead of escaping the click handler.
                        boolean cleared = false;
                        try {
                            // The call runs on the main thread inside the dialog's click callback,
                            // and the toast shown depends on the boolean it returns.
                            cleared = ClearHistoryClickListener.this.activity.rongClient.clearMessages(
                                    ClearHistoryClickListener.this.activity.conversationType,
                                    ClearHistoryClickListener.this.activity.targetId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(ClearHistoryClickListener.this.activity, cleared ? "聊天记录已清空" : "清空失败，请重试",
                                Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
