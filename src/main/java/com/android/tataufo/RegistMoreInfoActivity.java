package com.android.tataufo;

public class RegistMoreInfoActivity extends BaseActivity {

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

	}

}
