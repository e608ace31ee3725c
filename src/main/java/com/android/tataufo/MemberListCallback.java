/*
 * Receives the ordinary-member list and refills the picker's list in place. It first stops the
 * title bar's loading indicator. A null result shows a toast and keeps the old rows; otherwise the
 * activity's members are replaced by the result and its adapter is refreshed.
 */
package com.android.tataufo;

import android.widget.Toast;

import com.android.telvara.BaseActivity;
import com.android.telvara.model.AssociationMember;

import java.util.ArrayList;

/**
 * Shows the association's ordinary members (handleType 3), from whom an admin is picked.
 */
class MemberListCallback implements BaseActivity.RequestCallback<ArrayList<AssociationMember>> {

    final ChooseFromNormalActivity activity;

    MemberListCallback(ChooseFromNormalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void progressDate(ArrayList<AssociationMember> result) {
        this.activity.titleBar.hideLoading();
        if (result == null) {
            Toast.makeText(this.activity, "成员加载失败，请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        this.activity.members.clear();
        this.activity.members.addAll(result);
        this.activity.memberAdapter.notifyDataSetChanged();
    }
}
