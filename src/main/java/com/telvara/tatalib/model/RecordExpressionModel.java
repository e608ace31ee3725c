/*
 * Maps one used expression to a LiteOrm table row, with each field stored in the column named by
 * its annotation. AssignType.BY_MYSELF means the caller must set expressionId before saving, since
 * the ORM does not generate it. ORDER_UPDATETIME holds the same text as the updateTime column
 * name, so queries can order records by last use.
 */
package com.telvara.tatalib.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.enums.AssignType;

/**
 * 用作记录使用过的表情
 * 
 */
public class RecordExpressionModel {

	// 最近使用时间排序
	public static final String ORDER_UPDATETIME = "updateTime";

	// 本地表情主键
	@PrimaryKey(AssignType.BY_MYSELF)
	@Column("expressionId")
	private String expressionId;

	// 表情的网络地址
	@Column("expressionUrl")
	private String expressionUrl;

	// 更新时间作为排序
	@Column("updateTime")
	private long updateTime;

	// 标签，可分多个标签
	@Column("tag")
	private String tag;

	public RecordExpressionModel() {
	}

	/**
	 * Parameters come in the order id, URL, tag, time, which differs from the field order above.
	 * Swapping the two string arguments would store the URL as the tag.
	 */
	public RecordExpressionModel(String expressionId, String expressionUrl,
			String tag, long updateTime) {
		
		this.expressionId = expressionId;
		this.expressionUrl = expressionUrl;
		this.tag = tag;
		this.updateTime = updateTime;
	}

	public String getExpressionId() {
		return expressionId;
	}

	public void setExpressionId(String expressionId) {
		this.expressionId = expressionId;
	}

	public String getExpressionUrl() {
		return expressionUrl;
	}

	public void setExpressionUrl(String expressionUrl) {
		this.expressionUrl = expressionUrl;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

}
