package com.android.tataufo;

import android.content.Intent;
import android.view.View;

import com.android.tataufo.widget.InfoFillingShortWidget;

/**
 * "填写家乡": the hometown is filled in on one's own homepage editor; the bar closes.
 */
class FillHometownActionListener implements InfoFillingShortWidget.ActionListener {

    final HisHomepageEditActivity activity;

    FillHometownActionListener(HisHomepageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction(View v) {
        this.activity.hometownWidget.setVisibility(View.GONE);
        this.activity.startActivity(new Intent(this.activity, MyHomepageEditActivity.class));
    }
}
