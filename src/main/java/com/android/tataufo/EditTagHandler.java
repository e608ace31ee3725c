/*
 * Applies EditTagSaveTask's message: msg.what 1 means saved, and any other value shows a network
 * failure and keeps the screen open so the user can try again.
 */
package com.android.tataufo;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes EditTagSaveTask's answer: the association carries its new tags back to the caller
 * ("curAssociation") and the screen closes.
 */
class EditTagHandler extends Handler {

    final EditTagActivity activity;

    EditTagHandler(EditTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Closed before the outcome check, so the dialog goes away on failure as well.
        this.activity.closeProgressDialog();
        if (msg.what != 1) {
            Toast.makeText(this.activity, "保存失败，请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        List<String> tags = (List<String>) msg.obj;
        // Copied into an ArrayList, with null turned into an empty list, before the association is
        // returned.
        this.activity.association.setTag(tags != null ? new ArrayList<String>(tags) : new ArrayList<String>());
        Intent data = new Intent();
        data.putExtra("curAssociation", this.activity.association);
        this.activity.setResult(Activity.RESULT_OK, data);
        this.activity.finish();
    }
}
