/*
 * Declares a registration activity whose setup hooks are all empty, so it shows no layout and
 * binds no listeners.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

/**
 * 上传照片
 */
public class RegistUploadImageActivity extends BaseActivity{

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
