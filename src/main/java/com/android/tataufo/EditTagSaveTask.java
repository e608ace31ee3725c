/*
 * Posts the editable tags to the association update endpoint and sends the outcome to the
 * activity's handler. The message's what is 1 only when the reply parses as JSON whose result is
 * "ok", otherwise 0; the tags ride along as obj either way.
 */
package com.android.tataufo;

import android.os.Message;

import com.android.tataufo.util.ApiUrls;
import com.android.tataufo.util.HttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import android.content.Context;

/**
 * Saves the association's tags (the association update request, handleType 2, as the
 * description uses handleType 1); EditTagHandler gets what 1 with the tags on success.
 */
class EditTagSaveTask implements Runnable {

    final EditTagActivity activity;

    EditTagSaveTask(EditTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        List<String> tags = this.activity.getEditableTags();
        android.content.SharedPreferences sp = this.activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        Map<String, String> params = new HashMap<String, String>();
        // -100 is the fallback when no userid is stored in "userinfo".
        params.put("userid", String.valueOf(sp.getLong("userid", -100)));
        params.put("associationId", this.activity.association.getId());
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("handleType", "2");
        params.put("tags", this.activity.toJsonString(tags));
        String response = HttpUtils.post(ApiUrls.UPDATE_ASSOCIATION, params);
        boolean ok = false;
        if (response != null) {
            try {
                // A null reply, unparsable JSON or any other result value leaves ok false.
                ok = "ok".equals(new JSONObject(response).optString("result"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Message.obtain(this.activity.handler, ok ? 1 : 0, tags).sendToTarget();
    }
}
