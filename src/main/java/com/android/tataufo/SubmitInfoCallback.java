package com.android.tataufo;

import android.content.Intent;
import android.widget.Toast;

import com.android.telvara.BaseActivity;
import com.android.telvara.VerifyPathActivity;

/**
 * Takes the answer of the name step: on success the verification goes on to step two (request
 * 45; its RESULT_OK ends the flow).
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
        this.activity.startActivityForResult(new Intent(this.activity, VerifyPathActivity.class), 45);
    }
}
