/*
 * Holds the answer of the daily match request: a result string, an error type, an error title and
 * an error message. It also carries arrays of MatchInfo and Notice and further values: a status, a
 * count, an ad image address, a title, an id and a forum id. It holds an array of further
 * Today_Yuanfen objects, so one answer can nest others of the same shape.
 */
package com.android.telvara.model;

import com.android.tataufo.model.MatchInfo;
import com.android.tataufo.model.Notice;

/**
 * 今日缘分接口返回数据的实体
 *
 */
public class Today_Yuanfen {
	private String result;
	private int errtype;
	private String errinfo;
	private MatchInfo[] matchinfo;
	private Notice[] noticelist;
	private String errtitle;
	public String getErrinfo() {
		return errinfo;
	}
	public String getErrtitle() {
		return errtitle;
	}
	public int getErrtype() {
		return errtype;
	}
	public MatchInfo[] getMatchinfo() {
		return matchinfo;
	}
	public Notice[] getNoticelist() {
		return noticelist;
	}
	public String getResult() {
		return result;
	}
	public void setErrinfo(String errinfo) {
		this.errinfo = errinfo;
	}
	public void setErrtitle(String errtitle) {
		this.errtitle = errtitle;
	}
	public void setErrtype(int errtype) {
		this.errtype = errtype;
	}
	public void setMatchinfo(MatchInfo[] matchinfo) {
		this.matchinfo = matchinfo;
	}
	public void setNoticelist(Notice[] noticelist) {
		this.noticelist = noticelist;
	}
	public void setResult(String result) {
		this.result = result;
	}
	/**
	 * Leaves every field null or 0. This no-argument constructor has to be written out, because
	 * Java stops providing a default one once another constructor is declared.
	 */
	public Today_Yuanfen() {
	}

	/**
	 * Sets only result, errtype, errinfo and matchinfo; noticelist, errtitle and the later fields
	 * keep their defaults.
	 */
	public Today_Yuanfen(String result, int errtype, String errinfo,
			MatchInfo[] matchinfo) {
		super();
		this.result = result;
		this.errtype = errtype;
		this.errinfo = errinfo;
		this.matchinfo = matchinfo;
	}

	/**
	 * A public field, unlike the others, so it can be read or replaced directly as well as through
	 * getToday and setToday.
	 */
	public Today_Yuanfen[] today;

	public Today_Yuanfen[] getToday() {
		return today;
	}

	public void setToday(Today_Yuanfen[] today) {
		this.today = today;
	}
	private int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	private int registinguserCount;

	public int getRegistinguserCount() {
		return registinguserCount;
	}

	public void setRegistinguserCount(int registinguserCount) {
		this.registinguserCount = registinguserCount;
	}
	private String adimageurl;

	public String getAdimageurl() {
		return adimageurl;
	}

	public void setAdimageurl(String adimageurl) {
		this.adimageurl = adimageurl;
	}
	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	private int forumId;

	public int getForumId() {
		return forumId;
	}

	public void setForumId(int forumId) {
		this.forumId = forumId;
	}
}
