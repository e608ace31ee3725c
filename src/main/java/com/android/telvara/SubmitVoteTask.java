/*
 * Runs on a worker thread. It turns the screen's vote options into a JSON array and posts it with
 * the other vote fields, sending the picture list as a multipart upload. It then reads result and
 * errinfo from the JSON answer. The outcome is handed to a UI-thread Runnable through final
 * copies; that Runnable closes the progress dialog and shows a toast in every case.
 */
package com.android.telvara;

import android.app.Activity;
import android.widget.Toast;

import com.android.tataufo.util.AppConfig;
import com.android.tataufo.util.HttpUtils;
import com.android.tataufo.util.UserSession;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Publishes the vote (TaskExecutor job): subject, options, end time and anonymity, with the
 * chosen pictures as files. On success the screen closes with RESULT_OK.
 */
class SubmitVoteTask implements Runnable {

    final CreateSigVoteActivity activity;
    private final String content;

    SubmitVoteTask(CreateSigVoteActivity activity, String content) {
        this.activity = activity;
        this.content = content;
    }

    @Override
    public void run() {
        boolean ok = false;
        String info = null;
        try {
            JSONArray items = new JSONArray();
            // A null voteItems sends an empty array, "[]".
            if (this.activity.voteItems != null) {
                for (int i = 0; i < this.activity.voteItems.length; i++) {
                    JSONObject item = new JSONObject();
                    // e.g. options (3, "Yes") and (4, "No") become
                    // [{"id":3,"title":"Yes"},{"id":4,"title":"No"}].
                    item.put("id", this.activity.voteItems[i].id);
                    item.put("title", this.activity.voteItems[i].content);
                    items.put(item);
                }
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("userid", String.valueOf(UserSession.getUserId(this.activity)));
            params.put("key", UserSession.getKey(this.activity));
            params.put("sigId", String.valueOf(this.activity.intentExtra));
            params.put("voteSubject", this.content);
            params.put("voteItems", items.toString());
            params.put("voteEndtime", String.valueOf(this.activity.endTimeSeconds));
            // Anonymity goes out as "1" or "0", read from the checkbox state on this worker
            // thread.
            params.put("voteAnonymous", this.activity.anonymousButton.isChecked() ? "1" : "0");
            String response = HttpUtils.multipleFileUpload(AppConfig.SERVER_URL + "/sig/vote/new/", params, this.activity.bitmapList);
            if (response != null) {
                JSONObject json = new JSONObject(response);
                ok = "ok".equals(json.optString("result"));
                // errinfo stays null when absent, so the generic failure text is used.
                info = json.optString("errinfo", null);
            }
        } catch (Exception e) {
            // Any exception while building, sending or parsing leaves ok false, so the failure
            // toast still appears.
            e.printStackTrace();
        }
        // Copied into finals because the anonymous Runnable may only capture final locals.
        final boolean success = ok;
        final String message = info;
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                SubmitVoteTask.this.activity.closeProgressDialog();
                if (success) {
                    Toast.makeText(SubmitVoteTask.this.activity, "投票发布成功", Toast.LENGTH_SHORT).show();
                    // RESULT_OK is set before finish so the calling screen receives it.
                    SubmitVoteTask.this.activity.setResult(Activity.RESULT_OK);
                    SubmitVoteTask.this.activity.finish();
                } else {
                    // The server's errinfo, when present, is shown instead of the generic network
                    // message.
                    Toast.makeText(SubmitVoteTask.this.activity, message != null ? message : "发布失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
