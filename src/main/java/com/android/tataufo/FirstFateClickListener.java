/*
 * Opens HisHomepageEditActivity for fate card 0. openFate also serves the other card listeners and
 * passes the match's ids, avatar URL and sex along with the viewer's own id and key.
 */
package com.android.tataufo;

import android.content.Intent;
import android.view.View;

import com.android.tataufo.model.MatchInfo;
import com.android.tataufo.util.AppConfig;

/**
 * Opens the homepage of the first fate card's match.
 */
class FirstFateClickListener implements View.OnClickListener {

    final NewFatesActivity activity;

    FirstFateClickListener(NewFatesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        openFate(this.activity, 0);
    }

    /** Shared by the four card listeners; does nothing when that card has no match. */
    static void openFate(NewFatesActivity activity, int index) {
        MatchInfo[] matches = activity.matches;
        // Example: with two matches, index 3 returns here, and so does any index when matches is
        // still null.
        if (matches == null || matches.length <= index) {
            return;
        }
        MatchInfo match = matches[index];
        Intent intent = new Intent(activity, HisHomepageEditActivity.class);
        intent.putExtra("intent_matchid", match.getMatchid());
        intent.putExtra("intent_pairid", match.getUserid());
        // Avatar URLs are built as the host, a slash, then the stored path.
        intent.putExtra("avatar_url", AppConfig.AVATAR_HOST + "/" + match.getAvatarurl());
        intent.putExtra("intent_user_id", activity.userId);
        intent.putExtra("intent_user_key", activity.userKey);
        intent.putExtra("intent_user_sex", match.getSex());
        activity.startActivity(intent);
    }
}
