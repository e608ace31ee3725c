/*
 * Handles, on the UI thread, the results that change the conversation screen's shared lists.
 * MSG_GROUPS replaces the joined associations, merging in cached message previews and saving each
 * one locally. MSG_UNREAD_CHANGED re-reads the conversations.
 */
package com.android.telvara;

import android.os.Handler;
import android.os.Message;

import com.android.telvara.model.Association;
import com.android.telvara.model.MessageStatusBean;

import java.util.ArrayList;

/**
 * The conversation screen's handler: the joined associations from GroupPageTask (stored for the
 * group list, keeping their message previews) and unread changes (UnreadCountListener).
 */
class ChatListHandler extends Handler {

    static final int MSG_GROUPS = 1;
    static final int MSG_UNREAD_CHANGED = 2;

    final ChatListActivity activity;

    ChatListHandler(ChatListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_GROUPS: {
            // The refresh indicator stops before the null check, so a failed load still ends the
            // pull-to-refresh.
            this.activity.myGroupList.onRefreshComplete();
            ArrayList<Association> loaded = (ArrayList<Association>) msg.obj;
            if (loaded == null) {
                return;
            }
            // Cleared only once a non-null result has arrived, so a failed load keeps the previous
            // list on screen.
            this.activity.associations.clear();
            for (Association association : loaded) {
                // Last time, text and unread count are copied from messageStatusMap by association
                // id. Associations without an entry keep the values they arrived with.
                MessageStatusBean status = this.activity.messageStatusMap.get(association.getId());
                if (status != null) {
                    association.setLastTime(status.getLastTime());
                    association.setLastTxt(status.getLastTxt());
                    association.setUnRead(status.getUnRead());
                }
                // Each association is stored with the merged preview fields.
                this.activity.assGroupDbManager.insertOrUpdate(association);
                this.activity.associations.add(association);
            }
            this.activity.associationAdapter.notifyDataSetChanged();
            break;
        }
        case MSG_UNREAD_CHANGED:
            this.activity.refreshConversationList();
            break;
        default:
            break;
        }
    }
}
