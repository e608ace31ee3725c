package com.android.telvara;

/**
 * A BaseActivity whose four hooks are all empty, so it sets no layout.
 */
public class AttendPeopleActivity extends BaseActivity{

	@Override
	public void loadContentView() {
	}

	@Override
	public void initComponents() {
	}

	@Override
	public void addListeners() {
	}

	@Override
	public void doProgress() {
	}

}
