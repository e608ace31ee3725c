/*
 * Holds one cinema group's display name and its index, with plain accessors and no checks on
 * either value.
 */
package com.android.tataufo.model;

/**
 * 影院分组(区县)
 */
public class GroupDetail {
	private String name;
	private int index;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
