/*
 * Runs on the UI thread with the raw answer of the sign-up request. It finds the owning screen
 * through SigEventFetchResultRunnable.outer and re-enables the apply button. It then either shows
 * a failure toast or builds an attender for the current user and passes it to updateSignup. isOk
 * decides success from the JSON text.
 */
package com.android.telvara;

import android.widget.Toast;

import com.android.tataufo.model.SigEventAttender;
import com.android.tataufo.util.UserSession;

import org.json.JSONObject;
import android.content.Context;

/**
 * Takes the answer of signing up (SigEventSignupTask): the user joins the attenders.
 */
class SigEventSignupResultRunnable implements Runnable {

    final SigEventDetailActivity.SigEventSignupTask task;
    private final String result;

    SigEventSignupResultRunnable(SigEventDetailActivity.SigEventSignupTask task, String result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        SigEventDetailActivity activity = SigEventFetchResultRunnable.outer(this.task);
        // When outer gives no screen, nothing is re-enabled or shown.
        if (activity == null) {
            return;
        }
        // Re-enabled before the outcome is checked, so the button works again after a failure too.
        activity.applyButton.setClickable(true);
        if (!SigEventSignupResultRunnable.isOk(this.result)) {
            Toast.makeText(activity, "报名失败，请重试", Toast.LENGTH_SHORT).show();
            return;
        }
        SigEventAttender me = new SigEventAttender();
        me.setUserid(activity.userId);
        me.setAvatar(UserSession.getPhotoUrl(activity));
        // Sex comes from the stored profile and defaults to 1 when none is saved.
        me.setSex(activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getInt("intent_user_sex", 1));
        activity.updateSignup(me, true);
        Toast.makeText(activity, "报名成功", Toast.LENGTH_SHORT).show();
    }

    /** An answer counts as done when its result is "ok" or its code is not negative. */
    static boolean isOk(String result) {
        if (result == null) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(result);
            // Either test is enough. {"result":"ok"} passes, and so does {"code":0}. {"code":-2}
            // fails, and so does an answer with neither key, because code then defaults to -1.
            return "ok".equals(json.optString("result")) || json.optInt("code", -1) >= 0;
        } catch (Exception e) {
            // Text that is not a JSON object counts as a failure instead of throwing.
            return false;
        }
    }
}
