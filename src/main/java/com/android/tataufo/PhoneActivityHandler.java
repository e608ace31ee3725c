/*
 * Runs the sign-up countdown labels. Each message redraws one label from the activity's current
 * counter, and a counter at zero or below ends its countdown.
 */
package com.android.tataufo;

import android.os.Handler;
import android.os.Message;

/**
 * Sign-up's countdowns: 0 ticks the 60-second resend wait, 1 the 120-second voice-call wait.
 */
class PhoneActivityHandler extends Handler {

    final NewRegistPhoneActivity activity;

    PhoneActivityHandler(NewRegistPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        NewRegistPhoneActivity a = this.activity;
        switch (msg.what) {
        case 0:
            // When the resend wait runs out, the running flag is cleared and the button is enabled
            // only if the number is still valid.
            if (a.resendSeconds <= 0) {
                a.resendRunning = false;
                a.checkButtonText.setText("重新获取");
                a.setCheckButtonEnabled(a.phoneValid);
            } else {
                a.checkButtonText.setText(a.resendSeconds + "秒后重发");
            }
            break;
        case 1:
            // When the voice wait runs out, the link becomes clickable again, undoing the
            // disabling done by NotReceivedClickListener.
            if (a.voiceSeconds <= 0) {
                a.voiceRunning = false;
                a.notReceivedView.setText("收不到验证码？");
                a.notReceivedView.setClickable(true);
            } else {
                a.notReceivedView.setText(a.voiceSeconds + "秒后可再次获取语音验证码");
            }
            break;
        default:
            break;
        }
    }
}
