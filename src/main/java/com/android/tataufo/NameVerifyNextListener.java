/*
 * Forwards each click to NameVerifyActivity.submitInfo; this listener keeps no state and checks
 * nothing itself.
 */
package com.android.tataufo;

import android.view.View;

/**
 * "下一步": sends the name, nickname and birthday.
 */
class NameVerifyNextListener implements View.OnClickListener {

    final NameVerifyActivity activity;

    NameVerifyNextListener(NameVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.submitInfo();
    }
}
