/*
 * Merges a page of posts and their replies into the activity's comment list. It then sets the
 * footer text according to whether older posts remain and re-enables the footer. Photo loading is
 * started once, if it has not run yet.
 */
package com.android.telvara;

import android.view.View;

import com.android.telvara.model.Comment1;
import com.android.telvara.model.Comments1;

class DiscussionPostsCallback implements BaseActivity.RequestCallback<Comments1> {
    final DiscussionDetailActivity activity;

    DiscussionPostsCallback(DiscussionDetailActivity activity) {
        this.activity = activity;
    }

    public void progressDate(Comments1 discussionInfo) {
        if (discussionInfo != null) {
            try {
                Comment1[] allcomments = discussionInfo.getData();
                int j = 0;
                // The loop walks the page from last to first and inserts at index 0 each time, so
                // the page keeps its order ahead of earlier entries, each post directly before its
                // replies. For example, page [A(reply r1), B] gives [B], then [r1, B], then [A,
                // r1, B].
                for (int i = allcomments.length - 1; i >= 0; i--) {
                    if (allcomments[i].getReply() > 0 && allcomments[i].getReplies() != null) {
                        j = allcomments[i].getReplies().size();
                        for (int k = 0; k < j; k++) {
                            if (allcomments[i].getReplies().get(k) != null) {
                                this.activity.comments.add(0, allcomments[i].getReplies().get(k));
                            }
                        }
                    }
                    // The first post already shown in the header is skipped by pk, so it is not
                    // listed twice; its replies are still added.
                    if (DiscussionDetailActivity.discussionpostId != allcomments[i].getPk()) {
                        this.activity.comments.add(0, allcomments[i]);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The copied count decides the footer text: above zero means older posts remain to be
            // fetched.
            this.activity.currentCount = this.activity.startCount;
            if (this.activity.currentCount > 0) {
                this.activity.discussion_progress.setVisibility(View.GONE);
                this.activity.moreText.setText("点击查看更早评论");
            } else {
                this.activity.discussion_progress.setVisibility(View.GONE);
                this.activity.moreText.setText("已经加载全部评论");
            }
            this.activity.lvDiscussionAdapter.notifyDataSetChanged();
        }
        // The footer becomes clickable even when the result is null, so the user can tap it again
        // to retry.
        this.activity.lvDiscussions_footer.setClickable(true);
        if (!this.activity.isPictureLoad) {
            this.activity.load_discussion_photo();
        }
    }
}
