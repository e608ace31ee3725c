package com.android.telvara;

import android.view.View;

import com.android.tataufo.model.ShopFrame;

/**
 * The add / added label of a series takes it into use or out of use.
 */
class FrameButtonClickListener implements View.OnClickListener {

    final FrameShopActivity activity;
    private final ShopFrame frame;
    private final int index;
    private final int position;

    FrameButtonClickListener(FrameShopActivity activity, ShopFrame frame, int index, int position) {
        this.activity = activity;
        this.frame = frame;
        this.index = index;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        this.activity.selectedIndex = this.index;
        this.activity.updateFrameState((int) this.frame.getStyleId(), !this.frame.isUse(), 0, this.index);
    }
}
