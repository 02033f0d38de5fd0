/*
 * One praise of a reply: a praise id, the reply it targets and the praising author's id, plus
 * inherited timestamps. Unlike TopicPraise it has no isDeleted field.
 */
package com.h9.model;

public class ReplyPraise extends BaseModel {
	private Long praiseId;
	private Long replyId;
	private String authorId;

	public Long getPraiseId() {
		return praiseId;
	}

	public void setPraiseId(Long praiseId) {
		this.praiseId = praiseId;
	}

	public Long getReplyId() {
		return replyId;
	}

	public void setReplyId(Long replyId) {
		this.replyId = replyId;
	}

	public String getAuthorId() {
		return authorId;
	}

	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}

}
