/*
 * Refreshes the city wheel only when scrolling ends, reading the province from the state wheel
 * itself rather than from a change event.
 */
package com.android.tataufo;

import com.android.telvara.widget.OnWheelScrollListener;
import com.android.telvara.widget.WheelView;

/**
 * When the province wheel stops, the city wheel shows that province's cities, from the first.
 */
class StateScrollListener implements OnWheelScrollListener {

	final MyHomepageEditActivity activity;
	private final WheelView city;
	private final String[][] cityNames;
	/**
	 * The province wheel, whose current item is read when scrolling stops; the wheel argument of
	 * the callbacks is not used.
	 */
	private final WheelView state;

	StateScrollListener(MyHomepageEditActivity activity, WheelView city, String[][] cityNames, WheelView state) {
		this.activity = activity;
		this.city = city;
		this.cityNames = cityNames;
		this.state = state;
	}

	/**
	 * Nothing happens while the wheel is still moving.
	 */
	@Override
	public void onScrollingStarted(WheelView wheel) {
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		// Passing 0 puts the city wheel on the first city of the chosen province.
		this.activity.setupCityWheel(this.city, this.cityNames, this.state.getCurrentItem(), 0);
	}
}
