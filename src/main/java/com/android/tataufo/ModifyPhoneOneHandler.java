/*
 * Closes the progress dialog, then acts on the password check result in msg.what. Code 1 replaces
 * this screen with ModifyPhoneTwo. Code 0 shows the server's reason, or a default text, and clears
 * the password field. Any other code is treated as a network failure.
 */
package com.android.tataufo;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Takes CheckPasswordTask's answer: a right password goes on to step two.
 */
class ModifyPhoneOneHandler extends Handler {

    final ModifyPhoneOne activity;

    ModifyPhoneOneHandler(ModifyPhoneOne activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        this.activity.closeProgressDialog();
        switch (msg.what) {
        case 1:
            this.activity.startActivity(new Intent(this.activity, ModifyPhoneTwo.class));
            // Finishing here removes step one from the back stack, so back from step two does not
            // return to it.
            this.activity.finish();
            break;
        case 0:
            Toast.makeText(this.activity, msg.obj != null ? (String) msg.obj : "密码错误", Toast.LENGTH_SHORT).show();
            this.activity.passwordEdit.setText("");
            break;
        default:
            Toast.makeText(this.activity, "网络不给力，请检查网络连接", Toast.LENGTH_SHORT).show();
            break;
        }
    }
}
