package com.android.telvara;

import android.content.Intent;
import android.view.View;

/**
 * One of the six kinds (age, height, sign, hometown, subject, admission year) opens its list of
 * values.
 */
class AnotherFateItemClickListener implements View.OnClickListener {

    final ChooseAnotherFateActivity activity;
    private final int index;

    AnotherFateItemClickListener(ChooseAnotherFateActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, ChooseFateItemActivity.class);
        intent.putExtra("type", this.index);
        this.activity.startActivity(intent);
    }
}
