/*
 * Bundles several answers into one holder: a list of url strings, one Today_Yuanfen and an array
 * of Yuanfen_Week.Week_Matched entries. Each setter stores the value it is given without copying
 * it.
 */
package com.android.telvara.model;

import java.util.List;

public class Yuanfen_SuperBean {
	private List<String> urls;
	private Today_Yuanfen today_Yuanfen;
	private Yuanfen_Week.Week_Matched[] week_Matcheds;
	public Today_Yuanfen getToday_Yuanfen() {
		return today_Yuanfen;
	}
	public List<String> getUrls() {
		return urls;
	}
	public Yuanfen_Week.Week_Matched[] getWeek_Matcheds() {
		return week_Matcheds;
	}
	public void setToday_Yuanfen(Today_Yuanfen today_Yuanfen) {
		this.today_Yuanfen = today_Yuanfen;
	}
	public void setUrls(List<String> urls) {
		this.urls = urls;
	}
	public void setWeek_Matcheds(Yuanfen_Week.Week_Matched[] week_Matcheds) {
		this.week_Matcheds = week_Matcheds;
	}	
}
