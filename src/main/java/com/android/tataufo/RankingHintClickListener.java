/*
 * Shows a dialog on the activity ranking: members are ordered by activity value from high to low,
 * and equal values share a rank. Its only button closes it.
 */
package com.android.tataufo;

import android.app.AlertDialog;
import android.view.View;

/**
 * The ranking title explains how members are ranked.
 */
class RankingHintClickListener implements View.OnClickListener {

    final AssocLevelActivity activity;

    RankingHintClickListener(AssocLevelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(this.activity)
                .setTitle("活跃值排行")
                .setMessage("成员按活跃值从高到低排列，活跃值相同的名次相同。")
                .setPositiveButton("知道了", null)
                .show();
    }
}
