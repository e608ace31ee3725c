/*
 * Serializable bean holding a last time, a last text, a background int and an unread count;
 * lastTime and unRead start at 0, background defaults to 0 and lastTxt to null until set.
 */
package com.android.telvara.model;

import java.io.Serializable;

public class MessageStatusBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private long lastTime = 0;
	private String lastTxt;
	private int background;
	private int unRead =0;

	public int getBackground() {
		return background;
	}

	public long getLastTime() {
		return lastTime;
	}

	public String getLastTxt() {
		return lastTxt;
	}

	public int getUnRead() {
		return unRead;
	}

	public void setBackground(int background) {
		this.background = background;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	public void setLastTxt(String lastTxt) {
		this.lastTxt = lastTxt;
	}

	public void setUnRead(int unRead) {
		this.unRead = unRead;
	}

}
