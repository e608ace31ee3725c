/*
 * Opens a single-choice height popup bottom-centre over llLayout, with a y offset of minus the
 * screen height, and marks the page as changed.
 */
package com.android.telvara;

import com.android.tataufo.SlefInfoEditActivity;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.android.tataufo.util.Util;

class HeightClickListener implements View.OnClickListener {

    final SlefInfoEditActivity activity;

    HeightClickListener(final SlefInfoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        PopupWindow pop = Util.showSinglePopup(activity, activity.height, activity.heights, activity.screenwidth, activity.screenheight);
        int[] location = new int[2];
        activity.llLayout.getLocationOnScreen(location);
        pop.showAtLocation(activity.llLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, -activity.screenheight);
        // Marked when the popup opens, whether or not a height is then chosen.
        activity.thisPageChanged = true;
    }
}
