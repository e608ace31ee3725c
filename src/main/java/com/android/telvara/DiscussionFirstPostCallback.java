/*
 * Fills the thread screen's header from the first post that a request returns. The post is kept on
 * the activity and its pk in the static discussionpostId. Its body is shown with line breaks and
 * images removed and face codes drawn as pictures, and the like button takes the post's liked
 * state. Message 4 goes to the handler whether or not a post arrived.
 */
package com.android.telvara;

import android.text.SpannableString;

import com.android.telvara.emoji.FaceConversionUtil;
import com.android.telvara.model.Comment1;

class DiscussionFirstPostCallback implements BaseActivity.RequestCallback<Comment1> {
    final DiscussionDetailActivity activity;

    DiscussionFirstPostCallback(DiscussionDetailActivity activity) {
        this.activity = activity;
    }

    public void progressDate(Comment1 discussionInfo) {
        if (discussionInfo != null) {
            this.activity.discussionpost = discussionInfo;
            // DiscussionPostsCallback reads this static pk to leave the first post out of the
            // comment list.
            DiscussionDetailActivity.discussionpostId = this.activity.discussionpost.getPk();
            // Every br form and every img tag is removed before FaceConversionUtil builds the
            // span. For example, "hi<br/><img src='a.png'>" shows as "hi".
            SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(this.activity, this.activity.discussionpost.getBody().replaceAll("<br>", "").replaceAll("<br >", "").replaceAll("<br/>", "").replaceAll("<img[^<>]*?\\ssrc=['\"]?(.*?)['\"].*?>", ""));
            this.activity.title_body.setText(spannableString);
            this.activity.nowOwnLike = this.activity.discussionpost.isUser_liked();
            this.activity.setLikeBtnState(this.activity.discussionpost.isUser_liked());
            this.activity.lvDiscussionAdapter.notifyDataSetChanged();
            this.activity.isDiscussionLoad = true;
        }
        // This is sent outside the null check, so a failed load still signals the handler.
        this.activity.handler.sendEmptyMessage(4);
    }
}
