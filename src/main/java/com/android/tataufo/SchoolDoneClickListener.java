/*
 * Builds the register request with the password sent only as its MD5 hash. The reply is handled in
 * three ways: no reply, a result other than ok with its error text, or ok, which signs in.
 */
package com.android.tataufo;

import android.view.View;
import android.widget.Toast;

import com.android.telvara.BaseActivity;
import com.android.telvara.model.SimpleResult;
import com.android.tataufo.model.Request;
import com.android.tataufo.parser.ResultParser;

import java.util.HashMap;
import java.util.Map;

/**
 * "完成": creates the account with the phone step's number, password and code and the chosen
 * school and sex, then signs in with it (LoginResponseListener).
 */
class SchoolDoneClickListener implements View.OnClickListener {

    final NewRegistSchoolActivity activity;

    SchoolDoneClickListener(NewRegistSchoolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Declared final so the callback can pass the same number to login after the server
        // answers.
        final String mobile = this.activity.getIntent().getStringExtra("mobile");
        // String.valueOf turns a missing password extra into the text "null" before hashing, so
        // this line cannot throw on a missing extra.
        final String md5pwd = CheckPasswordTask.md5(String.valueOf(this.activity.getIntent().getStringExtra("password")));
        String prefix = this.activity.getSavedPrefix();
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", String.valueOf(mobile));
        params.put("md5pwd", md5pwd);
        params.put("code", String.valueOf(this.activity.getIntent().getStringExtra("code")));
        // A missing prefix is sent as an empty string rather than left out.
        params.put("prefix", prefix != null ? prefix : "");
        params.put("university", this.activity.school);
        params.put("sex", String.valueOf(this.activity.sex));
        Request<SimpleResult> request = new Request<SimpleResult>("http://www.service.example/index.php/mobile/data/phone_register",
                params, new ResultParser<SimpleResult>(SimpleResult.class));
        this.activity.getDataFromServer(request, new BaseActivity.RequestCallback<SimpleResult>() {
            public void progressDate(SimpleResult result) {
                // null means no usable reply. A result that is not exactly ok shows the server's
                // errinfo, or a generic failure text when that is null.
                if (result == null) {
                    Toast.makeText(SchoolDoneClickListener.this.activity, "注册失败，请检查网络", Toast.LENGTH_SHORT).show();
                } else if (!"ok".equals(result.getResult())) {
                    Toast.makeText(SchoolDoneClickListener.this.activity,
                            result.getErrinfo() != null ? result.getErrinfo() : "注册失败", Toast.LENGTH_SHORT).show();
                } else {
                    // Login reuses the hashed password built above, not the plain one.
                    SchoolDoneClickListener.this.activity.login(mobile, md5pwd);
                }
            }
        }, "正在注册...");
    }
}
