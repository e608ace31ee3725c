package com.android.tataufo;

import android.content.Intent;
import android.widget.Toast;

import com.android.telvara.BaseActivity;
import com.android.telvara.VerifyPathActivity;

import org.json.JSONObject;

/**
 * Takes the answer of the name step: on success the verification goes on to step two (request
 * 45; its RESULT_OK ends the flow); a refusal shows its reason.
 */
class SubmitInfoCallback implements BaseActivity.RequestCallback<Object> {

    final NameVerifyActivity activity;

    SubmitInfoCallback(NameVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void progressDate(Object result) {
        if (result == null) {
            Toast.makeText(this.activity, "提交失败，请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        if (result instanceof JSONObject && !"ok".equals(((JSONObject) result).optString("result"))) {
            Toast.makeText(this.activity, ((JSONObject) result).optString("errinfo"), Toast.LENGTH_SHORT).show();
            return;
        }
        this.activity.startActivityForResult(new Intent(this.activity, VerifyPathActivity.class), 45);
    }
}
