/*
 * Opens the two-level hometown popup, which the activity builds from its provinces and cities,
 * bottom-centre over llLayout, and marks the page as changed as soon as it opens.
 */
package com.android.telvara;

import com.android.tataufo.SlefInfoEditActivity;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

class HometownClickListener implements View.OnClickListener {

	final SlefInfoEditActivity activity;

	HometownClickListener(final SlefInfoEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		PopupWindow pop = activity.makeDoubleWindow(activity, activity.hometown, activity.provinces, activity.cities);
		int[] location = new int[2];
		activity.llLayout.getLocationOnScreen(location);
		pop.showAtLocation(activity.llLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, -activity.screenheight);
		activity.thisPageChanged = true;
	}
}
