/*
 * Dispatches the results that the thread screen's background work posts back. Code 4 starts
 * loading replies and 103 shows a failure toast. Code 104 removes a deleted reply after lowering
 * its parent's reply count, 106 settles the shown like count, and 839 sends the typed reply along
 * with msg.obj. Whatever the code, the progress dialog is closed first.
 */
package com.android.telvara;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.telvara.model.Comment1;

class DiscussionDetailHandler extends Handler {
    final DiscussionDetailActivity activity;

    DiscussionDetailHandler(DiscussionDetailActivity activity) {
        super();
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        // Closed for every code, so any thread that shows progress can rely on its result message
        // to hide it.
        this.activity.closeProgressDialog();
        switch (msg.what) {
            case 4:
                this.activity.load_posts();
                return;
            case 103:
                Toast.makeText(this.activity, "操作失败，请重试", Toast.LENGTH_SHORT).show();
                return;
            case 104:
                Comment1 tempComment;
                int i;
                // Only a reply that has a parent (ancestor id) touches another comment's reply
                // count before it is removed.
                if (this.activity.nowChooced.getAncestor_id() != null) {
                    // walk back from the current position to the parent comment of the deleted one
                    i = this.activity.lvDiscussionAdapter.getNowPosition();
                    // Searches backwards from the deleted item's index down to 0; -1 means no
                    // parent was found in the loaded list.
                    while (i >= 0) {
                        if (this.activity.nowChooced.getAncestor_id().equals(String.valueOf(this.activity.comments.get(i).getPk()))) {
                            break;
                        }
                        i--;
                    }
                    if (i >= 0) {
                        if (this.activity.nowChooced.getAncestor_id().equals(String.valueOf(this.activity.comments.get(i).getPk()))) {
                            // The count drops by one but never goes below 0.
                            if (this.activity.comments.get(i).getReply() > 0) {
                                tempComment = this.activity.comments.get(i);
                                tempComment.setReply(tempComment.getReply() - 1);
                            } else {
                                tempComment = this.activity.comments.get(i);
                                tempComment.setReply(0);
                            }
                        }
                    }
                }
                // Removed by object rather than by index, so the stored position is used only for
                // the parent search.
                this.activity.comments.remove(this.activity.nowChooced);
                this.activity.lvDiscussionAdapter.notifyDataSetChanged();
                this.activity.closeProgressDialog();
                Toast.makeText(this.activity, "删除成功", Toast.LENGTH_SHORT).show();
                return;
            case 106:
                // Acts only when the new state differs from the first post's stored state: liking
                // shows the stored count plus 1 and unliking minus 1. For example, 7 stored likes
                // show 8 or 6; equal states change nothing.
                if (this.activity.nowOwnLike != this.activity.discussionpost.isUser_liked()) {
                    if (this.activity.nowOwnLike) {
                        this.activity.title_like_count.setText(String.valueOf(this.activity.discussion.getNum_likes() + 1));
                        this.activity.setLikeBtnState(true);
                        return;
                    }
                    this.activity.title_like_count.setText(String.valueOf(this.activity.discussion.getNum_likes() - 1));
                    this.activity.setLikeBtnState(false);
                    return;
                }
                return;
            case 839:
                // Empty or whitespace-only text sends nothing. Otherwise the adapter posts the
                // trimmed text to this thread's new-post address with the private key, and passes
                // msg.obj as a string.
                if (!(this.activity.editReplies.getText() == null || "".endsWith(this.activity.editReplies.getText().toString()) || "".equals(this.activity.editReplies.getText().toString().trim()))) {
                    this.activity.lvDiscussionAdapter.addNewPost("http://py.forum-app.example/forum/thread/" + this.activity.discussion.getPk() + "/post/new/", this.activity.private_key, this.activity.editReplies.getText().toString().trim(), null, (String) msg.obj);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
