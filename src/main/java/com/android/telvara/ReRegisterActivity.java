/*
 * Shows the pre-registration screen and adds it to the app-wide AppManager. The back button and
 * back(View) close only this screen. The confirm text calls AppManager's AppExit and then finishes
 * this activity.
 */
package com.android.telvara;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.android.tataufo.util.AppManager;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.android.telvara.widget.MyCustomButtonTitleWidget.OnLeftButtonClickListener;
import com.android.telvara.widget.MyCustomButtonTitleWidget.OnRightTextClickListener;

public class ReRegisterActivity extends Activity{

	private MyCustomButtonTitleWidget reregist_title;
	
	public void back(View view)
	{
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.reregister_layout);
		
		AppManager.getAppManager().addActivity(this);

		reregist_title = (MyCustomButtonTitleWidget) findViewById(R.id.reregist_title);
		reregist_title.SetTitleText("预注册");

		reregist_title.SetLeftButton(R.drawable.lefttab_icon_back,
				new OnLeftButtonClickListener() {
					@Override
					public void onClick(View view) {
						finish();
					}
				});

		reregist_title.SetRightText("完成", new OnRightTextClickListener() {

			@Override
			public void onClick(View v) {
				// AppExit is given this activity as its context, and finish() still runs
				// afterwards for this screen.
				AppManager.getAppManager().AppExit(ReRegisterActivity.this);
				finish();
			}
		});
	}
	
}
