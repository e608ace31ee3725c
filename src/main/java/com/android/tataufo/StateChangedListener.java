/*
 * Links the province wheel to the city wheel and fires on every value change.
 */
package com.android.tataufo;

import com.android.telvara.widget.OnWheelChangedListener;
import com.android.telvara.widget.WheelView;

/**
 * A new province on the hometown picker shows its cities, from the first.
 */
class StateChangedListener implements OnWheelChangedListener {

	final MyHomepageEditActivity activity;
	private final WheelView city;
	private final String[][] cityNames;

	StateChangedListener(MyHomepageEditActivity activity, WheelView city, String[][] cityNames) {
		this.activity = activity;
		this.city = city;
		this.cityNames = cityNames;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// newValue indexes the province in cityNames, and 0 puts the city on the first entry. For
		// example, moving to province 3 shows cityNames[3] from its first city.
		this.activity.setupCityWheel(this.city, this.cityNames, newValue, 0);
	}
}
