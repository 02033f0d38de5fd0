package com.h9.dao;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.h9.model.Topic;
import com.h9.model.TopicSearch;
import com.h9.model.TopicSearchParam;
import com.h9.utils.DateUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 主题贴数据访问接口
 */
@Component
public class TopicDao extends BaseDao {

	/**
	 * tops topics
	 * @param sectionId
	 * @return
	 */
	public List<Topic> topsTopics(Long sectionId){
		return sqlSession.selectList("topsTopics", sectionId);
	}
	
	/**
	 * common topics
	 * @param sectionId
	 * @param count
	 * @return
	 */
	public List<Topic> commonTopics(Long sectionId, Integer offset, Integer count){
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("sectionId", sectionId);
		paramMap.put("offset", offset);
		paramMap.put("count", count);
		// Hands offset and count through unchecked.
		return sqlSession.selectList("commonTopics", paramMap);
	}

	/**
	 * common topics
	 * @param sectionId
	 * @param count
	 * @return
	 */
	public List<Topic> commonTopicsWebsite(Long sectionId, Integer offset, Integer count){
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("sectionId", sectionId);
		paramMap.put("offset", offset);
		paramMap.put("count", count);
		// Same parameters as commonTopics; only the statement name differs.
		return sqlSession.selectList("commonTopicsWebsite", paramMap);
	}

	/**
	 * refresh topic list
	 * @param sectionId
	 * @param timestamp
	 * @param count
	 * @return
	 */
	public List<Topic> refreshTopics(Long sectionId, Long timestamp, Integer offset, Integer count){
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("sectionId", sectionId);
		// The timestamp is epoch milliseconds; a null value throws NullPointerException on
		// unboxing before the query.
		paramMap.put("timestamp", new Date(timestamp));
		paramMap.put("offset", offset);
		paramMap.put("count", count);
		return sqlSession.selectList("refreshTopics", paramMap);
	}

	/**
	 * refresh topic count
	 * @param sectionId
	 * @param timestamp
	 * @return
	 */
	public Integer refreshTopicCount(Long sectionId, Long timestamp){
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("sectionId", sectionId);
		// Same conversion as refreshTopics; a null timestamp fails here.
		paramMap.put("timestamp", new Date(timestamp));
		return sqlSession.selectOne("refreshTopicCount", paramMap);
	}

	/**
	 * history topic list
	 * @param sectionId
	 * @param timestamp
	 * @param count
	 * @return
	 */
	public List<Topic> historyTopics(Long sectionId, Long timestamp, Integer offset, Integer count){
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("sectionId", sectionId);
		paramMap.put("timestamp", new Date(timestamp));
		paramMap.put("offset", offset);
		paramMap.put("count", count);
		return sqlSession.selectList("historyTopics", paramMap);
	}

	/**
	 * history topic count
	 * @param sectionId
	 * @param timestamp
	 * @return
	 */
	public Integer historyTopicCount(Long sectionId, Long timestamp){
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("sectionId", sectionId);
		paramMap.put("timestamp", new Date(timestamp));
		return sqlSession.selectOne("historyTopicCount", paramMap);
	}

	/**
	 * insert topic
	 * @param topic
	 */
	public void insertTopic(Topic topic) {
		// New topics start unpinned, not best, not deleted, with zero replies and praises; caller
		// values for these fields are overwritten.
		topic.setCreatedAt(DateUtils.now());
		topic.setUpdatedAt(DateUtils.now());
		topic.setReplyCount(0);
		topic.setIsDeleted(0);
		topic.setIsTop(0);
		topic.setPraiseCount(0);
		topic.setIsBest(0);
		sqlSession.insert("insertTopic", topic);
	}
	
	public Integer selectSectionTopicCount(Long sectionId) {
		return sqlSession.selectOne("selectSectionTopicCount", sectionId);
	}
	
	public Integer selectSameSectionTopTopicCount(Long topicId) {
		return sqlSession.selectOne("selectSameSectionTopTopicCount", topicId);
	}
	
	
	
