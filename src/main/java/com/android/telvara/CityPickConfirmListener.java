/*
 * Confirms a province and city picked on two wheels: it writes the pair into the given text view
 * and closes the popup.
 */
package com.android.telvara;

import com.android.tataufo.SlefInfoEditActivity;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.telvara.widget.WheelView;

class CityPickConfirmListener implements View.OnClickListener {

	final SlefInfoEditActivity activity;
	/**
	 * Receives the "province city" text.
	 */
	private final TextView tv;
	private final String[] provinces;
	private final WheelView provinceWheel;
	private final String[][] cities;
	private final WheelView cityWheel;
	private final PopupWindow window;

	CityPickConfirmListener(final SlefInfoEditActivity activity, final TextView tv,
							final String[] provinces, final WheelView provinceWheel,
							final String[][] cities, final WheelView cityWheel,
							final PopupWindow window) {
		this.activity = activity;
		this.tv = tv;
		this.provinces = provinces;
		this.provinceWheel = provinceWheel;
		this.cities = cities;
		this.cityWheel = cityWheel;
		this.window = window;
	}

	@Override
	public void onClick(View v) {
		// cities is indexed by the province wheel position first, so each row must line up with
		// provinces; province item 2 and city item 5 give provinces[2] + " " + cities[2][5].
		tv.setText(provinces[provinceWheel.getCurrentItem()] + " "
				+ cities[provinceWheel.getCurrentItem()][cityWheel.getCurrentItem()]);
		window.dismiss();
	}
}
