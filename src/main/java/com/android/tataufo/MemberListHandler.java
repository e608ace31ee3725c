/*
 * Runs on the activity's thread and handles two message codes. The loaded member list is sorted by
 * permission into admins and others, then rebuilt as one sectioned list plus a map keyed "admin"
 * and "member", and both adapters are notified. A member object instead opens that member's
 * homepage.
 */
package com.android.tataufo;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.telvara.model.AssociationMember;

import java.util.ArrayList;

/**
 * Takes the member list from LoadMembersTask: admins (permission 0-2) go under adminHeader,
 * the other members (3, 4) under memberHeader, each header counting its rows. Also opens a member's page for
 * ShowMemberDetailTask.
 */
class MemberListHandler extends Handler {

    /**
     * Message code for opening a member's homepage; the AssociationMember travels in msg.obj.
     */
    static final int MSG_SHOW_MEMBER = 0x502;

    final AssMemDetailsActivity activity;

    MemberListHandler(AssMemDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Hidden before the switch, so the progress goes away for every message, including a
        // failed load or an unknown code.
        this.activity.titleWidget.hideProgress();
        switch (msg.what) {
        case LoadMembersTask.MSG_MEMBERS: {
            ArrayList<AssociationMember> loaded = (ArrayList<AssociationMember>) msg.obj;
            if (loaded == null) {
                Toast.makeText(this.activity, "成员加载失败，请检查网络", Toast.LENGTH_SHORT).show();
                // On a null list the members and the map are left untouched, so the screen keeps
                // showing the previous load.
                return;
            }
            ArrayList<AssociationMember> admins = new ArrayList<AssociationMember>();
            ArrayList<AssociationMember> others = new ArrayList<AssociationMember>();
            for (AssociationMember member : loaded) {
                int permission = member.getPermission();
                // Permissions 0 to 2 go to admins, 3 and 4 go to others, and anything below 0 or
                // above 4 is dropped. For example, permissions [1, 3, -1, 4] give admins [1] and
                // others [3, 4], and the -1 entry appears in neither.
                if (permission == 0 || permission == 1 || permission == 2) {
                    admins.add(member);
                } else if (permission < 0 || permission > 4) {
                    // applicants, refused and removed users (-1, 5-7) are not members
                } else {
                    others.add(member);
                }
            }
            this.activity.members.clear();
            this.activity.membersByGroup.clear();
            // Header sizes are set even for an empty group, but a header goes into members only
            // when its group has rows, so an empty group shows no header.
            this.activity.adminHeader.setSize(admins.size());
            this.activity.memberHeader.setSize(others.size());
            if (!admins.isEmpty()) {
                this.activity.members.add(this.activity.adminHeader);
                this.activity.members.addAll(admins);
            }
            if (!others.isEmpty()) {
                this.activity.members.add(this.activity.memberHeader);
                this.activity.members.addAll(others);
            }
            // Both keys are put on every load, possibly with empty lists, so the map never keeps a
            // group from an earlier load.
            this.activity.membersByGroup.put("admin", admins);
            this.activity.membersByGroup.put("member", others);
            this.activity.memberAdapter.notifyDataSetChanged();
            this.activity.visitMemberAdapter.notifyDataSetChanged();
            break;
        }
        case MSG_SHOW_MEMBER: {
            AssociationMember member = (AssociationMember) msg.obj;
            Intent intent = new Intent(this.activity, FriendHomepageActivity.class);
            intent.putExtra("intent_user_id", member.getUserid());
            intent.putExtra("ta_path", member.getHeadUrl());
            intent.putExtra("intent_user_sex", member.getSex());
            this.activity.startActivity(intent);
            break;
        }
        default:
            break;
        }
    }
}
