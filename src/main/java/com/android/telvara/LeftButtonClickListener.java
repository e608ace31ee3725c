/*
 * Routes the title bar's left button to the activity's exitWay, so leaving the edit page goes
 * through that one method.
 */
package com.android.telvara;

import com.android.tataufo.SlefInfoEditActivity;

import android.view.View;

import com.android.telvara.widget.MyCustomButtonTitleWidget.OnLeftButtonClickListener;

class LeftButtonClickListener implements OnLeftButtonClickListener {

	final SlefInfoEditActivity activity;

	LeftButtonClickListener(final SlefInfoEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.exitWay();
	}
}
