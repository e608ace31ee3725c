/*
 * Clears the frame of the image at currentIndex: its frame picture is removed, its frame id set to
 * 0, its style to -1 and its modified mark cleared, and then frame 0 is selected in the chooser.
 */
package com.android.tataufo;

import android.view.View;

/**
 * "无": takes the frame off the shown image.
 */
class NoFrameClickListener implements View.OnClickListener {

    final ChooseFrameActivity activity;

    NoFrameClickListener(ChooseFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ChooseFrameActivity.CombinedItem slot = this.activity.slots[this.activity.currentIndex];
        slot.frameImage.setImageDrawable(null);
        slot.frameId = 0;
        slot.styleId = -1;
        slot.modified = false;
        // modifiedFlags is kept in step with the slot's own modified field for the same index.
        this.activity.modifiedFlags.set(this.activity.currentIndex, false);
        this.activity.selectedFrameImage.setImageDrawable(null);
        this.activity.selectFrameById(0);
    }
}
