package com.android.tataufo;

import android.content.Intent;
import android.view.View;
import android.content.Context;

/**
 * "进入新世界" leaves the guide: to the main tabs when signed in, else to sign-in.
 */
class GotoNewWorldClickListener implements View.OnClickListener {

    final NewVersionActivity activity;

    GotoNewWorldClickListener(NewVersionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        long userId = this.activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getLong("userid", -100);
        Class<?> next = userId != -100 ? MainTabActivity.class : LoginActivity.class;
        this.activity.startActivity(new Intent(this.activity, next));
        this.activity.finish();
    }
}
