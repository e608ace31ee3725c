/*
 * Loads every member of the activity's association through LoadMembersTask.fetch, keeps only those
 * whose permission is 5, and posts that list to the activity's handler as MSG_REQUESTS.
 */
package com.android.tataufo;

import android.os.Message;

import com.android.telvara.model.AssociationMember;

import java.util.ArrayList;

/**
 * Loads the association's join requests: the members still waiting (permission 5). The list
 * goes to RequestListHandler (obj null on failure).
 */
class LoadRequestsTask implements Runnable {

    final AssRequestMemberList activity;

    LoadRequestsTask(AssRequestMemberList activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ArrayList<AssociationMember> members = LoadMembersTask.fetch(this.activity, this.activity.associationId);
        // Stays null when fetch returns null, so the handler can tell a failed load from an empty
        // list, which means no one is waiting.
        ArrayList<AssociationMember> waiting = null;
        if (members != null) {
            waiting = new ArrayList<AssociationMember>();
            for (AssociationMember member : members) {
                if (member.getPermission() == 5) {
                    waiting.add(member);
                }
            }
        }
        // Message.obtain binds the message to this handler, so sendMessage delivers it there even
        // when obj is null.
        this.activity.handler.sendMessage(Message.obtain(this.activity.handler, RequestListHandler.MSG_REQUESTS, waiting));
    }
}
