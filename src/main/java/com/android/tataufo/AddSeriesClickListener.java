package com.android.tataufo;

import android.content.Intent;

import com.android.telvara.FrameShopActivity;

import android.view.View;

/**
 * Opens the frame shop; the series chosen there come back as request 0 ("choosed_frames").
 */
class AddSeriesClickListener implements View.OnClickListener {

    final ChooseFrameActivity activity;

    AddSeriesClickListener(ChooseFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, FrameShopActivity.class);
        intent.putExtra("mFrames", this.activity.series);
        this.activity.startActivityForResult(intent, 0);
    }
}
