/*
 * Screen that only inflates the diary detail layout; its other BaseActivity hooks do nothing.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

public class DetailActivity extends BaseActivity {
	
	
	@Override
	public void addListeners() {

	}

	@Override
	public void doProgress() {

	}

	@Override
	public void initComponents() {

	}

	@Override
	public void loadContentView() {
		setContentView(R.layout.activity_diarydetail);

	}

}
