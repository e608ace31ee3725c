/*
 * Answers a tap with a short toast of the information_not_yet string and does nothing else.
 */
package com.android.tataufo;

import android.view.View;
import android.widget.Toast;

class RequestSentClickListener implements View.OnClickListener
{
  final InformationActivity activity;

  RequestSentClickListener(InformationActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    Toast.makeText(this.activity, this.activity.getString(R.string.information_not_yet), Toast.LENGTH_SHORT).show();
  }
}
