/*
 * Handles the result message of adding an admin. A what of 1 means success, with the member in
 * obj; it becomes the activity result and the screen closes. Any other what shows a failure toast
 * and leaves the screen open for another try.
 */
package com.android.tataufo;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.telvara.model.AssociationMember;

/**
 * Takes AddAdminTask's answer: the new admin goes back to the caller ("associationMember",
 * also as "currentMem") and the screen closes.
 */
class ChooseFromNormalHandler extends Handler {

    final ChooseFromNormalActivity activity;

    ChooseFromNormalHandler(ChooseFromNormalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1) {
            Toast.makeText(this.activity, "操作失败，请重试", Toast.LENGTH_SHORT).show();
            return;
        }
        // The same member is put under two keys, so a caller can read it under either one.
        AssociationMember member = (AssociationMember) msg.obj;
        Intent data = new Intent();
        data.putExtra("associationMember", member);
        data.putExtra("currentMem", member);
        this.activity.setResult(Activity.RESULT_OK, data);
        this.activity.finish();
    }
}
