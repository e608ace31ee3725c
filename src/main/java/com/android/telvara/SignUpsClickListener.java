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
  final InvitationDetailActivity this$0;
  PopupWindow popupWindow;

  SignUpsClickListener(InvitationDetailActivity activity)
  {
    this.this$0 = activity;
    this.popupWindow = null;
  }

  public void onClick(View v)
  {
    if (this.this$0.eventDetail.getOwnner().getId() == this.this$0.user_id)
    {
      Intent checkIntent = new Intent(this.this$0, CheckSignupActivity.class);
      checkIntent.putExtra("activitiers", this.this$0.eventDetail.getActivitiers());
      checkIntent.putExtra("limit", this.this$0.eventDetail.getNum_limit());
      checkIntent.putExtra("eventid", this.this$0.eventDetail.getPk());
      this.this$0.startActivityForResult(checkIntent, 69);
    }
    else if (this.this$0.eventDetail.getBegin_time() * 1000L > System.currentTimeMillis())
    {
      if (this.this$0.hasSignUp <= 0)
      {
        Intent intent = new Intent(this.this$0, SignUpActivity.class);
        intent.putExtra("enventid", this.this$0.eventDetail.getPk());
        intent.putExtra("ownner", this.this$0.eventDetail.getOwnner());
        intent.putExtra("activitiers", this.this$0.eventDetail.getActivitiers());
        this.this$0.startActivityForResult(intent, 68);
      }
      else
      {
        View layout = View.inflate(this.this$0.getApplicationContext(), 2130903067, null);
        final GridView gridView = (GridView)layout.findViewById(2131493268);
        LinearLayout sp = (LinearLayout)layout.findViewById(2131493267);
        layout.startAnimation(AnimationUtils.loadAnimation(this.this$0.getApplicationContext(), 2130968577));
        sp.startAnimation(AnimationUtils.loadAnimation(this.this$0.getApplicationContext(), 2130968582));
        if (this.popupWindow == null)
        {
          this.popupWindow = new PopupWindow(this.this$0);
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
        if (this.this$0.hasSignUp == 1)
          list.add((AttendeeDetail)this.this$0.eventDetail.getActivitiers().get(this.this$0.signUpIndex));
        else
        {
          list.addAll((ArrayList)this.this$0.eventDetail.getActivitiers().get(this.this$0.signUpIndex));
          if (((AttendeeDetail)list.get(0)).getId() == this.this$0.user_id)
            this.this$0.isFirst = true;
        }
        gridView.setAdapter(new CancelSignAdapter(this.this$0, list, this.this$0.imageLoader));
        TextView btn = (TextView)layout.findViewById(2131493269);
        btn.setOnClickListener(new CancelSignUpClickListener(this));
        layout.setOnClickListener(new SignUpsPopupDismissListener(this));
      }
    }
    else if ((this.this$0.hasSignUp <= 0) || (this.this$0.hasAttended <= 0))
    {
      Toast.makeText(this.this$0, "没有参加活动，不能点赞哦～", 0).show();
    }
    else if (this.this$0.isLike)
    {
      CancelLike cl = new CancelLike(this.this$0, true);
      cl.execute(new String[] { "" });
    }
    else
    {
      RequestLike rl = new RequestLike(this.this$0, true);
      rl.execute(new String[] { "" });
    }
  }
}
