package com.h9.dao;

import com.h9.model.Reply;
import com.h9.utils.CommonConstant;
import com.h9.utils.DateUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 回复数据访问接口
 */
@Component
public class ReplyDao extends BaseDao {

	/**
	 * all reply list by topic id
	 *
	 * @param topicId
	 * @param count
	 * @return
	 */
	public List<Reply> replyList(Long topicId, String userId, Integer offset, Integer count) {
		// Builds the named parameters the replyList statement reads; offset and count pass through
		// as given, so null or negative values reach the query unchanged.
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("topicId", topicId);
		paramMap.put("userId", userId);
		paramMap.put("offset", offset);
		paramMap.put("count", count);
		return sqlSession.selectList("replyList", paramMap);
	}

	/**
	 * refresh reply list
	 *
	 * @param topicId
	 * @param timestamp
	 * @param count
	 * @return
	 */
	public List<Reply> refreshReplyList(Long topicId, Long timestamp, Integer offset, Integer count) {
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("topicId", topicId);
		// The timestamp is epoch milliseconds, e.g. 1000 is one second past the epoch; a null
		// timestamp throws NullPointerException on unboxing here, before any query runs.
		paramMap.put("timestamp", new Date(timestamp));
		paramMap.put("offset", offset);
		paramMap.put("count", count);
		return sqlSession.selectList("refreshReplyList", paramMap);
	}

	/**
	 * history reply list
	 *
	 * @param topicId
	 * @param timestamp
	 * @param count
	 * @return
	 */
	public List<Reply> historyReplyList(Long topicId, String userId, Long timestamp, Integer offset, Integer count) {
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("topicId", topicId);
		paramMap.put("userId", userId);
		// Same conversion as in refreshReplyList; a null timestamp fails here.
		paramMap.put("timestamp", new Date(timestamp));
		paramMap.put("offset", offset);
		paramMap.put("count", count);
		return sqlSession.selectList("historyReplyList", paramMap);
	}

	/**
	 * insert reply
	 *
	 * @param reply
	 */
	public void insertReply(Reply reply) {
		// The timestamps, a zero comment count and the not-deleted flag are forced here,
		// overwriting whatever the caller set on the reply.
		reply.setCreatedAt(DateUtils.now());
		reply.setUpdatedAt(DateUtils.now());
		reply.setCommentCount(0);
		reply.setIsDeleted(0);
		sqlSession.insert("insertReply", reply);
	}

	public Integer selectTopicReplyCount(Long topicId, String userId) {
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("topicId", topicId);
		paramMap.put("userId", userId);
		return sqlSession.selectOne("selectTopicReplyCount", paramMap);
	}

	public Integer selectHistoryTopicReplyCount(Long topicId, String userId, Long timestamp) {
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("topicId", topicId);
		paramMap.put("userId", userId);
		paramMap.put("timestamp", new Date(timestamp));
		return sqlSession.selectOne("selectHistoryTopicReplyCount", paramMap);
	}

	/**
	 * select topic all reply count
	 *
	 * @param topicId
	 * @return
	 */
	public Integer selectTopicAllReplyCount(Long topicId) {
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("topicId", topicId);
		// MyBatis selectOne returns null when no row comes back and throws when more than one
		// does, so callers can get null rather than zero.
		return sqlSession.selectOne("selectTopicAllReplyCount", paramMap);
	}

	/**
	 * update topic reply count
	 *
	 * @param topicId
	 * @param replyCount
	 */
	public void updateTopicReplyCount(Long topicId, Integer replyCount) {
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("topicId", topicId);
		// Stores replyCount as given rather than incrementing the current value.
		paramMap.put("replyCount", replyCount);
		sqlSession.update("updateTopicReplyCount", paramMap);
	}

	/**
	 * get reply
	 *
	 * @param replyId
	 * @return
	 */
	public Reply getReply(Long replyId) {
		return sqlSession.selectOne("getReply", replyId);
	}

	/**
	 * add reply one comment count
	 *
	 * @param id
	 * @return
	 */
	public Integer addReplyOneCommentCount(Long id) {
		// Returns the number of rows updated, 0 when no reply has this id.
		return sqlSession.update("addReplyOneCommentCount", id);
	}

	/**
	 * minus reply one comment count
	 *
	 * @param id
	 * @return
	 */
	public Integer minusReplyOneCommentCount(Long id) {
		return sqlSession.update("minusReplyOneCommentCount", id);
	}

	/**
	 * delete reply and its comment list
	 *
	 * @param reply
	 * @return
	 */
	public Integer deleteReply(Reply reply) {
		// The reply row goes first, before deleteReason is overwritten; the reason set next
		// reaches deleteReplyCommentList and stays on the caller's object.
		Integer updateCount = sqlSession.delete("deleteReply", reply);
		reply.setDeleteReason(CommonConstant.TOPIC_DELETED);
		updateCount += sqlSession.delete("deleteReplyCommentList", reply);
		// Sum of rows touched by both statements, e.g. one reply with three comments gives 4.
		return updateCount;
	}

	/**
	 * update reply
	 *
	 * @param reply
	 * @return
	 */
	public Integer updateReply(Reply reply) {
		// updatedAt is refreshed on every call, even when no other field changed.
		reply.setUpdatedAt(DateUtils.now());
		return sqlSession.delete("updateReply", reply);
	}

	/**
	 * all reply list by topic id & order
	 *
	 * @param topicId
	 * @param count
	 * @return
	 */
	public List<Reply> replyListByOrder(Long topicId, String userId, Integer offset, Integer count, String orderType) {
		// Runs the same replyList statement as replyList; the only difference is the extra
		// orderType key.
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("topicId", topicId);
		paramMap.put("userId", userId);
		paramMap.put("offset", offset);
		paramMap.put("count", count);
		paramMap.put("orderType", orderType);
		return sqlSession.selectList("replyList", paramMap);
	}
	
    public List<Reply> historyReplyListByOrder(Long topicId, String userId, Long timestamp, Integer offset, Integer count, String orderType) {
        // Like historyReplyList, with orderType added for the same historyReplyList statement.
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("topicId", topicId);
        paramMap.put("userId", userId);
        paramMap.put("timestamp", new Date(timestamp));
        paramMap.put("offset", offset);
        paramMap.put("count", count);
        paramMap.put("orderType", orderType);
        return sqlSession.selectList("historyReplyList", paramMap);
    }


	/**
	 * get reply count by user id.
	 *
	 * @param user_id
	 * @return
	 */
	public Integer getReplyCountById(String user_id){
        Map<String, Object> paramMap = new HashMap<String, Object>();
        // The key is user_id, not userId as in the other methods, so the statement must read that
        // name.
        paramMap.put("user_id", user_id);
		return sqlSession.selectOne("getReplyCountById",paramMap);
	}

}
