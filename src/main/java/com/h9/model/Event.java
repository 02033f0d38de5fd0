/*
 * Flat record of one event: an app id, an event name, a union user id, a related user id, an entry
 * id and its time. Unlike most models it does not extend BaseModel. The time is held twice, as
 * text in evtTime and as a Long in evtStamp, and the setters do not keep the two in step.
 */
package com.h9.model;

public class Event {
	private String appId;
	private String evtEnName;
	private String unionUserId;
	private String relatedUserId;
	private String entryId;
	private String evtTime;
	private Long evtStamp;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getEvtEnName() {
		return evtEnName;
	}

	public void setEvtEnName(String evtEnName) {
		this.evtEnName = evtEnName;
	}

	public String getUnionUserId() {
		return unionUserId;
	}

	public void setUnionUserId(String unionUserId) {
		this.unionUserId = unionUserId;
	}

	public String getRelatedUserId() {
		return relatedUserId;
	}

	public void setRelatedUserId(String relatedUserId) {
		this.relatedUserId = relatedUserId;
	}

	public String getEntryId() {
		return entryId;
	}

	public void setEntryId(String entryId) {
		this.entryId = entryId;
	}

	public String getEvtTime() {
		return evtTime;
	}

	public void setEvtTime(String evtTime) {
		this.evtTime = evtTime;
	}

	public Long getEvtStamp() {
		return evtStamp;
	}

	public void setEvtStamp(Long evtStamp) {
		this.evtStamp = evtStamp;
	}

}
