/*
 * NotificationEditActivity passes this to the title widget as the listener for its right-hand "删除"
 * text, and it keeps a reference to that activity.
 */
package com.android.tataufo;

import android.view.View;

import com.android.telvara.widget.MyCustomButtonTitleWidget;

class RightTextClickListener implements MyCustomButtonTitleWidget.OnRightTextClickListener{

	final NotificationEditActivity activity;
	
	RightTextClickListener(
			NotificationEditActivity notificationEditActivity) {
				activity=notificationEditActivity;
	}

	@Override
	public void onClick(View v) {

	}

}
