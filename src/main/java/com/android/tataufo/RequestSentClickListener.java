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
    Toast.makeText(this.activity, this.activity.getString(2131231588), 0).show();
  }
}
