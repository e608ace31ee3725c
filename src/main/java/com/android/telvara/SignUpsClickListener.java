/*
 * Handles taps on the sign-up area of an invitation and picks an outcome from who the user is and
 * when the event starts. The owner goes to CheckSignupActivity. Before the start, a user who has
 * not signed up goes to SignUpActivity, and one who has gets a popup showing their sign-up with a
 * cancel button. After the start, a user who both signed up and attended toggles a like through
 * CancelLike or RequestLike. The popup window is kept in a field, so later taps reuse it and the
 * cancel and dismiss listeners reach it through this listener.
 */
package com.android.telvara;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
  /**
   * Created on the first popup and reused after that; SignUpsPopupDismissListener and
   * CancelSignUpClickListener read it from here.
   */
  PopupWindow popupWindow;

  SignUpsClickListener(InvitationDetailActivity activity)
  {
    this.activity = activity;
    this.popupWindow = null;
  }

  public void onClick(View v)
  {
    // Ownership is checked first, so the owner never reaches the sign-up or like branches.
    if (this.activity.eventDetail.getOwnner().getId() == this.activity.user_id)
    {
      Intent checkIntent = new Intent(this.activity, CheckSignupActivity.class);
      checkIntent.putExtra("activitiers", this.activity.eventDetail.getActivitiers());
      checkIntent.putExtra("limit", this.activity.eventDetail.getNum_limit());
      checkIntent.putExtra("eventid", this.activity.eventDetail.getPk());
      this.activity.startActivityForResult(checkIntent, this.activity.CHECK_SIGNUP_INFO);
    }
    else if (this.activity.eventDetail.getBegin_time() * 1000L > System.currentTimeMillis())
    {
      // begin_time is in seconds, which is why it is multiplied by 1000 before being compared with
      // the clock; e.g. 1,700,000,000 s becomes 1,700,000,000,000 ms. Here a hasSignUp of 0 or
      // less means the user has not signed up.
      if (this.activity.hasSignUp <= 0)
      {
        Intent intent = new Intent(this.activity, SignUpActivity.class);
        intent.putExtra("enventid", this.activity.eventDetail.getPk());
        intent.putExtra("ownner", this.activity.eventDetail.getOwnner());
        intent.putExtra("activitiers", this.activity.eventDetail.getActivitiers());
        this.activity.startActivityForResult(intent, this.activity.SIGN_UP_REQUEST);
      }
      else
      {
        View layout = View.inflate(this.activity.getApplicationContext(), R.layout.popup_invitation_more, null);
        final GridView gridView = (GridView)layout.findViewById(R.id.invitation_more_grid);
        LinearLayout sp = (LinearLayout)layout.findViewById(R.id.invitation_more_panel);
        layout.startAnimation(AnimationUtils.loadAnimation(this.activity.getApplicationContext(), R.anim.popup_fade_in));
        sp.startAnimation(AnimationUtils.loadAnimation(this.activity.getApplicationContext(), R.anim.popup_slide_in_bottom));
        // Only the window settings are made once; a fresh layout is inflated and set as content on
        // every tap.
        if (this.popupWindow == null)
        {
          this.popupWindow = new PopupWindow(this.activity);
          this.popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
          this.popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
          // A background drawable is set so that outside touches and the back key can dismiss the
          // popup.
          this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
          this.popupWindow.setFocusable(true);
          this.popupWindow.setOutsideTouchable(true);
        }
        this.popupWindow.setContentView(layout);
        this.popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        this.popupWindow.update();
        ArrayList list = new ArrayList();
        // When hasSignUp is 1, the entry at signUpIndex is a single AttendeeDetail. For any other
        // positive value, that entry is itself a list of attendees, and isFirst records that the
        // user is the first of them.
        if (this.activity.hasSignUp == 1)
          list.add((AttendeeDetail)this.activity.eventDetail.getActivitiers().get(this.activity.signUpIndex));
        else
        {
          list.addAll((ArrayList)this.activity.eventDetail.getActivitiers().get(this.activity.signUpIndex));
          if (((AttendeeDetail)list.get(0)).getId() == this.activity.user_id)
            this.activity.isFirst = true;
        }
        gridView.setAdapter(new CancelSignAdapter(this.activity, list, this.activity.imageLoader));
        TextView btn = (TextView)layout.findViewById(R.id.invitation_more_cancel);
        btn.setOnClickListener(new CancelSignUpClickListener(this));
        // A tap on the popup's layout closes it without cancelling anything.
        layout.setOnClickListener(new SignUpsPopupDismissListener(this));
      }
    }
    else if ((this.activity.hasSignUp <= 0) || (this.activity.hasAttended <= 0))
    {
      // Past the start time, liking needs both a sign-up and attendance; otherwise only this toast
      // is shown.
      Toast.makeText(this.activity, "没有参加活动，不能点赞哦～", Toast.LENGTH_SHORT).show();
    }
    else if (this.activity.isLike)
    {
      // isLike chooses the direction: an existing like is cancelled, otherwise a like is
      // requested, each as an async task given one empty-string argument.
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
