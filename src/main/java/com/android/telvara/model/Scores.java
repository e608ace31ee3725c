/*
 * Carries the answer of a score request: a result string, an error type and message, the overall,
 * male and female scores as floats, and an array of earlier scores with their times.
 */
package com.android.telvara.model;

/**
 * 听人气接口返回的实体
 * 
 */
public class Scores {
	private String result;
	private float malescore;
	private float femalescore;
	private float score;
	private int errtype;
	private String errinfo;
	private HistoryScores[] myscore;
	
	public String getErrinfo() {
		return errinfo;
	}
	public int getErrtype() {
		return errtype;
	}
	public float getFemalescore() {
		return femalescore;
	}
	public float getMalescore() {
		return malescore;
	}
	public HistoryScores[] getMyscore() {
		return myscore;
	}
	public String getResult() {
		return result;
	}
	public float getScore() {
		return score;
	}
	public void setErrinfo(String errinfo) {
		this.errinfo = errinfo;
	}
	public void setErrtype(int errtype) {
		this.errtype = errtype;
	}
	public void setFemalescore(float femalescore) {
		this.femalescore = femalescore;
	}
	public void setMalescore(float malescore) {
		this.malescore = malescore;
	}
	public void setMyscore(HistoryScores[] myscore) {
		this.myscore = myscore;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public void setScore(float score) {
		this.score = score;
	}
	/**
	 * Non-static inner class, so creating one needs an enclosing Scores instance, written as
	 * scores.new HistoryScores().
	 */
	public class HistoryScores{
		private String addtime;
		/**
		 * An int, unlike the float scores of the outer class, so an earlier score has no
		 * fractional part.
		 */
		private int score;

		public String getAddtime() {
			return addtime;
		}

		public int getScore() {
			return score;
		}

		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}

		public void setScore(int score) {
			this.score = score;
		}

	}
}
