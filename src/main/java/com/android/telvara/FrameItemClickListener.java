/*
 * Opens the details screen for one frame series, passing the ShopFrame as the serializable "frame"
 * extra and recording which row was tapped, so FrameShopActivity's handling of request 0 can tell
 * which series the returning screen concerns.
 */
package com.android.telvara;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.tataufo.FrameDetailActivity;
import com.android.tataufo.model.ShopFrame;

/**
 * A series opens its details; adding it there comes back as request 0 with result 1.
 */
class FrameItemClickListener implements View.OnClickListener {

    final FrameShopActivity activity;
    private final ShopFrame frame;
    private final int index;

    FrameItemClickListener(FrameShopActivity activity, ShopFrame frame, int index) {
        this.activity = activity;
        this.frame = frame;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // Set before launching, because the detail screen's result comes back without the row
        // index.
        this.activity.selectedIndex = this.index;
        Intent intent = new Intent(this.activity, FrameDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("frame", this.frame);
        intent.putExtras(bundle);
        this.activity.startActivityForResult(intent, 0);
    }
}
