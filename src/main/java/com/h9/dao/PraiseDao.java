/*
 * Persists likes on topics and on replies, and the like counters stored on those records. Each
 * kind has a lookup by praise object, an insert, a delete, a count query, and an update that
 * writes a given count back. The update methods take the count as an argument and do not compute
 * it.
 */
package com.h9.dao;

import com.h9.model.ReplyPraise;
import com.h9.model.TopicPraise;
import com.h9.utils.DateUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class PraiseDao extends BaseDao {

	/**
	 * @param praise
	 * @return
	 */
	public TopicPraise getTopicPraiseExist(TopicPraise praise) {
		return this.sqlSession.selectOne("getTopicPraiseExist", praise);
	}

	/**
	 * @param praise
	 * @return
	 */
	public TopicPraise getTopicPraiseEver(TopicPraise praise) {
		return this.sqlSession.selectOne("getTopicPraiseEver", praise);
	}

	/**
	 * @param topicId
	 * @param count
	 * @return
	 */
	public List<TopicPraise> getLastTopicPraiseList(Long topicId, Integer count) {
		Map paramMap = new HashMap<String, Object>();
		paramMap.put("topicId", topicId);
		paramMap.put("count", count);
		// count is passed to the statement as-is; the controller's topic view asks for 30 users.
		return this.sqlSession.selectList("getLastTopicPraiseList", paramMap);
	}

	/**
	 * @param praise
	 * @return
	 */
	public Integer insertTopicPraise(TopicPraise praise) {
		// A topic like gets a fresh id from nextId, replacing any id the caller set, plus a
		// creation time.
		praise.setPraiseId(nextId());
		praise.setCreatedAt(DateUtils.now());
		return this.sqlSession.insert("insertTopicPraise", praise);
	}

	/**
	 * @param praise
	 * @return
	 */
	public Integer deleteTopicPraise(TopicPraise praise) {
		// Returns the number of rows deleted, which is 0 when nothing matched the given praise.
		return this.sqlSession.delete("deleteTopicPraise", praise);
	}

	/**
	 * @param topicId
	 * @return
	 */
	public Integer selectTopicPraiseCount(Long topicId) {
		return this.sqlSession.selectOne("selectTopicPraiseCount", topicId);
	}

	/**
	 * @param topicId
	 * @param praiseCount
	 */
	public Integer updateTopicPraiseCount(Long topicId, Integer praiseCount) {
		Map paramMap = new HashMap<String, Object>();
		paramMap.put("topicId", topicId);
		paramMap.put("praiseCount", praiseCount);
		// Returns the number of rows updated; when no topic has this id, nothing is written.
		return this.sqlSession.update("updateTopicPraiseCount", paramMap);
	}

	/**
	 * @param praise
	 * @return
	 */
	public ReplyPraise getReplyPraiseExist(ReplyPraise praise) {
		return this.sqlSession.selectOne("getReplyPraiseExist", praise);
	}

	/**
	 * @param praise
	 * @return
	 */
	public Integer insertReplyPraise(ReplyPraise praise) {
		// Unlike insertTopicPraise, this sets no id, so the id is whatever the caller set or the
		// statement supplies.
		praise.setCreatedAt(DateUtils.now());
		return this.sqlSession.insert("insertReplyPraise", praise);
	}

	/**
	 * @param praise
	 * @return
	 */
	public Integer deleteReplyPraise(ReplyPraise praise) {
		return this.sqlSession.delete("deleteReplyPraise", praise);
	}

	/**
	 * @param replyId
	 * @return
	 */
	public Integer selectReplyPraiseCount(Long replyId) {
		return this.sqlSession.selectOne("selectReplyPraiseCount", replyId);
	}

	/**
	 * @param replyId
	 * @param praiseCount
	 * @return
	 */
	public Integer updateReplyPraiseCount(Long replyId, Integer praiseCount) {
		Map paramMap = new HashMap<String, Object>();
		paramMap.put("replyId", replyId);
		paramMap.put("praiseCount", praiseCount);
		// The value is stored exactly as given, in the same way as updateTopicPraiseCount.
		return this.sqlSession.update("updateReplyPraiseCount", paramMap);
	}

}
