package com.android.tataufo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the own page's upload tasks one after another off the UI thread. Tasks queued while there
 * is no network wait and run before the next task that is executed.
 */
class EventBusProvider {

	private static EventBusProvider instance;

	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final List<Runnable> pending = new ArrayList<Runnable>();

	static synchronized EventBusProvider getInstance() {
		if (instance == null) {
			instance = new EventBusProvider();
		}
		return instance;
	}

	synchronized void execute(Runnable task) {
		for (Runnable waiting : this.pending) {
			this.executor.execute(waiting);
		}
		this.pending.clear();
		this.executor.execute(task);
	}

	synchronized void enqueue(Runnable task) {
		this.pending.add(task);
	}
}
