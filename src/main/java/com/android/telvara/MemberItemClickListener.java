/*
 * On a tap in the check-in member list, opens FriendHomepageActivity for the member at that
 * position, passing userId, headUrl and sex as extras.
 */
package com.android.telvara;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.android.tataufo.FriendHomepageActivity;
import com.sdk.api.entity.model.MemberRankInfo;

/**
 * A tap on a member who checked in opens that member's page.
 */
class MemberItemClickListener implements AdapterView.OnItemClickListener {

    final AssocCheckInDetailActivity activity;

    MemberItemClickListener(AssocCheckInDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is checked against the activity's members list, so a tap with no matching
        // entry opens nothing; for example, position 5 with 5 members returns.
        if (position < 0 || position >= this.activity.members.size()) {
            return;
        }
        MemberRankInfo member = this.activity.members.get(position);
        Intent intent = new Intent(this.activity, FriendHomepageActivity.class);
        intent.putExtra("intent_user_id", member.userId);
        intent.putExtra("ta_path", member.headUrl);
        intent.putExtra("intent_user_sex", member.sex);
        this.activity.startActivity(intent);
    }
}
