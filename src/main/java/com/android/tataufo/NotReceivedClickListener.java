/*
 * One listener serves both the phone-change and the sign-up screens. The constructor used leaves
 * the other activity null, and onClick branches on which one is set. Each branch asks for the code
 * again and then starts that screen's 120-second countdown on a new thread.
 */
package com.android.tataufo;

import android.view.View;

/**
 * "收不到验证码？": asks for the code again by a voice call, then counts down 120 seconds before
 * it can be asked again.
 */
class NotReceivedClickListener implements View.OnClickListener {

    final ModifyPhoneTwo modifyActivity;
    final NewRegistPhoneActivity registActivity;

    NotReceivedClickListener(ModifyPhoneTwo activity) {
        this.modifyActivity = activity;
        this.registActivity = null;
    }

    NotReceivedClickListener(NewRegistPhoneActivity activity) {
        this.modifyActivity = null;
        this.registActivity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.modifyActivity != null) {
            ModifyPhoneTwo a = this.modifyActivity;
            // A click while a countdown is already running, or while the typed number is invalid,
            // does nothing, so a second countdown thread is not started.
            if (a.callbackRunning || !a.phoneValid) {
                return;
            }
            // With no country selected, the prefix is sent as an empty string.
            String prefix = a.selectedCountry != null ? a.selectedCountry.getTelePrefix() : "";
            a.sendCheckCode(a.phoneEdit.getText().toString().trim(), prefix, 1);
            // The link is made unclickable and the running flag is set before the thread starts,
            // so a repeated click is refused.
            a.notReceivedText.setClickable(false);
            a.callbackSeconds = 120;
            a.callbackRunning = true;
            a.callbackThread = new Thread(a.new CallbackCountdownTask());
            a.callbackThread.start();
        } else {
            NewRegistPhoneActivity a = this.registActivity;
            if (a.voiceRunning || !a.phoneValid) {
                return;
            }
            a.requestCheckCode();
            a.notReceivedView.setClickable(false);
            a.voiceSeconds = 120;
            a.voiceRunning = true;
            a.voiceThread = new Thread(a.new VoiceCountdownTask());
            a.voiceThread.start();
        }
    }
}
