/*
 * A report against a topic, holding the reporter's id, a reason, a status string, and the loaded
 * Topic and reporting User. It matches ReplyReport without the reply fields, and its status has
 * the same String form that ReportSearchParam carries.
 */
package com.h9.model;

import com.ninehcom.user.model.User;

public class TopicReport extends BaseModel {
	private Long reportId;
	private Long topicId;
	private String reportUserId;
	private String reason;
	/**
	 * Any String is accepted; status values are not validated here.
	 */
	private String status;
	private Topic topic;
	private User reportUser;

	public Long getReportId() {
		return reportId;
	}

	public void setReportId(Long reportId) {
		this.reportId = reportId;
	}

	public Long getTopicId() {
		return topicId;
	}

	public void setTopicId(Long topicId) {
		this.topicId = topicId;
	}

	public String getReportUserId() {
		return reportUserId;
	}

	public void setReportUserId(String reportUserId) {
		this.reportUserId = reportUserId;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Topic getTopic() {
		return topic;
	}

	public void setTopic(Topic topic) {
		this.topic = topic;
	}

	public User getReportUser() {
		return reportUser;
	}

	public void setReportUser(User reportUser) {
		this.reportUser = reportUser;
	}

}