	/**
	 * get topic
	 * @param topicId
	 * @return
	 */
	public Topic getTopic(Long topicId) {
		return sqlSession.selectOne("getTopic", topicId);
	}

	
	/**
	 * add topic one reply count 
	 * @param id
	 * @return
	 */
	public Integer addTopicOneReplyCount(Long id) {
		return sqlSession.update("addTopicOneReplyCount", id);
	}
	
	/**
	 * minus topic one reply count
	 * @param id
	 * @return
	 */
	public Integer minusTopicOneReplyCount(Long id) {
		return sqlSession.update("minusTopicOneReplyCount", id);
	}
	
	/**
	 * delete topic with its comment list and reply list
	 * @param topic
	 */
	public void deleteTopic(Topic topic) {
		// The topic row goes first; deleteReason is then set so the comment and reply statements
		// receive it, and the caller's object keeps it. All row counts are dropped.
		sqlSession.delete("deleteTopic", topic);
		topic.setDeleteReason("主题帖已被删除");
		sqlSession.delete("deleteTopicCommentList", topic);
		sqlSession.delete("deleteTopicReplyList", topic);
	}

    /**
     * cms topic search page list
     * @param param
     * @return
     */
    public List<Topic> cmsSearch(TopicSearch param){
        return sqlSession.selectList("cmsSearch", param);
    }

    /**
     * cms topic search count
     * @param param
     * @return
     */
    public Integer cmsSearchCount(TopicSearch param){
        // Takes the same TopicSearch as cmsSearch, so the count follows the same filters as the
        // page.
        return sqlSession.selectOne("cmsSearchCount", param);
    }

    /**
     * update topic
     * @param topic
     * @return
     */
    public Integer updateTopic(Topic topic) {
        topic.setUpdatedAt(DateUtils.now());
        // updatedAt is refreshed on every update.
        return sqlSession.update("updateTopic", topic);
    }

    /**
     * Unlike updateTopic, this leaves updatedAt as it is.
     */
    public Integer setTopicIsTop(Topic topic) {
        return sqlSession.update("setTopicIsTop", topic);
    }

    public Integer setTopicIsBest(Topic topic) {
        return sqlSession.update("setTopicIsBest", topic);
    }

    /**
     * user_id is stored under the key userId, which is the name the statement reads.
     */
    public List<Topic> userInitTopics(String user_id,Integer offset,Integer count){
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("userId", user_id);
        paramMap.put("offset", offset);
        paramMap.put("count", count);
        return sqlSession.selectList("userInitTopics", paramMap);
    }

    /**
     * refresh topic list
     * @param user_id
     * @param timestamp
     * @param count
     * @return
     */
    public List<Topic> userRefreshTopics(String user_id, Long timestamp, Integer offset, Integer count){
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("userId", user_id);
        // Same epoch-millisecond conversion; a null timestamp fails here.
        paramMap.put("timestamp", new Date(timestamp));
        paramMap.put("offset", offset);
        paramMap.put("count", count);
        return sqlSession.selectList("userRefreshTopics", paramMap);
    }

    /**
     * history topic list
     * @param user_id
     * @param timestamp
     * @param count
     * @return
     */
    public List<Topic> userHistoryTopics(String user_id, Long timestamp, Integer offset, Integer count){
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("userId", user_id);
        paramMap.put("timestamp", new Date(timestamp));
        paramMap.put("offset", offset);
        paramMap.put("count", count);
        return sqlSession.selectList("userHistoryTopics", paramMap);
    }

    public Integer userInitTopicCount(String user_id){
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("userId", user_id);
        return sqlSession.selectOne("userInitTopicCount", paramMap);
    }

    /**
     * refresh topic count
     * @param user_id
     * @param timestamp
     * @return
     */
    public Integer userRefreshTopicCount(String user_id, Long timestamp){
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("userId", user_id);
        paramMap.put("timestamp", new Date(timestamp));
        return sqlSession.selectOne("userRefreshTopicCount", paramMap);
    }

    /**
     * history topic count
     * @param user_id
     * @param timestamp
     * @return
     */
    public Integer userHistoryTopicCount(String user_id, Long timestamp){
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("userId", user_id);
        paramMap.put("timestamp", new Date(timestamp));
        return sqlSession.selectOne("userHistoryTopicCount", paramMap);
    }

