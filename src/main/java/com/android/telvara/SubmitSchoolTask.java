/*
 * Runs on a worker thread to save the school being edited on the add-school screen. run calls the
 * static post, reports the outcome to an optional callback and then messages the screen's handler.
 * post first pulls the form fields into activity.schoolInfo and sends them with the stored user id
 * and key. On success it copies any id the server returns back into that same object.
 */
package com.android.telvara;

import android.content.SharedPreferences;
import android.os.Message;

import com.android.telvara.model.SchoolInfo;
import com.android.tataufo.util.ApiUrls;
import com.android.tataufo.util.CommonUtils;
import com.android.tataufo.util.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import android.content.Context;

/**
 * Saves the school being edited (TaskExecutor job): the answer goes to the screen's
 * SchoolHandler as MSG_SAVED or MSG_FAILED.
 */
class SubmitSchoolTask implements Runnable {

    final AddSchoolActivity activity;
    final CommonUtils.Callback callback;

    SubmitSchoolTask(AddSchoolActivity activity, CommonUtils.Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The callback is told before the handler message is queued, and both happen on the worker
        // thread.
        boolean ok = post(this.activity);
        if (this.callback != null) {
            this.callback.onResult(ok);
        }
        this.activity.handler.sendEmptyMessage(ok ? SchoolHandler.MSG_SAVED : SchoolHandler.MSG_FAILED);
    }

    /**
     * Posts the screen's school (filled from its fields) and takes the id the server gives a new
     * entry. Returns whether the server answered "ok".
     */
    static boolean post(AddSchoolActivity activity) {
        // Must come first, because schoolInfo only holds what the fields held at this moment.
        activity.fillSchoolInfo();
        SchoolInfo info = activity.schoolInfo;
        SharedPreferences sp = activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        Map<String, String> params = new HashMap<String, String>();
        // A missing stored user id is sent as -100 and a missing key as an empty string, and the
        // request is still made.
        params.put("userid", String.valueOf(sp.getLong("userid", -100)));
        params.put("key", sp.getString("userkey", ""));
        params.put("id", String.valueOf(info.getId()));
        params.put("university", info.getUniversity());
        params.put("degree", String.valueOf(info.getDegree()));
        params.put("category", String.valueOf(info.getCategory()));
        params.put("major", info.getMajor());
        params.put("admyear", String.valueOf(info.getAdmyear()));
        params.put("graduateyear", String.valueOf(info.getGraduateyear()));
        // The flag goes out as the text "true" or "false".
        params.put("is_default", String.valueOf(info.isIs_default()));
        String response = HttpUtils.post(ApiUrls.SUBMIT_SCHOOL_URL, params);
        // A null response counts as a failure without any parsing.
        if (response == null) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(response);
            if (!"ok".equals(json.optString("result"))) {
                return false;
            }
            // The id is only overwritten when the answer carries one. If it is not a number,
            // getInt throws and the catch returns false even though result was "ok".
            if (json.has("id")) {
                info.setId(json.getInt("id"));
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
