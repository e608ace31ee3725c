/*
 * 删除 in the title, attached only when the signed-in user created the thread: it opens alertDialog,
 * which marks the first post for deletion and asks for confirmation.
 */
package com.android.telvara;

import android.view.View;

import com.android.telvara.widget.MyCustomButtonTitleWidget.OnRightTextClickListener;
import com.android.telvara.widget.MyCustomButtonTitleWidget;

class DiscussionDeleteTitleListener implements MyCustomButtonTitleWidget.OnRightTextClickListener {
    final DiscussionDetailActivity activity;

    DiscussionDeleteTitleListener(DiscussionDetailActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.alertDialog();
    }
}
