package com.android.telvara;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class DiscussionSendReplyListener implements View.OnClickListener {
    final DiscussionDetailActivity this$0;

    DiscussionSendReplyListener(DiscussionDetailActivity this$0) {
        this.this$0 = this$0;
    }

    public void onClick(View v) {
        if (this.this$0.editReplies.getText() != null && !"".endsWith(this.this$0.editReplies.getText().toString()) && !"".equals(this.this$0.editReplies.getText().toString().trim())) {
            if (this.this$0.bitmaplist.size() <= 0 || this.this$0.lvDiscussionAdapter.editComment != null) {
                this.this$0.showProgressDialog();
                if (this.this$0.lvDiscussionAdapter.editComment != null) {
                    this.this$0.lvDiscussionAdapter.addNewPost("http://py.forum-app.example/forum/thread/" + this.this$0.discussion.getPk() + "/post/new/", this.this$0.private_key, this.this$0.editReplies.getText().toString().trim(), this.this$0.lvDiscussionAdapter.editComment, null);
                } else {
                    this.this$0.lvDiscussionAdapter.addNewPost("http://py.forum-app.example/forum/thread/" + this.this$0.discussion.getPk() + "/post/new/", this.this$0.private_key, this.this$0.editReplies.getText().toString().trim(), null, null);
                }
                ((InputMethodManager) this.this$0.getSystemService("input_method")).hideSoftInputFromWindow(v.getWindowToken(), 0);
                return;
            }
            this.this$0.uploadImages(this.this$0.bitmaplist);
        }
    }
}
