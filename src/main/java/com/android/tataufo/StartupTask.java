package com.android.tataufo;

import java.io.File;

/**
 * 启动准备: run once on a background thread at start; makes the folders the app writes to (the
 * picture cache and the crash logs) so that later writes find them.
 */
class StartupTask implements Runnable {

	final Application application;

	StartupTask(Application application) {
		this.application = application;
	}

	@Override
	public void run() {
		new File(application.getCacheDir(), "imagecache").mkdirs();
		new File(application.getFilesDir(), "crash").mkdirs();
	}
}
