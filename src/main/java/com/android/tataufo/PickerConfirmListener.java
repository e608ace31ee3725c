/*
 * Confirms the hometown picker: the popup is closed, and the state wheel's index selects both the
 * province name and that province's row of cities, whose entry at the city wheel's position is the
 * city. The label text is built from the two names, and both names go to the activity to be saved.
 */
package com.android.tataufo;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.telvara.widget.WheelView;

/**
 * The hometown picker's OK: the picked province and city are shown ("province city", a place
 * named twice once) and saved.
 */
class PickerConfirmListener implements View.OnClickListener {

	final MyHomepageEditActivity activity;
	private final TextView textView;
	private final String[] stateNames;
	private final WheelView state;
	private final String[][] cityNames;
	private final WheelView city;
	private final PopupWindow picker;

	PickerConfirmListener(MyHomepageEditActivity activity, TextView textView, String[] stateNames, WheelView state,
			String[][] cityNames, WheelView city, PopupWindow picker) {
		this.activity = activity;
		this.textView = textView;
		this.stateNames = stateNames;
		this.state = state;
		this.cityNames = cityNames;
		this.city = city;
		this.picker = picker;
	}

	@Override
	public void onClick(View v) {
		this.picker.dismiss();
		int s = this.state.getCurrentItem();
		String province = this.stateNames[s];
		String cityName = this.cityNames[s][this.city.getCurrentItem()];
		// Example: province 北京 with city 北京 shows just 北京, while 广东 with 广州 shows "广东 广州";
		// submitLocation still gets both names.
		String text = province.equals(cityName) ? province : province + " " + cityName;
		this.textView.setText(text);
		this.activity.submitLocation(province, cityName);
	}
}
