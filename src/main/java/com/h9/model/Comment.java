/*
 * Data holder for a comment under a reply. It links to both the reply and its topic through ids,
 * and names its author by id and nickname. It has only getters and setters, and MyBatis can name
 * it by the com.h9.model alias registered in Application.
 */
package com.h9.model;

public class Comment extends BaseModel {
	private Long commentId;
	/**
	 * The parent reply's id; with topicId it places the comment, matching the
	 * /topics/{topicId}/replys/{replyId}/comments path the tests post to.
	 */
	private Long replyId;
	private Long topicId;
	private String authorId;
	private String authorNick;
	private String comment;
	private String userAtTag;
	/**
	 * A nested object rather than a plain value, so it stays null unless a mapper or caller sets
	 * it.
	 */
	private UserAnswerTag userAnswerTag;
	private Integer isDeleted;
	private String deleteReason;

	public Long getCommentId() {
		return commentId;
	}

	public void setCommentId(Long commentId) {
		this.commentId = commentId;
	}

	public Long getReplyId() {
		return replyId;
	}

	public void setReplyId(Long replyId) {
		this.replyId = replyId;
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

	public String getAuthorNick() {
		return authorNick;
	}

	public void setAuthorNick(String authorNick) {
		this.authorNick = authorNick;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getUserAtTag() {
		return userAtTag;
	}

	public void setUserAtTag(String userAtTag) {
		this.userAtTag = userAtTag;
	}

	public UserAnswerTag getUserAnswerTag() {
		return userAnswerTag;
	}

	public void setUserAnswerTag(UserAnswerTag userAnswerTag) {
		this.userAnswerTag = userAnswerTag;
	}

	public Integer getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(Integer isDeleted) {
		this.isDeleted = isDeleted;
	}

	public String getDeleteReason() {
		return deleteReason;
	}

	public void setDeleteReason(String deleteReason) {
		this.deleteReason = deleteReason;
	}

}
