package com.android.tataufo;

import android.os.Message;

import com.android.telvara.model.AssociationMember;

/**
 * Opens a member's page (the page loads the member's data itself); queued on TaskExecutor and
 * handed back to the UI thread through MemberListHandler.
 */
class ShowMemberDetailTask implements Runnable {

    final AssMemDetailsActivity activity;
    private final AssociationMember member;

    ShowMemberDetailTask(AssMemDetailsActivity activity, AssociationMember member) {
        this.activity = activity;
        this.member = member;
    }

    @Override
    public void run() {
        this.activity.handler.sendMessage(Message.obtain(this.activity.handler, MemberListHandler.MSG_SHOW_MEMBER, this.member));
    }
}
