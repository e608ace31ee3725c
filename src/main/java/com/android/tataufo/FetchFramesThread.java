package com.android.tataufo;

import com.android.tataufo.model.ShopFrame;
import com.android.tataufo.util.UserSession;

import java.util.ArrayList;

/**
 * Reads the frame series the user has taken into use again and adds those the screen does not
 * list yet, then closes the progress dialog.
 */
class FetchFramesThread extends Thread {

    final ChooseFrameActivity activity;

    FetchFramesThread(ChooseFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final ArrayList<ShopFrame> saved = UserSession.getSavedFrames(this.activity);
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                for (ShopFrame frame : saved) {
                    boolean listed = false;
                    for (ShopFrame shown : activity.series) {
                        if (shown.getStyleId() == frame.getStyleId()) {
                            listed = true;
                            break;
                        }
                    }
                    if (!listed) {
                        activity.series.add(frame);
                    }
                }
                activity.seriesAdapter.notifyDataSetChanged();
                activity.closeProgressDialog();
            }
        });
    }
}
