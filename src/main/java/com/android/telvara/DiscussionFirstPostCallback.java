package com.android.telvara;

import android.text.SpannableString;

import com.android.telvara.emoji.FaceConversionUtil;
import com.android.telvara.model.Comment1;

class DiscussionFirstPostCallback implements BaseActivity.RequestCallback<Comment1> {
    final DiscussionDetailActivity this$0;

    DiscussionFirstPostCallback(DiscussionDetailActivity this$0) {
        this.this$0 = this$0;
    }

    public void progressDate(Comment1 discussionInfo) {
        if (discussionInfo != null) {
            this.this$0.discussionpost = discussionInfo;
            DiscussionDetailActivity.discussionpostId = this.this$0.discussionpost.getPk();
            SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(this.this$0, this.this$0.discussionpost.getBody().replaceAll("<br>", "").replaceAll("<br >", "").replaceAll("<br/>", "").replaceAll("<img[^<>]*?\\ssrc=['\"]?(.*?)['\"].*?>", ""));
            this.this$0.title_body.setText(spannableString);
            this.this$0.nowOwnLike = this.this$0.discussionpost.isUser_liked();
            this.this$0.setLikeBtnState(this.this$0.discussionpost.isUser_liked());
            this.this$0.lvDiscussionAdapter.notifyDataSetChanged();
            this.this$0.isDiscussionLoad = true;
        }
        this.this$0.handler.sendEmptyMessage(4);
    }
}
