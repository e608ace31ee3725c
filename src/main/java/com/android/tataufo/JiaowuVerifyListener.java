package com.android.tataufo;

import android.app.Activity;
import android.widget.Toast;

import com.android.telvara.BaseActivity;
import com.android.telvara.model.SimpleResult;

/**
 * Takes the answer of the school account check: on "ok" the verification is under way and the
 * screen closes with RESULT_OK; otherwise the server's message is shown.
 */
class JiaowuVerifyListener implements BaseActivity.RequestCallback<SimpleResult> {

    final JiaowuAccountActivity activity;

    JiaowuVerifyListener(JiaowuAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void progressDate(SimpleResult result) {
        if (result == null) {
            Toast.makeText(this.activity, "网络不给力，请检查网络连接", Toast.LENGTH_SHORT).show();
        } else if ("ok".equals(result.getResult())) {
            Toast.makeText(this.activity, "提交成功，请等待认证", Toast.LENGTH_SHORT).show();
            this.activity.setResult(Activity.RESULT_OK);
            this.activity.finish();
        } else {
            Toast.makeText(this.activity, result.getErrinfo() != null ? result.getErrinfo() : "认证失败", Toast.LENGTH_SHORT).show();
        }
    }
}