    /**
     * Takes only the topic id; no time value is computed on this side.
     */
    public Integer refreshUpdatedAt(Long topicId){
	    return sqlSession.update("refreshUpdatedAt", topicId);
    }

	/**
	 * deleted topic list
	 *
	 * @param topicSearchParam
	 * @param offset
	 * @param count
	 * @return
	 */
	public List<Topic> deletedTopicList(TopicSearchParam topicSearchParam, Integer offset, Integer count){
		// Jackson turns the bean's properties into map keys by its own naming rules; offset and
		// count are added afterwards and replace any property of the same name. A null
		// topicSearchParam converts to null and fails on the first put.
		Map<String, Object> paramMap = new ObjectMapper().convertValue(topicSearchParam, Map.class);
		paramMap.put("offset", offset);
		paramMap.put("count", count);
		return sqlSession.selectList("deletedTopicList", paramMap);
	}

	/**
	 * deleted topic count
	 * @param topicSearchParam
	 * @return
	 */
	public Integer deletedTopicCount(TopicSearchParam topicSearchParam){
		// Gets the bean itself, not the converted map, so no offset or count reach this statement.
		return sqlSession.selectOne("deletedTopicCount", topicSearchParam);
	}

	/**
	 * recover topic
	 * @param topicId
	 * @return
	 */
	public Integer recoverTopic(Long topicId){
		// Returns rows updated, 0 when no topic has this id.
		return sqlSession.update("recoverTopic", topicId);
	}

	/**
	 * refresh topic list
	 * @param sectionId
	 * @param timestamp
	 * @param count
	 * @return
	 */
	public List<Topic> refreshTopicsWebsite(Long sectionId, Long timestamp, Integer offset, Integer count){
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("sectionId", sectionId);
		// Same conversion as refreshTopics; only the statement name differs.
		paramMap.put("timestamp", new Date(timestamp));
		paramMap.put("offset", offset);
		paramMap.put("count", count);
		return sqlSession.selectList("refreshTopicsWebsite", paramMap);
	}

	/**
	 * history topic list
	 * @param sectionId
	 * @param timestamp
	 * @param count
	 * @return
	 */
	public List<Topic> historyTopicsWebsite(Long sectionId, Long timestamp, Integer offset, Integer count){
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("sectionId", sectionId);
		paramMap.put("timestamp", new Date(timestamp));
		paramMap.put("offset", offset);
		paramMap.put("count", count);
		return sqlSession.selectList("historyTopicsWebsite", paramMap);
	}

	/**
	 * select  section flow topic count
	 * @param sectionId
	 * @return
	 */
	public Integer selectSectionTopicCountWebsite(Long sectionId) {
		return sqlSession.selectOne("selectSectionTopicCountWebsite", sectionId);
	}
	/**
	 * refresh topic count
	 * @param sectionId
	 * @param timestamp
	 * @return
	 */
	public Integer refreshTopicCountWebsite(Long sectionId, Long timestamp){
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("sectionId", sectionId);
		paramMap.put("timestamp", new Date(timestamp));
		// Same parameters as refreshTopicCount, read by the website variant of the statement.
		return sqlSession.selectOne("refreshTopicCountWebsite", paramMap);
	}
	/**
	 * history topic count
	 * @param sectionId
	 * @param timestamp
	 * @return
	 */
	public Integer historyTopicCountWebsite(Long sectionId, Long timestamp){
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("sectionId", sectionId);
		paramMap.put("timestamp", new Date(timestamp));
		return sqlSession.selectOne("historyTopicCountWebsite", paramMap);
	}
	/**
	 * update topic lock status
	 * @param topicId
	 * @param lockHandle
	 * @return
	 */
	public Integer updateTopicLockStatus(Long topicId,Integer lockHandle){
		// Both values travel as strings; a null topicId or lockHandle throws on unboxing in
		// toString before the query. The key is lockHandleInt, not lockHandle.
		Map<String, String> paramMap = new HashMap<>();
		paramMap.put("topicId", Long.toString(topicId));
		paramMap.put("lockHandleInt", Integer.toString(lockHandle));
		return sqlSession.update("updateTopicLockStatus", paramMap);
	}
}
