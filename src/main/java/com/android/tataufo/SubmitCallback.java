package com.android.tataufo;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.android.telvara.BaseActivity;

import org.json.JSONObject;

/**
 * Takes the answer of saving the association's changes: on success the association is loaded
 * again (FetchCallback) so the caller gets what the server holds; a refusal shows its reason.
 */
class SubmitCallback implements BaseActivity.RequestCallback<Object> {

    final ModifyAssociationActivity activity;

    SubmitCallback(ModifyAssociationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void progressDate(Object result) {
        if (result == null) {
            this.activity.closeProgressDialog();
            Toast.makeText(this.activity, "提交失败，请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        if (result instanceof JSONObject && !"ok".equals(((JSONObject) result).optString("result"))) {
            Toast.makeText(this.activity, ((JSONObject) result).optString("errinfo"), Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this.activity, "提交成功", Toast.LENGTH_SHORT).show();
        this.activity.hasChanges = false;
        this.activity.setResult(Activity.RESULT_OK, new Intent().putExtra("curAssociation", this.activity.association));
        this.activity.fetchAssociation();
    }
}
