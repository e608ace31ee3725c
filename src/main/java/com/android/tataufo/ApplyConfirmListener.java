package com.android.tataufo;

import android.view.View;

import com.android.telvara.database.dao.ChatBgDBManager;
import com.android.telvara.database.dao.ChatBgGlobalDBManager;
import com.android.telvara.model.ChatBgGlobalItem;

import io.rong.imkit.util.ChatTheme;

/**
 * "Apply to all chats?" answered yes: the background is saved for all the user's chats, in place of each chat's own,
 * and for this one, and the screen closes.
 */
class ApplyConfirmListener implements View.OnClickListener {

    final ChangeChatBgActivity activity;

    ApplyConfirmListener(ChangeChatBgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.dialog != null) {
            this.activity.dialog.dismiss();
        }
        new ChatBgDBManager().deleteOneUser(this.activity.ownerId);
        new ChatBgGlobalDBManager().insertOrUpdate(new ChatBgGlobalItem(this.activity.ownerId,
                ChatTheme.getChatBgThemeId(this.activity.getSelectedIndex())));
        this.activity.applyThemeAndFinish();
    }
}
