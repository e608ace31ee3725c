package com.android.tataufo;

import android.content.Intent;
import android.view.View;

/**
 * Opens the step that the verify banner asks for: the mail activation when showVerifyBanner
 * marked it (-3), else the identity verification from its first step (name and portrait, 1/3).
 */
class ErrorBannerClickListener implements View.OnClickListener {

    final NewFatesActivity activity;

    ErrorBannerClickListener(NewFatesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        if (this.activity.lastVerify == -3) {
            intent = new Intent(this.activity, VerifyByEmailActivity.class);
        } else {
            intent = new Intent(this.activity, NameVerifyActivity.class);
        }
        this.activity.startActivity(intent);
    }
}
