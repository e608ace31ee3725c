/*
 * Click handler that opens the group chat for the activity's current event detail, printing rather
 * than rethrowing any exception it raises.
 */
package com.android.telvara;

import android.view.View;

class InvitationDetailActivity$9 implements View.OnClickListener
{
  final InvitationDetailActivity this$0;

  InvitationDetailActivity$9(InvitationDetailActivity activity)
  {
    this.this$0 = activity;
  }

  public void onClick(View v)
  {
    try
    {
      this.this$0.startToGroupChat(this.this$0.eventDetail);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
