package com.android.tataufo;

import com.android.telvara.model.LikeUserInfo;
import com.android.tataufo.util.AppConfig;

/**
 * Loads everyone who liked the item at once ({"likes":[...]}, the same shape as a feed item's
 * likes); the screen's handler gets the number of rows added.
 */
class LikeListLoadThread extends Thread {

    final LikedMemberActivity activity;

    LikeListLoadThread(LikedMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final LikeUserInfo[] likes = SigLikeListLoadTask.fetch(AppConfig.SERVER_URL + "/like/list/?activity_id=" + this.activity.activityId);
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                LikedMemberActivity activity = LikeListLoadThread.this.activity;
                activity.titleBar.hideProgress();
                int added = 0;
                if (likes != null) {
                    activity.likeUsers.clear();
                    for (LikeUserInfo like : likes) {
                        activity.likeUsers.add(like);
                    }
                    added = likes.length;
                    activity.loadedAll = true;
                }
                activity.handler.sendEmptyMessage(added);
            }
        });
    }
}
