package com.android.telvara;

import com.android.telvara.model.Comment1;
import com.android.telvara.model.Comments1;

class DiscussionPostsCallback implements BaseActivity.RequestCallback<Comments1> {
    final DiscussionDetailActivity this$0;

    DiscussionPostsCallback(DiscussionDetailActivity this$0) {
        this.this$0 = this$0;
    }

    public void progressDate(Comments1 discussionInfo) {
        if (discussionInfo != null) {
            try {
                Comment1[] allcomments = discussionInfo.getData();
                int j = 0;
                for (int i = allcomments.length - 1; i >= 0; i--) {
                    if (allcomments[i].getReply() > 0 && allcomments[i].getReplies() != null) {
                        j = allcomments[i].getReplies().size();
                        for (int k = 0; k < j; k++) {
                            if (allcomments[i].getReplies().get(k) != null) {
                                this.this$0.comments.add(0, (Comment1) allcomments[i].getReplies().get(k));
                            }
                        }
                    }
                    if (DiscussionDetailActivity.discussionpostId != allcomments[i].getPk()) {
                        this.this$0.comments.add(0, allcomments[i]);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.this$0.currentCount = this.this$0.startCount;
            if (this.this$0.currentCount > 0) {
                this.this$0.discussion_progress.setVisibility(8);
                this.this$0.moreText.setText("点击查看更早评论");
            } else {
                this.this$0.discussion_progress.setVisibility(8);
                this.this$0.moreText.setText("已经加载全部评论");
            }
            this.this$0.lvDiscussionAdapter.notifyDataSetChanged();
        }
        this.this$0.lvDiscussions_footer.setClickable(true);
        if (!this.this$0.isPictureLoad) {
            this.this$0.load_discussion_photo();
        }
    }
}
