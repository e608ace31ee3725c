/*
 * Shows a share popup for the event when the share button is tapped. Each tap inflates a fresh
 * layout and starts its two animations, then shows that layout in a single PopupWindow that is
 * created on the first tap and reused afterwards. Option texts get listeners that reach back
 * through this object for the activity and the popup, and the root view gets one that closes the
 * popup.
 */
package com.android.telvara;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

class InvitationDetailActivity$7 implements View.OnClickListener {
	final InvitationDetailActivity outer;
	/**
	 * Kept across taps and read by the option listeners, which dismiss it after acting.
	 */
	PopupWindow popupWindow = null;

	InvitationDetailActivity$7(InvitationDetailActivity activity) {
		outer = activity;
	}

	public void onClick(View v) {
		View view = View.inflate(
				outer.getApplicationContext(),
				2130903183, null);

		TextView txtviewWX = (TextView) view.findViewById(2131493921);
		TextView txtviewfb = (TextView) view.findViewById(2131493922);
		TextView txtviewyx = (TextView) view.findViewById(2131493923);
		TextView txtviewqx = (TextView) view.findViewById(2131493920);
		LinearLayout liearlayout = (LinearLayout) view
				.findViewById(2131493919);
		Animation animation = AnimationUtils.loadAnimation(
				outer.getApplicationContext(),
				2130968577);
		view.startAnimation(animation);
		Animation animationui = AnimationUtils.loadAnimation(
				outer.getApplicationContext(),
				2130968582);
		liearlayout.startAnimation(animationui);
		// Window settings are applied only once; later taps only swap in the new content view.
		if (this.popupWindow == null) {
			this.popupWindow = new PopupWindow(outer);
			this.popupWindow.setWidth(-1);
			this.popupWindow.setHeight(-1);
			this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
			this.popupWindow.setFocusable(true);
			this.popupWindow.setOutsideTouchable(true);
		}
		this.popupWindow.setContentView(view);

		this.popupWindow.showAtLocation(v, 80, 0, 0);

		this.popupWindow.update();

		// Listeners are bound to the views inflated on this tap, so each tap wires up its own new
		// views.
		txtviewWX.setOnClickListener(new InvitationDetailActivity$7$1(this));

		txtviewfb.setOnClickListener(new InvitationDetailActivity$7$2(this));

		txtviewqx.setOnClickListener(new InvitationDetailActivity$7$3(this));

		view.setOnClickListener(new InvitationDetailActivity$7$4(this));
	}
}
