package com.android.tataufo;

import com.android.telvara.model.LikeUserInfo;
import com.android.telvara.model.LikeUserInfos;
import com.android.tataufo.util.AppConfig;
import com.android.tataufo.util.HttpUtils;
import com.google.gson.Gson;

/**
 * Loads the next page (20) of users who liked an association post or comment (TaskExecutor
 * job); a short page means all are loaded. The screen's handler gets the number of rows added.
 */
class SigLikeListLoadTask implements Runnable {

    static final int PAGE_SIZE = 20;

    final LikedMemberActivity activity;

    SigLikeListLoadTask(LikedMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        StringBuilder url = new StringBuilder(AppConfig.SERVER_URL).append("/like/list/?");
        if (this.activity.commentId != null) {
            url.append("comment_id=").append(this.activity.commentId);
        } else {
            url.append("sig_activity_id=").append(this.activity.sigActivityId);
        }
        url.append("&page=").append(this.activity.pageIndex).append("&count=").append(PAGE_SIZE);
        final LikeUserInfo[] likes = fetch(url.toString());
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                LikedMemberActivity activity = SigLikeListLoadTask.this.activity;
                int added = 0;
                if (likes != null) {
                    for (LikeUserInfo like : likes) {
                        activity.likeUsers.add(like);
                    }
                    added = likes.length;
                    activity.pageIndex++;
                    activity.loadedAll = likes.length < PAGE_SIZE;
                }
                activity.handler.sendEmptyMessage(added);
            }
        });
    }

    /** GETs a like list; null when the server can't be reached or answers badly. */
    static LikeUserInfo[] fetch(String url) {
        String response = HttpUtils.get(url);
        if (response == null) {
            return null;
        }
        try {
            LikeUserInfos infos = new Gson().fromJson(response, LikeUserInfos.class);
            return infos != null && infos.getLikes() != null ? infos.getLikes() : new LikeUserInfo[0];
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
