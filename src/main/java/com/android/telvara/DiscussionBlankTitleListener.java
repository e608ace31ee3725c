package com.android.telvara;

import android.view.View;

import com.android.telvara.widget.MyCustomButtonTitleWidget.OnRightTextClickListener;
import com.android.telvara.widget.MyCustomButtonTitleWidget;

class DiscussionBlankTitleListener implements MyCustomButtonTitleWidget.OnRightTextClickListener {
    final DiscussionDetailActivity this$0;

    DiscussionBlankTitleListener(DiscussionDetailActivity this$0) {
        this.this$0 = this$0;
    }

    public void onClick(View v) {
    }
}
