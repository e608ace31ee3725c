package com.talsavan.telvara.activity;

import android.app.Activity;
import android.view.View;

import com.talsavan.telvara.widget.MyCustomTitleWidget;

/**
 * A title bar's back button: does what the back key does on that screen.
 */
class BackClickListener implements MyCustomTitleWidget.LeftClickListener {

    final Activity activity;

    BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
