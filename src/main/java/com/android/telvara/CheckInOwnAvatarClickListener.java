/*
 * Opens MyHomepageEditActivity from the check-in detail screen with a plain intent that carries no
 * extras, whichever avatar click this listener is attached to.
 */
package com.android.telvara;

import android.content.Intent;
import android.view.View;

import com.android.tataufo.MyHomepageEditActivity;

/**
 * The user's own avatar opens the user's own page.
 */
class CheckInOwnAvatarClickListener implements View.OnClickListener {

    final AssocCheckInDetailActivity activity;

    CheckInOwnAvatarClickListener(AssocCheckInDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.startActivity(new Intent(this.activity, MyHomepageEditActivity.class));
    }
}
