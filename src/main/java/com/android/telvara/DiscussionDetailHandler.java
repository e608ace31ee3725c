package com.android.telvara;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.telvara.model.Comment1;

class DiscussionDetailHandler extends Handler {
    final DiscussionDetailActivity this$0;

    DiscussionDetailHandler(DiscussionDetailActivity this$0) {
        super();
        this.this$0 = this$0;
    }

    public void handleMessage(Message msg) {
        this.this$0.closeProgressDialog();
        switch (msg.what) {
            case 4:
                this.this$0.load_posts();
                return;
            case 103:
                Toast.makeText(this.this$0, "操作失败，请重试", 0).show();
                return;
            case 104:
                Comment1 tempComment;
                int i;
                if (this.this$0.nowChooced.getAncestor_id() != null) {
                    // walk back from the current position to the parent comment of the deleted one
                    i = this.this$0.lvDiscussionAdapter.getNowPosition();
                    while (i >= 0) {
                        if (this.this$0.nowChooced.getAncestor_id().equals(new StringBuilder(String.valueOf(((Comment1) this.this$0.comments.get(i)).getPk())).toString())) {
                            break;
                        }
                        i--;
                    }
                    if (i >= 0) {
                        if (this.this$0.nowChooced.getAncestor_id().equals(new StringBuilder(String.valueOf(((Comment1) this.this$0.comments.get(i)).getPk())).toString())) {
                            if (((Comment1) this.this$0.comments.get(i)).getReply() > 0) {
                                tempComment = (Comment1) this.this$0.comments.get(i);
                                tempComment.setReply(tempComment.getReply() - 1);
                            } else {
                                tempComment = (Comment1) this.this$0.comments.get(i);
                                tempComment.setReply(0);
                            }
                        }
                    }
                }
                this.this$0.comments.remove(this.this$0.nowChooced);
                this.this$0.lvDiscussionAdapter.notifyDataSetChanged();
                this.this$0.closeProgressDialog();
                Toast.makeText(this.this$0, "删除成功", 0).show();
                return;
            case 106:
                if (this.this$0.nowOwnLike != this.this$0.discussionpost.isUser_liked()) {
                    if (this.this$0.nowOwnLike) {
                        this.this$0.title_like_count.setText(String.valueOf(this.this$0.discussion.getNum_likes() + 1));
                        this.this$0.setLikeBtnState(true);
                        return;
                    }
                    this.this$0.title_like_count.setText(String.valueOf(this.this$0.discussion.getNum_likes() - 1));
                    this.this$0.setLikeBtnState(false);
                    return;
                }
                return;
            case 839:
                if (!(this.this$0.editReplies.getText() == null || "".endsWith(this.this$0.editReplies.getText().toString()) || "".equals(this.this$0.editReplies.getText().toString().trim()))) {
                    this.this$0.lvDiscussionAdapter.addNewPost("http://py.forum-app.example/forum/thread/" + this.this$0.discussion.getPk() + "/post/new/", this.this$0.private_key, this.this$0.editReplies.getText().toString().trim(), null, (String) msg.obj);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
