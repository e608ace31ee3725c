/*
 * Handles the member-list request on the group chat settings screen. It hides the loading
 * indicator, then on null toasts a network hint. Otherwise it replaces the shown members and puts
 * the count in the title.
 */
package com.android.tataufo;

import android.view.View;
import android.widget.Toast;

import com.android.telvara.BaseActivity;
import com.android.telvara.model.AssociationMember;

import java.util.ArrayList;

/**
 * Shows the group's members under the settings.
 */
class GroupMembersLoadListener implements BaseActivity.RequestCallback<ArrayList<AssociationMember>> {

    final GroupChatSettingActivity activity;

    GroupMembersLoadListener(GroupChatSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void progressDate(ArrayList<AssociationMember> result) {
        this.activity.membersProgress.setVisibility(View.GONE);
        if (result == null) {
            Toast.makeText(this.activity, "成员加载失败，请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        // Clearing before adding replaces the list rather than appending to it, so a repeated load
        // does not show members twice.
        this.activity.members.clear();
        this.activity.members.addAll(result);
        this.activity.membersAdapter.notifyDataSetChanged();
        this.activity.membersTitle.setText("群成员 (" + result.size() + ")");
    }
}
