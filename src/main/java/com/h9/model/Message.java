/*
 * Message record addressed to userId from fromUserId, with content, a type string and a targetId.
 * Besides these stored values it has expanded slots: the sender as a User from the user library's
 * model package, a Topic, a Section, and two untyped objects. Each slot stays null until something
 * sets it.
 */
package com.h9.model;

import com.ninehcom.user.model.User;

public class Message extends BaseModel {
	private Long messageId;
	private String userId;
	private String fromUserId;
	private String content;
	private Long targetId;
	private String type;
	/**
	 * Integer rather than boolean, so it can be null when a query does not select it.
	 */
	private Integer isRead;
	private User from;
	/**
	 * Declared as Object so it can hold whatever record targetId refers to; callers must cast, and
	 * a wrong cast fails only at run time.
	 */
	private Object target;
	private Topic topic;
	/**
	 * Also untyped, so JSON output shows whatever object is set here with that object's own
	 * fields.
	 */
	private Object superObject;
	private Section section;

	public Long getMessageId() {
		return messageId;
	}

	public void setMessageId(Long messageId) {
		this.messageId = messageId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Long getTargetId() {
		return targetId;
	}

	public void setTargetId(Long targetId) {
		this.targetId = targetId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Integer getIsRead() {
		return isRead;
	}

	public void setIsRead(Integer isRead) {
		this.isRead = isRead;
	}

	public User getFrom() {
		return from;
	}

	public void setFrom(User from) {
		this.from = from;
	}

	public Object getTarget() {
		return target;
	}

	public void setTarget(Object target) {
		this.target = target;
	}

	public Topic getTopic() {
		return topic;
	}

	public void setTopic(Topic topic) {
		this.topic = topic;
	}

	public Object getSuperObject() {
		return superObject;
	}

	public void setSuperObject(Object superObject) {
		this.superObject = superObject;
	}

	public Section getSection() {
		return section;
	}

	public void setSection(Section section) {
		this.section = section;
	}

}
