/*
 * Runs on the UI thread with the raw comments response. It parses the response with Gson into a
 * list of comments, appends them to the activity's comment list, and updates the footer's text,
 * clickability and progress indicator. The activity's start offset advances by the number of
 * comments received, so the next request asks for the following page.
 */
package com.android.telvara;

import com.android.telvara.model.ActivityComment;
import com.android.telvara.model.ActivityCommentsList;
import com.google.gson.Gson;

import org.json.JSONObject;

class InvitationDetailActivity$ActivityCommentsRequest$1 implements Runnable
{
  final InvitationDetailActivity$ActivityCommentsRequest this$1;
  private final String result;

  InvitationDetailActivity$ActivityCommentsRequest$1(InvitationDetailActivity$ActivityCommentsRequest request, String result)
  {
    this.this$1 = request;
    this.result = result;
  }

  public void run()
  {
    try
    {
      Gson gson = new Gson();
      JSONObject jObject = new JSONObject(this.result);
      ActivityCommentsList commentsList = (ActivityCommentsList)gson.fromJson(jObject.toString(), ActivityCommentsList.class);
      ActivityComment[] outcomes = commentsList.getData();
      // A null or empty page counts as the end of the list, so the footer is made unclickable and
      // no further page can be requested.
      if ((outcomes != null) && (outcomes.length > 0))
      {
        for (int i = 0; i < outcomes.length; i++)
          this.this$1.this$0.comments.add(outcomes[i]);
        this.this$1.this$0.commentadapter.notifyDataSetChanged();
        this.this$1.this$0.lvDiscussions_footer.setClickable(true);
        InvitationDetailActivity activity = this.this$1.this$0;
        // Example: start 10 with a page of 5 comments gives start 15 for the next request.
        activity.start = activity.start + outcomes.length;
        // A page shorter than 5 items means there is nothing more to load
        if (outcomes.length < 5)
        {
          this.this$1.this$0.moreText.setText("已经加载全部评论");
          this.this$1.this$0.lvDiscussions_footer.setClickable(false);
          this.this$1.this$0.comment_progress.setVisibility(8);
        }
        else
        {
          this.this$1.this$0.moreText.setText("点击加载更多评论");
          this.this$1.this$0.comment_progress.setVisibility(8);
        }
      }
      else
      {
        this.this$1.this$0.moreText.setText("已经加载全部评论");
        this.this$1.this$0.lvDiscussions_footer.setClickable(false);
        this.this$1.this$0.comment_progress.setVisibility(8);
      }
    }
    catch (Exception e)
    {
      // On any failure the footer's clickability is left as it was, so a further tap can retry
      // from the same offset.
      this.this$1.this$0.moreText.setText("点击加载更多评论");
      this.this$1.this$0.comment_progress.setVisibility(8);
      e.printStackTrace();
    }
  }
}
