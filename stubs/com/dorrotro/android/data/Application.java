// Stand-in for the dorrotro XMPP client layer's com.dorrotro.android.data.Application:
// the in-process registry of UI listeners by listener type, and a main-thread runner.
package com.dorrotro.android.data;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Application {
	private static Application instance;

	private final Map<Class<?>, Collection<?>> uiListeners = new HashMap<Class<?>, Collection<?>>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized Application getInstance() {
		if (instance == null) {
			instance = new Application();
		}
		return instance;
	}

	@SuppressWarnings("unchecked")
	public synchronized <T> Collection<T> getUIListeners(Class<T> cls) {
		Collection<T> list = (Collection<T>) uiListeners.get(cls);
		if (list == null) {
			return Collections.emptyList();
		}
		return new ArrayList<T>(list);
	}

	@SuppressWarnings("unchecked")
	public synchronized <T> void addUIListener(Class<T> cls, T listener) {
		Collection<T> list = (Collection<T>) uiListeners.get(cls);
		if (list == null) {
			list = new ArrayList<T>();
			uiListeners.put(cls, list);
		}
		if (!list.contains(listener)) {
			list.add(listener);
		}
	}

	@SuppressWarnings("unchecked")
	public synchronized <T> void removeUIListener(Class<T> cls, T listener) {
		Collection<T> list = (Collection<T>) uiListeners.get(cls);
		if (list != null) {
			list.remove(listener);
		}
	}

	public void runOnUiThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			handler.post(runnable);
		}
	}
}
