/*
 * Handles swipe list callbacks for the notification edit screen: tapping a row's front view shows
 * a dialog telling the user to log in before chatting.
 */
package com.android.tataufo;

import android.app.AlertDialog;

import com.android.tataufo.widget.swipelistview.BaseSwipeListViewListener;

class MyBaseSwipeListViewListener extends BaseSwipeListViewListener{

	final NotificationEditActivity activity;
	
	MyBaseSwipeListViewListener(
			NotificationEditActivity notificationEditActivity) {
				activity=notificationEditActivity;
	}

	@Override
	public void onClickFrontView(int position){
		// Passing a null listener to the positive button means tapping it only closes the dialog.
		new AlertDialog.Builder(activity).setMessage("聊天要先登录哦～").setPositiveButton("确定", null).show();
	}
	
	@Override
	public void onDismiss(int[] reverseSortedPositions) {
		
	}
	
}
