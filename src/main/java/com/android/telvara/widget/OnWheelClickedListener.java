package com.android.telvara.widget;

/**
 * Listener notified when the user clicks an item of a WheelView.
 */
public interface OnWheelClickedListener {

	/**
	 * Callback method to be invoked when item clicked
	 * @param wheel the wheel view
	 * @param itemIndex the index of clicked item
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
