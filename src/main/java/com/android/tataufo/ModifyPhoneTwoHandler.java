/*
 * Updates the number-change screen on the UI thread. Codes 0 and 1 only render the resendSeconds
 * and callbackSeconds values kept on the activity, ending each countdown at zero or below. Codes 2
 * and 3 report the attempt to send a code, and codes 4 and 5 report the number change itself.
 */
package com.android.tataufo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

/**
 * Step two's handler: 0 ticks the 60-second resend countdown, 1 the 120-second voice-call
 * countdown; the answers of SendCodeCallback and PhoneStatusCallback.
 */
class ModifyPhoneTwoHandler extends Handler {

    static final int MSG_CODE_SENT = 2;
    static final int MSG_CODE_FAILED = 3;
    static final int MSG_MODIFIED = 4;
    static final int MSG_MODIFY_FAILED = 5;

    final ModifyPhoneTwo activity;

    ModifyPhoneTwoHandler(ModifyPhoneTwo activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        ModifyPhoneTwo a = this.activity;
        switch (msg.what) {
        case 0:
            // resendSeconds is only read here, never lowered. At zero or below the button reads
            // "重新获取" and is enabled only if the phone number is valid.
            if (a.resendSeconds <= 0) {
                a.resendRunning = false;
                a.checkButton.setText("重新获取");
                a.setCheckButtonEnabled(a.phoneValid);
            } else {
                a.checkButton.setText(a.resendSeconds + "秒后重发");
            }
            break;
        case 1:
            // Same pattern for the second countdown: at zero or below the "收不到验证码？" text becomes
            // clickable again.
            if (a.callbackSeconds <= 0) {
                a.callbackRunning = false;
                a.notReceivedText.setText("收不到验证码？");
                a.notReceivedText.setClickable(true);
            } else {
                a.notReceivedText.setText(a.callbackSeconds + "秒后可再次获取语音验证码");
            }
            break;
        case MSG_CODE_SENT:
            a.checkButtonProgress.setVisibility(View.GONE);
            // arg1 0 disables the button and starts a 60-second resend countdown on a new thread.
            // Any other arg1 only shows the voice-call toast and starts no countdown.
            if (msg.arg1 == 0) {
                Toast.makeText(a, "验证码已发送", Toast.LENGTH_SHORT).show();
                a.resendSeconds = 60;
                a.resendRunning = true;
                a.setCheckButtonEnabled(false);
                a.resendThread = new Thread(a.new ResendCountdownTask());
                a.resendThread.start();
            } else {
                Toast.makeText(a, "请留意来电，语音播报验证码", Toast.LENGTH_SHORT).show();
            }
            break;
        case MSG_CODE_FAILED:
            a.checkButtonProgress.setVisibility(View.GONE);
            // After a failure the button is enabled again only if the number is valid and no
            // resend countdown is still running.
            a.setCheckButtonEnabled(a.phoneValid && !a.resendRunning);
            Toast.makeText(a, msg.obj != null ? (String) msg.obj : "验证码发送失败，请重试", Toast.LENGTH_SHORT).show();
            break;
        case MSG_MODIFIED: {
            a.closeProgressDialog();
            // Both countdown flags are cleared before the screen is left.
            a.resendRunning = false;
            a.callbackRunning = false;
            SharedPreferences.Editor editor = a.prefs.edit();
            editor.putString("telephone", a.phoneNumber);
            // commit writes synchronously, so the new number is stored before ModifyPhoneThree
            // starts.
            editor.commit();
            a.startActivity(new Intent(a, ModifyPhoneThree.class));
            a.finish();
            break;
        }
        case MSG_MODIFY_FAILED:
            a.closeProgressDialog();
            Toast.makeText(a, msg.obj != null ? (String) msg.obj : "修改失败，请检查验证码", Toast.LENGTH_SHORT).show();
            break;
        default:
            break;
        }
    }
}
