/*
 * Right title action for users who did not create the thread: the title text is empty and the
 * click does nothing, so these users get no delete option.
 */
package com.android.telvara;

import android.view.View;

import com.android.telvara.widget.MyCustomButtonTitleWidget.OnRightTextClickListener;
import com.android.telvara.widget.MyCustomButtonTitleWidget;

class DiscussionBlankTitleListener implements MyCustomButtonTitleWidget.OnRightTextClickListener {
    final DiscussionDetailActivity activity;

    DiscussionBlankTitleListener(DiscussionDetailActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
    }
}
