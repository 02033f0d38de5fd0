/*
 * Plain data holder for one topic share: a share id, a topic id, the sharing user's id and a
 * shareOn string, each with a getter and setter, plus whatever BaseModel contributes.
 */
package com.h9.model;

public class TopicShare extends BaseModel {
	private Long shareId;
	private Long topicId;
	private String shareUserId;
	private String shareOn;

	public Long getShareId() {
		return shareId;
	}

	public void setShareId(Long shareId) {
		this.shareId = shareId;
	}

	public Long getTopicId() {
		return topicId;
	}

	public void setTopicId(Long topicId) {
		this.topicId = topicId;
	}

	public String getShareUserId() {
		return shareUserId;
	}

	public void setShareUserId(String shareUserId) {
		this.shareUserId = shareUserId;
	}

	public String getShareOn() {
		return shareOn;
	}

	public void setShareOn(String shareOn) {
		this.shareOn = shareOn;
	}

}
