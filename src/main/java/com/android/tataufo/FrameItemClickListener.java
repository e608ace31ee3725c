/*
 * Puts the tapped frame on the image at currentIndex. It records the frame id, and the style id of
 * the series that holds it, on that image's slot, and marks the slot modified.
 */
package com.android.tataufo;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;

import com.android.tataufo.model.ShopFrame;
import com.telvara.tatalib.util.ToastUtils;

/**
 * Picking a frame puts it on the shown image and remembers it (and its series) for that image.
 */
class FrameItemClickListener implements AdapterView.OnItemClickListener {

    final ChooseFrameActivity activity;

    FrameItemClickListener(ChooseFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Out-of-range positions are ignored.
        if (position < 0 || position >= this.activity.frameDetails.size()) {
            return;
        }
        // The frame bitmap is null while it is still loading or when combinedBitmaps is shorter
        // than the list; the user is then asked to wait.
        Bitmap frame = this.activity.combinedBitmaps != null && position < this.activity.combinedBitmaps.length
                ? this.activity.combinedBitmaps[position] : null;
        if (frame == null) {
            ToastUtils.show(this.activity, "边框加载中，请稍候", 0);
            return;
        }
        int index = this.activity.currentIndex;
        ChooseFrameActivity.CombinedItem slot = this.activity.slots[index];
        slot.frameImage.setImageBitmap(frame);
        slot.frameId = this.activity.frameDetails.get(position).getId();
        // Takes the first series whose details contain this frame, using equals. If none match,
        // the slot keeps its previous styleId.
        for (ShopFrame shopFrame : this.activity.series) {
            if (shopFrame.getFrameDetails() != null && shopFrame.getFrameDetails().contains(this.activity.frameDetails.get(position))) {
                slot.styleId = shopFrame.getStyleId();
                break;
            }
        }
        slot.modified = true;
        // The per-image flag list and slot.modified are set together.
        this.activity.modifiedFlags.set(index, true);
        this.activity.selectedFrameImage.setImageBitmap(frame);
        this.activity.selectFrameById(slot.frameId);
    }
}
