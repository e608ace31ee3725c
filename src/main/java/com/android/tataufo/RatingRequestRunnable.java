package com.android.tataufo;

import com.android.tataufo.util.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the user's rating of this fate (score = the stars, flag 0 from the page, 1 from the
 * leave reminder). run() is called on the UI thread, so the request itself goes to a worker
 * thread; the answer is not shown.
 */
class RatingRequestRunnable implements Runnable {

    final HisHomepageEditActivity activity;
    private final int reason;
    private final int flag;

    RatingRequestRunnable(HisHomepageEditActivity activity, int reason, int flag) {
        this.activity = activity;
        this.reason = reason;
        this.flag = flag;
    }

    @Override
    public void run() {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("userid", String.valueOf(this.activity.userId));
        params.put("key", this.activity.userKey);
        params.put("pairid", String.valueOf(this.activity.pairId));
        params.put("matchid", String.valueOf(this.activity.matchId));
        params.put("score", String.valueOf(this.reason));
        params.put("flag", String.valueOf(this.flag));
        new Thread() {
            public void run() {
                HttpUtils.post("http://www.service.example/index.php/mobile/data/rate_match", params);
            }
        }.start();
    }
}
