/*
 * Opens a single-choice blood type popup over the activity's layout and marks the page as changed.
 */
package com.android.telvara;

import com.android.tataufo.SlefInfoEditActivity;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.android.tataufo.util.Util;

class BloodTypeClickListener implements View.OnClickListener {

	final SlefInfoEditActivity activity;

	BloodTypeClickListener(final SlefInfoEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		// Util.showSinglePopup gets the target text view, the choices and the screen size; the
		// popup is shown bottom-centre with a y offset of minus the screen height.
		PopupWindow pop = Util.showSinglePopup(activity, activity.blood_type,
				activity.blood_types, activity.screenwidth,
				activity.screenheight);
		int[] location = new int[2];
		activity.llLayout.getLocationOnScreen(location);
		pop.showAtLocation(activity.llLayout, Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, -activity.screenheight);
		// Set as soon as the popup opens, before any value is chosen.
		activity.thisPageChanged = true;
	}
}
