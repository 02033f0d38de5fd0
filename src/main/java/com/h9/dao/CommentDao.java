/*
 * Runs the comment statements on the default MyBatis session: paged listing by reply, single
 * lookup, insert, delete, update, and reading or writing a reply's stored comment count.
 */
package com.h9.dao;

import com.h9.model.Comment;
import com.h9.utils.DateUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class CommentDao extends BaseDao {

	/**
	 * @param replyId
	 * @param userId
	 * @param offset
	 * @param count
	 * @return
	 */
	public List<Comment> commentList(Long replyId, String userId, Integer offset, Integer count) {
		// These map keys must match the parameter names in the commentList statement. userId may
		// be null, since the controllers pass null for it.
		Map paramMap = new HashMap<String, Object>();
		paramMap.put("replyId", replyId);
		paramMap.put("userId", userId);
		paramMap.put("offset", offset);
		paramMap.put("count", count);
		return this.sqlSession.selectList("commentList", paramMap);
	}

	/**
	 * @return
	 */
	public Comment getComment(Long id) {
		return this.sqlSession.selectOne("getComment", id);
	}

	/**
	 * @param comment
	 */
	public void insertComment(Comment comment) {
		// Insert overwrites any createdAt, updatedAt and isDeleted set by the caller. The two
		// now() calls are separate, so the two timestamps may differ slightly.
		comment.setCreatedAt(DateUtils.now());
		comment.setUpdatedAt(DateUtils.now());
		comment.setIsDeleted(0);
		this.sqlSession.insert("insertComment", comment);
	}

	/**
	 * @param replyId
	 */
	public Integer selectCommentCount(Long replyId) {
		return this.sqlSession.selectOne("selectCommentCount", replyId);
	}

	/**
	 * @param replyId
	 * @param comments
	 */
	public void updateReplyCommentCount(Long replyId, Integer comments) {
		// The count is written exactly as given, and this method does not compute it. The caller
		// must supply the value, for example one read through selectCommentCount.
		Map paramMap = new HashMap<String, Object>();
		paramMap.put("replyId", replyId);
		paramMap.put("comments", comments);
		this.sqlSession.update("updateReplyCommentCount", paramMap);
	}

	/**
	 * @param comment
	 */
	public Integer deleteComment(Comment comment) {
		return this.sqlSession.delete("deleteComment", comment);
	}

	/**
	 * @param comment
	 */
	public Integer updateComment(Comment comment) {
		return this.sqlSession.update("updateComment", comment);
	}

}
