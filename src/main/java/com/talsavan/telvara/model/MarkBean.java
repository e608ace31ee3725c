package com.talsavan.telvara.model;

import com.a.a.a.a.c;
import com.a.a.a.a.i;
import com.a.a.a.a.j;
import com.a.a.a.c.a_2;

@j(a="markBean")
public class MarkBean {

	@c(a = "opTime")
	private int opTime;

	@c(a = "pageId")
	private int pageId;

	@c(a = "operate")
	private int operate;

	@c(a = "requestState")
	private int requestState;

	@c(a = "sessionId")
	private String sessionId;

	@i(a= a_2.AUTO_INCREMENT)
	private long id;

	@c(a = "logFeedType")
	private int logFeedType;

	@c(a = "objectId")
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
