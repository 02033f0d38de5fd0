/*
 * One praise of a topic: a praise id, the topic id, the author id and an Integer isDeleted flag,
 * which ReplyPraise does not have.
 */
package com.h9.model;

public class TopicPraise extends BaseModel {
	private Long praiseId;
	private Long topicId;
	private String authorId;
	private Integer isDeleted;

	public Long getPraiseId() {
		return praiseId;
	}

	public void setPraiseId(Long praiseId) {
		this.praiseId = praiseId;
	}

	public Long getTopicId() {
		return topicId;
	}

	public void setTopicId(Long topicId) {
		this.topicId = topicId;
	}

	public String getAuthorId() {
		return authorId;
	}

	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}

	public Integer getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(Integer isDeleted) {
		this.isDeleted = isDeleted;
	}

}
