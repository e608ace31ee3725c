package com.android.tataufo;

import android.content.Intent;
import android.view.View;

/**
 * "设置" opens the chat's settings: the group's for a group chat, else the private chat's.
 */
class ChatSettingsListener implements View.OnClickListener {

    final ChatActivity activity;

    ChatSettingsListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity,
                this.activity.isGroupChat ? GroupChatSettingActivity.class : SingleChatSettingActivity.class);
        intent.putExtra("targetId", this.activity.targetId);
        intent.putExtra("title", this.activity.title);
        intent.putExtra("theme_id", this.activity.themeId);
        this.activity.startActivity(intent);
    }
}
