package com.android.telvara;

import android.view.View;

import com.android.telvara.widget.MyCustomButtonTitleWidget.OnLeftButtonClickListener;
import com.android.telvara.widget.MyCustomButtonTitleWidget;

class DiscussionBackButtonListener implements MyCustomButtonTitleWidget.OnLeftButtonClickListener {
    final DiscussionDetailActivity this$0;

    DiscussionBackButtonListener(DiscussionDetailActivity this$0) {
        this.this$0 = this$0;
    }

    public void onClick(View v) {
        this.this$0.before_back();
    }
}
