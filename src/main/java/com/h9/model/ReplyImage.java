/*
 * One image attached to a reply. It keeps both replyId and topicId on the record, plus the
 * author's id, a url and a type string. Reply exposes lists of these through its imageList.
 */
package com.h9.model;

public class ReplyImage extends BaseModel {
	private Long imageId;
	private Long replyId;
	private Long topicId;
	private String authorId;
	private String url;
	private String type;
	/**
	 * An Integer flag that is null when not loaded; the class gives its values no meaning.
	 */
	private Integer isDeleted;

	public Long getImageId() {
		return imageId;
	}

	public void setImageId(Long imageId) {
		this.imageId = imageId;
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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Integer getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(Integer isDeleted) {
		this.isDeleted = isDeleted;
	}

}
