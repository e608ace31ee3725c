package com.telvara.tatalib.model;

/**
 * An entry of an alphabetical index list. sortLetters is the index letter, "@" for entries pinned
 * above the letters and "#" for entries that have no letter; pinyin is the name spelled in pinyin.
 */
public class SortModel {

	private String name;
	private String sortLetters;
	private String pinyin;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
}
