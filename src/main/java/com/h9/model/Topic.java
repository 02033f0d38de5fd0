/*
 * A forum thread: the section it belongs to, its author, a title and content, several Integer
 * flags, reply and praise counts, and an at-tag string. Like Reply, it can also carry expanded
 * parts: its images, the author as a User, and the Section. Every field is a boxed type, so any of
 * them can be null when a query does not select it. Callers that unbox a flag must check it for
 * null first.
 */
package com.h9.model;

import com.ninehcom.user.model.User;
import java.util.List;

public class Topic extends BaseModel {
	private Long topicId;
	/**
	 * sectionId and section are independent, so setting one does not update the other.
	 */
	private Long sectionId;
	private String authorId;
	private String title;
	private String content;
	/**
	 * The top, best and lock flags are Integers; the class accepts any value and gives none of
	 * them a meaning.
	 */
	private Integer isTop;
	private Integer isBest;
	private Integer isLock;
	private Integer isDeleted;
	private String deleteReason;
	/**
	 * The counts are plain fields, not derived from replies or praises, so they change only when
	 * something sets them.
	 */
	private Integer replyCount;
	private Integer praiseCount;
	/**
	 * A String like the userAtTag on Reply and Comment; its format is not parsed here.
	 */
	private String userAtTag;
	private List<TopicImage> imageList;
	private User user;
	private Section section;
	private Integer isPraised;

	public Long getTopicId() {
		return topicId;
	}

	public void setTopicId(Long topicId) {
		this.topicId = topicId;
	}

	public Long getSectionId() {
		return sectionId;
	}

	public void setSectionId(Long sectionId) {
		this.sectionId = sectionId;
	}

	public String getAuthorId() {
		return authorId;
	}

	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getIsTop() {
		return isTop;
	}

	public void setIsTop(Integer isTop) {
		this.isTop = isTop;
	}

	public Integer getIsBest() {
		return isBest;
	}

	public void setIsBest(Integer isBest) {
		this.isBest = isBest;
	}

	public Integer getIsLock() {
		return isLock;
	}

	public void setIsLock(Integer isLock) {
		this.isLock = isLock;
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

	public Integer getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(Integer replyCount) {
		this.replyCount = replyCount;
	}

	public Integer getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(Integer praiseCount) {
		this.praiseCount = praiseCount;
	}

	public String getUserAtTag() {
		return userAtTag;
	}

	public void setUserAtTag(String userAtTag) {
		this.userAtTag = userAtTag;
	}

	public List<TopicImage> getImageList() {
		return imageList;
	}

	public void setImageList(List<TopicImage> imageList) {
		this.imageList = imageList;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Section getSection() {
		return section;
	}

	public void setSection(Section section) {
		this.section = section;
	}

	public Integer getIsPraised() {
		return isPraised;
	}

	public void setIsPraised(Integer isPraised) {
		this.isPraised = isPraised;
	}

}
