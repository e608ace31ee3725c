/*
 * Sends a reply. Text alone, or text answering a selected comment, is posted straight away through
 * the adapter and the keyboard is hidden. When images are picked and no comment is selected, the
 * images are uploaded first.
 */
package com.android.telvara;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class DiscussionSendReplyListener implements View.OnClickListener {
    final DiscussionDetailActivity activity;

    DiscussionSendReplyListener(DiscussionDetailActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // The first two checks reject an empty field and the trim check rejects a field of spaces
        // only. In those cases the tap does nothing.
        if (this.activity.editReplies.getText() != null && !"".endsWith(this.activity.editReplies.getText().toString()) && !"".equals(this.activity.editReplies.getText().toString().trim())) {
            // When editComment is set, the text posts at once, even if images were picked, as a
            // reply to that comment. Otherwise it posts as a new top-level post.
            if (this.activity.bitmaplist.size() <= 0 || this.activity.lvDiscussionAdapter.editComment != null) {
                this.activity.showProgressDialog();
                if (this.activity.lvDiscussionAdapter.editComment != null) {
                    this.activity.lvDiscussionAdapter.addNewPost("http://py.forum-app.example/forum/thread/" + this.activity.discussion.getPk() + "/post/new/", this.activity.private_key, this.activity.editReplies.getText().toString().trim(), this.activity.lvDiscussionAdapter.editComment, null);
                } else {
                    this.activity.lvDiscussionAdapter.addNewPost("http://py.forum-app.example/forum/thread/" + this.activity.discussion.getPk() + "/post/new/", this.activity.private_key, this.activity.editReplies.getText().toString().trim(), null, null);
                }
                ((InputMethodManager) this.activity.getSystemService("input_method")).hideSoftInputFromWindow(v.getWindowToken(), 0);
                return;
            }
            // The text is not posted here; uploadImages receives the picked bitmaps instead.
            this.activity.uploadImages(this.activity.bitmaplist);
        }
    }
}
