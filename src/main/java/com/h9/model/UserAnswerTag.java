/*
 * A JSON object holding the user a comment answers, with typed accessors over the keys authorId,
 * authorNick and targetId. The string constructor parses JSON text and throws JSONException if the
 * text is malformed. CommentService reads getAuthorId to decide who receives the comment notice.
 */
package com.h9.model;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 被回复的目标用户信息
 */
public class UserAnswerTag extends JSONObject {
	private static Logger logger = LoggerFactory.getLogger(UserAnswerTag.class);

	public UserAnswerTag() {
		super();
	}

	public UserAnswerTag(String args) throws JSONException {
		super(args);
	}

	public String getAuthorId() throws JSONException {
		// getString throws JSONException when authorId is absent; getTargetId, by contrast,
		// swallows its lookup error.
		return getString("authorId");
	}

	public void setAuthorId(String authorId) throws JSONException {
		put("authorId", authorId);
	}

	public String getAuthorNick() throws JSONException {
		return getString("authorNick");
	}

	public void setAuthorNick(String authorNick) throws JSONException {
		put("authorNick", authorNick);
	}

	/** 字段不存在或无法解析时返回 null */
	public Long getTargetId() throws JSONException {
		Long targetId = null;
		try {
			targetId =getLong("targetId");
		} catch (JSONException e) {
			logger.info("targetId get Exception : "+e.getMessage());
		}
		return targetId;
	}

	public void setTargetId(Long targetId) throws JSONException {
		put("targetId", targetId);
	}

}
