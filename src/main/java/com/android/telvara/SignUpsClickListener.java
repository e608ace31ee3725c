package com.android.telvara;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.tataufo.SignUpActivity;
import com.android.telvara.model.AttendeeDetail;
import com.android.tataufo.widget.adapters.CancelSignAdapter;

import java.util.ArrayList;

class SignUpsClickListener implements View.OnClickListener
{
  final InvitationDetailActivity activity;
  PopupWindow popupWindow;

  SignUpsClickListener(InvitationDetailActivity activity)
  {
    this.activity = activity;
    this.popupWindow = null;
  }

  public void onClick(View v)
  {
    if (this.activity.eventDetail.getOwnner().getId() == this.activity.user_id)
    {
      Intent checkIntent = new Intent(this.activity, CheckSignupActivity.class);
      checkIntent.putExtra("activitiers", this.activity.eventDetail.getActivitiers());
      checkIntent.putExtra("limit", this.activity.eventDetail.getNum_limit());
      checkIntent.putExtra("eventid", this.activity.eventDetail.getPk());
      this.activity.startActivityForResult(checkIntent, 69);
    }
    else if (this.activity.eventDetail.getBegin_time() * 1000L > System.currentTimeMillis())
    {
      if (this.activity.hasSignUp <= 0)
      {
        Intent intent = new Intent(this.activity, SignUpActivity.class);
        intent.putExtra("enventid", this.activity.eventDetail.getPk());
        intent.putExtra("ownner", this.activity.eventDetail.getOwnner());
        intent.putExtra("activitiers", this.activity.eventDetail.getActivitiers());
        this.activity.startActivityForResult(intent, 68);
      }
      else
      {
        View layout = View.inflate(this.activity.getApplicationContext(), 2130903067, null);
        final GridView gridView = (GridView)layout.findViewById(2131493268);
        LinearLayout sp = (LinearLayout)layout.findViewById(2131493267);
        layout.startAnimation(AnimationUtils.loadAnimation(this.activity.getApplicationContext(), 2130968577));
        sp.startAnimation(AnimationUtils.loadAnimation(this.activity.getApplicationContext(), 2130968582));
        if (this.popupWindow == null)
        {
          this.popupWindow = new PopupWindow(this.activity);
          this.popupWindow.setWidth(-1);
          this.popupWindow.setHeight(-1);
          this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
          this.popupWindow.setFocusable(true);
          this.popupWindow.setOutsideTouchable(true);
        }
        this.popupWindow.setContentView(layout);
        this.popupWindow.showAtLocation(v, 80, 0, 0);
        this.popupWindow.update();
        ArrayList list = new ArrayList();
        if (this.activity.hasSignUp == 1)
          list.add((AttendeeDetail)this.activity.eventDetail.getActivitiers().get(this.activity.signUpIndex));
        else
        {
          list.addAll((ArrayList)this.activity.eventDetail.getActivitiers().get(this.activity.signUpIndex));
          if (((AttendeeDetail)list.get(0)).getId() == this.activity.user_id)
            this.activity.isFirst = true;
        }
        gridView.setAdapter(new CancelSignAdapter(this.activity, list, this.activity.imageLoader));
        TextView btn = (TextView)layout.findViewById(2131493269);
        btn.setOnClickListener(new CancelSignUpClickListener(this));
        layout.setOnClickListener(new SignUpsPopupDismissListener(this));
      }
    }
    else if ((this.activity.hasSignUp <= 0) || (this.activity.hasAttended <= 0))
    {
      Toast.makeText(this.activity, "没有参加活动，不能点赞哦～", 0).show();
    }
    else if (this.activity.isLike)
    {
      CancelLike cl = new CancelLike(this.activity, true);
      cl.execute(new String[] { "" });
    }
    else
    {
      RequestLike rl = new RequestLike(this.activity, true);
      rl.execute(new String[] { "" });
    }
  }
}
