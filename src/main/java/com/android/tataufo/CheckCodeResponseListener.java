/*
 * Handles the answer to the sign-up code request: it hides the progress, reports success or
 * failure in a toast, and on success starts the resend countdown thread.
 */
package com.android.tataufo;

import android.view.View;
import android.widget.Toast;

import com.android.telvara.BaseActivity;

/**
 * Takes the answer of the sign-up code request: once sent, "获取验证码" counts down 60 seconds.
 */
class CheckCodeResponseListener implements BaseActivity.RequestCallback<Object> {

    final NewRegistPhoneActivity activity;

    CheckCodeResponseListener(NewRegistPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void progressDate(Object result) {
        NewRegistPhoneActivity a = this.activity;
        a.checkButtonProgress.setVisibility(View.GONE);
        if (result == null) {
            // On failure the button is enabled again only if the phone number is still valid.
            a.setCheckButtonEnabled(a.phoneValid);
            Toast.makeText(a, "验证码发送失败，请重试", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(a, "验证码已发送", Toast.LENGTH_SHORT).show();
        // A countdown already running is left alone, so a repeated send neither starts a second
        // thread nor resets the 60 seconds.
        if (!a.resendRunning) {
            a.resendSeconds = 60;
            a.resendRunning = true;
            a.setCheckButtonEnabled(false);
            a.resendThread = new Thread(a.new CountdownTask());
            a.resendThread.start();
        }
    }
}
