package com.h9.model;

import com.ninehcom.user.model.User;
import java.util.List;

/**
 * A reply in a topic thread, numbered by floor, with comment and praise counts held as plain
 * fields. Next to the stored values sit three expanded parts: its images, its author as a User
 * from the user library's model, and the comments under it. A single Reply can therefore be sent
 * as a whole thread entry. Each list is null until set, because nothing here creates an empty one.
 */
public class Reply extends BaseModel {
	private Long replyId;
	private Long topicId;
	private String authorId;
	private String content;
	/**
	 * A position within the topic; the class neither assigns it nor checks it.
	 */
	private Integer floor;
	/**
	 * The getters return the stored counts rather than computing them from the comments list, so
	 * the two can differ when comments are only partly loaded.
	 */
	private Integer commentCount;
	private Integer praiseCount;
	private Integer isDeleted;
	private String deleteReason;
	private String userAtTag;
	private List<ReplyImage> imageList;
	private User user;
	/**
	 * The setter accepts any list and does not check that each Comment's replyId equals this one.
	 */
	private List<Comment> comments;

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getFloor() {
		return floor;
	}

	public void setFloor(Integer floor) {
		this.floor = floor;
	}

	public Integer getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(Integer commentCount) {
		this.commentCount = commentCount;
	}

	public Integer getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(Integer praiseCount) {
		this.praiseCount = praiseCount;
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

	public String getUserAtTag() {
		return userAtTag;
	}

	public void setUserAtTag(String userAtTag) {
		this.userAtTag = userAtTag;
	}

	public List<ReplyImage> getImageList() {
		return imageList;
	}

	public void setImageList(List<ReplyImage> imageList) {
		this.imageList = imageList;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public List<Comment> getComments() {
		return comments;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}

}
