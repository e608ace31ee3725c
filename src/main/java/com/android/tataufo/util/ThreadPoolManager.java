package com.android.tataufo.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池: each activity owns one and runs its requests on it.
 */
public class ThreadPoolManager {
	private static final int POOL_SIZE = 3;
	private ExecutorService service;

	public ThreadPoolManager() {
		service = Executors.newFixedThreadPool(POOL_SIZE);
	}

	private static ThreadPoolManager instance;

	/** The shared pool of the screens that don't keep their own. */
	public static synchronized ThreadPoolManager getInstance() {
		if (instance == null) {
			instance = new ThreadPoolManager();
		}
		return instance;
	}

	public void addTask(Runnable runnable) {
		execute(runnable);
	}

	public void execute(Runnable runnable) {
		if (runnable != null) {
			service.execute(runnable);
		}
	}

	public void shutdown() {
		service.shutdown();
	}
}
