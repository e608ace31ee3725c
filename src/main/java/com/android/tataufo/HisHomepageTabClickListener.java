package com.android.tataufo;

import android.view.View;

/**
 * The info / timeline / gallery tabs of the match homepage (the bar and its copy in the list
 * header share the view ids) switch the page to that tab.
 */
class HisHomepageTabClickListener implements View.OnClickListener {

    final HisHomepageEditActivity activity;

    HisHomepageTabClickListener(HisHomepageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.info) {
            this.activity.switchTab(0);
        } else if (id == R.id.timeline) {
            this.activity.switchTab(1);
        } else if (id == R.id.gallery) {
            this.activity.switchTab(2);
        }
    }
}
