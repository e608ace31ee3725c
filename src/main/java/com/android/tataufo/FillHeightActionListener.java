package com.android.tataufo;

import android.content.Intent;
import android.view.View;

import com.android.tataufo.widget.InfoFillingShortWidget;

/**
 * "填写身高": the height is filled in on one's own homepage editor; the bar closes.
 */
class FillHeightActionListener implements InfoFillingShortWidget.ActionListener {

    final HisHomepageEditActivity activity;

    FillHeightActionListener(HisHomepageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction(View v) {
        this.activity.heightWidget.setVisibility(View.GONE);
        this.activity.startActivity(new Intent(this.activity, MyHomepageEditActivity.class));
    }
}
