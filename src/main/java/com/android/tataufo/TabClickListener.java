/*
 * Maps a tapped tab view to an index (info 0, timeline 1, gallery 2) and passes it to whichever of
 * three homepage activities built the listener. Each constructor sets exactly one activity field
 * and leaves the others null, and onClick picks its target by checking which field is set.
 */
package com.android.tataufo;

import android.view.View;

/**
 * The info / timeline / gallery tabs of a homepage (the bar and its copy in the list header
 * share the view ids) switch the page to that tab.
 */
class TabClickListener implements View.OnClickListener {

    final ChatHomepageActivity chatHomepageActivity;
    final FriendHomepageActivity friendHomepageActivity;
    final HisHomepageEditActivity hisHomepageActivity;

    TabClickListener(ChatHomepageActivity activity) {
        this.chatHomepageActivity = activity;
        this.friendHomepageActivity = null;
        this.hisHomepageActivity = null;
    }

    TabClickListener(FriendHomepageActivity activity) {
        this.chatHomepageActivity = null;
        this.friendHomepageActivity = activity;
        this.hisHomepageActivity = null;
    }

    TabClickListener(HisHomepageEditActivity activity) {
        this.chatHomepageActivity = null;
        this.friendHomepageActivity = null;
        this.hisHomepageActivity = activity;
    }

    @Override
    public void onClick(View v) {
        int tab;
        int id = v.getId();
        if (id == R.id.info) {
            tab = 0;
        } else if (id == R.id.timeline) {
            tab = 1;
        } else if (id == R.id.gallery) {
            tab = 2;
        } else {
            // Any other view id returns before a target is chosen, so attaching this listener to a
            // view outside the tab set has no effect.
            return;
        }
        if (this.chatHomepageActivity != null) {
            this.chatHomepageActivity.switchMode(tab);
        } else if (this.friendHomepageActivity != null) {
            this.friendHomepageActivity.switchTab(tab);
        } else {
            // Only the HisHomepageEditActivity constructor leaves both earlier fields null, so
            // this field is set whenever this branch runs.
            this.hisHomepageActivity.switchTab(tab);
        }
    }
}
