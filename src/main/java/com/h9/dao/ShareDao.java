/*
 * Stamps a topic share with the current time as both its creation and update time, then inserts it
 * through the shared SQL session.
 */
package com.h9.dao;

import com.h9.model.TopicShare;
import com.h9.utils.DateUtils;

import org.springframework.stereotype.Component;

/**
 * 分享数据访问接口
 */
@Component
public class ShareDao extends BaseDao {
	
    /**
     * insert topic share
     *
     * @param topicShare
     */
    public Integer insertTopicShare(TopicShare topicShare) {
        topicShare.setCreatedAt(DateUtils.now());
        topicShare.setUpdatedAt(DateUtils.now());
        return sqlSession.insert("insertTopicShare", topicShare);
    }
}
