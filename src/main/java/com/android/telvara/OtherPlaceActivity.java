/*
 * Lets the user type a place name and address, then returns them to the caller as a PlaceDetail
 * result under placeDetail. The city name from the intent goes in front of the address. The
 * title's left button leaves without a result, and the right text confirms.
 */
package com.android.telvara;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.tataufo.model.PlaceDetail;
import com.android.telvara.widget.MyCustomButtonTitleWidget;

/**
 * 选择地点 for an "other" event: the place's name and address in the city passed as cityname,
 * returned to CreateOtherActivity as placeDetail.
 */
public class OtherPlaceActivity extends BaseActivity {

	private MyCustomButtonTitleWidget title;
	private EditText placeName;
	private EditText placeAddress;
	String cityname;

	@Override
	public void loadContentView() {
		setContentView(R.layout.other_place_activity);
	}

	@Override
	public void initComponents() {
		// This is null when the caller sent no cityname, and the confirm step checks for that.
		cityname = getIntent().getStringExtra("cityname");
		title = (MyCustomButtonTitleWidget) findViewById(R.id.other_place_title);
		title.SetTitleText("选择地点");
		placeName = (EditText) findViewById(R.id.other_place_name);
		placeAddress = (EditText) findViewById(R.id.other_place_address);
	}

	@Override
	public void addListeners() {
		title.SetLeftButton(R.drawable.icon_back, (MyCustomButtonTitleWidget.OnLeftButtonClickListener) v -> finish());
		title.SetRightText("确定", new MyCustomButtonTitleWidget.OnRightTextClickListener() {
			@Override
			public void onClick(View v) {
				String name = placeName.getText().toString().trim();
				// The name is required after trimming, so blank or spaces-only input shows a toast
				// and keeps the screen open.
				if (TextUtils.isEmpty(name)) {
					Toast.makeText(OtherPlaceActivity.this, "请填写地点～", Toast.LENGTH_SHORT).show();
					return;
				}
				PlaceDetail place = new PlaceDetail();
				place.setName(name);
				String address = placeAddress.getText().toString().trim();
				// The parts are joined with no separator: city 北京 and address 海淀区 give 北京海淀区, and
				// an empty address leaves just the city.
				place.setAddress(TextUtils.isEmpty(cityname) ? address : cityname + address);
				setResult(RESULT_OK, new Intent().putExtra("placeDetail", place));
				finish();
			}
		});
	}

	@Override
	public void doProgress() {
	}
}
