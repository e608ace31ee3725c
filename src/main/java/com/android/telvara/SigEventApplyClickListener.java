package com.android.telvara;

import android.content.Intent;

import com.android.tataufo.ApplyToJoinActivity;
import com.android.tataufo.util.AssociationUtils;

import android.view.View;

/**
 * The button under the event: non-members apply to join the association (request 73),
 * members sign up or cancel their sign-up; an application still waiting does nothing.
 */
class SigEventApplyClickListener implements View.OnClickListener {

    final SigEventDetailActivity activity;

    SigEventApplyClickListener(SigEventDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int state = AssociationUtils.getMemberState(this.activity.associations, this.activity.sigId);
        if (state == 5) {
            return;
        }
        if (state < 0 || state > 5) {
            Intent intent = new Intent(this.activity, ApplyToJoinActivity.class);
            intent.putExtra("associationId", this.activity.sigId);
            this.activity.startActivityForResult(intent, 73);
            return;
        }
        v.setClickable(false);
        // The tasks cast their parameters to String[], so they get an empty String[].
        if (this.activity.signedUp) {
            this.activity.new SigEventCancelTask().execute((Object[]) new String[0]);
        } else {
            this.activity.new SigEventSignupTask().execute((Object[]) new String[0]);
        }
    }
}
