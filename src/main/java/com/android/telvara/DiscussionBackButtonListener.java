/*
 * Left title button of the thread screen: it calls before_back, which returns the added-reply
 * count to the thread list and finishes, the same path the back key takes.
 */
package com.android.telvara;

import android.view.View;

import com.android.telvara.widget.MyCustomButtonTitleWidget.OnLeftButtonClickListener;
import com.android.telvara.widget.MyCustomButtonTitleWidget;

class DiscussionBackButtonListener implements MyCustomButtonTitleWidget.OnLeftButtonClickListener {
    final DiscussionDetailActivity activity;

    DiscussionBackButtonListener(DiscussionDetailActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.before_back();
    }
}
