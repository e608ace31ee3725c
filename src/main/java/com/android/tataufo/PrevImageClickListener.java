/*
 * Steps the frame chooser back one image through the static showImage. That method hides the
 * current slot, shows the target slot, updates the page text and restores that slot's rotation,
 * series and frame selection.
 */
package com.android.tataufo;

import android.view.View;

/**
 * Shows the previous image, with its own series and frame selected.
 */
class PrevImageClickListener implements View.OnClickListener {

    final ChooseFrameActivity activity;

    PrevImageClickListener(ChooseFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        showImage(this.activity, this.activity.currentIndex - 1);
    }

    /** Shared with NextImageClickListener; an index outside the images does nothing. */
    static void showImage(ChooseFrameActivity activity, int index) {
        // Example: with currentIndex 0 a previous click asks for -1 and returns. Asking for the
        // current index also returns, so the shown slot is not hidden and shown again.
        if (index < 0 || index >= activity.imageCount || index == activity.currentIndex) {
            return;
        }
        activity.slots[activity.currentIndex].rootView.setVisibility(View.INVISIBLE);
        activity.currentIndex = index;
        ChooseFrameActivity.CombinedItem slot = activity.slots[index];
        slot.rootView.setVisibility(View.VISIBLE);
        // The page text is 1-based, so index 2 shows page 3.
        activity.updatePageText(index + 1);
        activity.selectedFrameImage.setRotation(slot.rotation);
        activity.selectSeriesById(slot.styleId);
        activity.selectFrameById(slot.frameId);
    }
}
