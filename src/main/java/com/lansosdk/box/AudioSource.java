/*
 * Base for audio producers that push sample buffers with timestamps to every registered sink, in
 * registration order. The sink list and the volume each have their own lock, so changing volume
 * never waits on a dispatch in progress.
 */
package com.lansosdk.box;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AudioSource {

	private Object listLock = new Object();

	protected float volume = 1.0f;
	protected Object volumeLock = new Object();

	private List sinks = new ArrayList();

	abstract void prepare();

	protected synchronized final void addSink(AudioSink ct) {
		synchronized (this.listLock) {
			this.sinks.add(ct);
		}
	}

	public void setVolume(float v) {
		synchronized (this.volumeLock) {
			this.volume = v;
		}
	}

	protected synchronized final void dispatchSamples(byte[] data, long pts) {
		synchronized (this.listLock) {
			Iterator it = this.sinks.iterator();

			while (it.hasNext()) {
				AudioSink as = (AudioSink) it.next();
				as.samplesInput(data, pts);
			}
		}
	}

	protected void onReset() {
	}

}
