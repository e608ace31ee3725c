/*
 * Handles taps on the chat list. For an association, it looks up the chat theme stored for the
 * current user and that association. It then opens the group chat with the association's id, name
 * and that theme.
 */
package com.android.telvara;

import android.view.View;
import android.widget.AdapterView;

import com.android.telvara.model.Association;
import com.android.tataufo.util.CommonUtils;

import io.rong.imkit.RongIM;

/**
 * A tap on an association opens its group chat, in the background saved for it.
 */
class AssociationItemClickListener implements AdapterView.OnItemClickListener {

    final ChatListActivity activity;

    AssociationItemClickListener(ChatListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Any other item type, including null, is ignored and opens nothing.
        if (!(item instanceof Association)) {
            return;
        }
        Association association = (Association) item;
        int themeId = CommonUtils.getChatTheme(this.activity.currentUserId, association.getId());
        RongIM.getInstance().startGroupChat(this.activity, association.getId(), association.getName(), themeId);
    }
}
