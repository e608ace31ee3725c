/*
 * Holds one row of the markBean table for the LiteOrm library: the annotations map each field to a
 * named column, and the ORM reads and writes the fields through them. Apart from the generated
 * key, the class only stores what callers set and does no checks or conversion.
 */
package com.talsavan.telvara.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

@Table("markBean")
public class MarkBean {

	@Column("opTime")
	private int opTime;

	@Column("pageId")
	private int pageId;

	@Column("operate")
	private int operate;

	@Column("requestState")
	private int requestState;

	@Column("sessionId")
	private String sessionId;

	@PrimaryKey(AssignType.AUTO_INCREMENT)
	private long id;

	@Column("logFeedType")
	private int logFeedType;

	@Column("objectId")
	private String objectId;

    public int getOpTime() {
        return opTime;
    }

    public void setOpTime(int opTime) {
        this.opTime = opTime;
    }

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public int getOperate() {
        return operate;
    }

    public void setOperate(int operate) {
        this.operate = operate;
    }

    public int getRequestState() {
        return requestState;
    }

    public void setRequestState(int requestState) {
        this.requestState = requestState;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getLogFeedType() {
        return logFeedType;
    }

    public void setLogFeedType(int logFeedType) {
        this.logFeedType = logFeedType;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
}
