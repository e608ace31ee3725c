package com.android.telvara;

import android.content.Intent;
import android.view.View;

import com.android.tataufo.MyHomepageEditActivity;

/**
 * The user's own avatar opens the user's own page.
 */
class AvatarClickListener2 implements View.OnClickListener {

    final AssocCheckInDetailActivity activity;

    AvatarClickListener2(AssocCheckInDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.startActivity(new Intent(this.activity, MyHomepageEditActivity.class));
    }
}
