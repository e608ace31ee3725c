/*
 * GETs the association's level endpoint and turns each entry of "levels" into a LevelConfig with
 * four required integers. The message is obtained first and filled only on success. A failed or
 * unparsable answer therefore still sends MSG_RANKING, with arg1 and arg2 at 0 and obj null.
 */
package com.android.tataufo;

import android.os.Message;

import com.android.tataufo.util.AppConfig;
import com.android.tataufo.util.HttpUtils;
import com.remote.api.response.assoc.AssocLevelResponse.Result.LevelConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the association's level, active value and the five level configurations
 * (ThreadPoolManager job); AssocLevelHandler gets MSG_RANKING with arg1 = level, arg2 = active
 * value and obj = the LevelConfig array (null on failure).
 */
class LoadRankingTask implements Runnable {

    final AssocLevelActivity activity;

    LoadRankingTask(AssocLevelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Message msg = Message.obtain(this.activity.handler, AssocLevelHandler.MSG_RANKING);
        String response = HttpUtils.get(AppConfig.SERVER_URL + "/sig/" + this.activity.sigId + "/level/");
        if (response != null) {
            try {
                JSONObject json = new JSONObject(response);
                JSONArray items = json.getJSONArray("levels");
                // The array length follows the answer, whatever number of entries it holds.
                LevelConfig[] levels = new LevelConfig[items.length()];
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    LevelConfig level = new LevelConfig();
                    level.requiredActiveValue = item.getInt("requiredActiveValue");
                    level.requiredMembers = item.getInt("requiredMembers");
                    level.memberLimit = item.getInt("memberLimit");
                    level.adminLimit = item.getInt("adminLimit");
                    levels[i] = level;
                }
                // These fields are read after the loop. If activeValue is missing, arg1 already
                // holds the level when the exception stops the fill, and obj stays null.
                msg.arg1 = json.getInt("currentLevel");
                msg.arg2 = json.getInt("activeValue");
                msg.obj = levels;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        msg.sendToTarget();
    }
}
