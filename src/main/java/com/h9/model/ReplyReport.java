/*
 * A report filed against a reply, with a reason and a status string. It also has room for the
 * reported Reply, its Topic and the reporting User once those are loaded.
 */
package com.h9.model;

import com.ninehcom.user.model.User;

public class ReplyReport extends BaseModel {
	private Long reportId;
	private Long replyId;
	private String reportUserId;
	private String reason;
	/**
	 * Free-form String; no set of allowed values is enforced here.
	 */
	private String status;
	private Reply reply;
	/**
	 * Kept beside reply because Reply itself holds only a topicId, not a Topic object.
	 */
	private Topic topic;
	private User reportUser;

	public Long getReportId() {
		return reportId;
	}

	public void setReportId(Long reportId) {
		this.reportId = reportId;
	}

	public Long getReplyId() {
		return replyId;
	}

	public void setReplyId(Long replyId) {
		this.replyId = replyId;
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

	public Reply getReply() {
		return reply;
	}

	public void setReply(Reply reply) {
		this.reply = reply;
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
