/*
 * Reads user records and point values, and writes per-day point totals and topic counts, all
 * through userSqlSession rather than the sqlSession used by the other data classes. The three
 * today-point methods build the same key, userId plus the current time under "day", so their
 * reads, inserts and updates address the same daily entry.
 */
package com.h9.dao;

import com.h9.cache.AppCache;
import com.h9.utils.DateUtils;
import com.ninehcom.user.model.User;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 用户数据访问接口
 */
@Component
public class UserDao extends BaseDao {
    static final Logger logger = LoggerFactory.getLogger(UserDao.class);

    @Autowired
    private AppCache appCache;

    public User getUserById(String userId) {
        return userSqlSession.selectOne("getUserById", userId);
    }

    public Integer getUserPoint(String userId) {
        return userSqlSession.selectOne("getUserPoint", userId);
    }

    // no-op
    public void setUserPoint(Long userId,Integer point){
    }

    private Integer updateUserPoint(Map<String,Object> paraMap){
        return userSqlSession.update("updateUserPoint",paraMap);
    }

    private Integer insertUserPoint(Map<String,Object> paraMap){
        return userSqlSession.insert("insertUserPoint",paraMap);
    }

    public Integer getUserTodayPoint(Long userId){
        Map<String,Object> paraMap = new HashMap<String,Object>();
        paraMap.put("userId",userId);
        // The current time is passed as the day key; how it is narrowed to a calendar day is left
        // to the mapped statement.
        paraMap.put("day",DateUtils.now());
        Integer point = userSqlSession.selectOne("getUserTodayPoint",paraMap);
        // A null result, as when no row matches this user and day, becomes 0 so callers always get
        // a number.
        if(null == point){
            return 0;
        }else{
            return point;
        }
    }

    public void insertUserTodayPoint(Long userId, Integer point){
        Map<String,Object> paraMap = new HashMap<String,Object>();
        paraMap.put("userId",userId);
        paraMap.put("day",DateUtils.now());
        paraMap.put("point",point);
        userSqlSession.insert("insertUserTodayPoint",paraMap);
    }

    /**
     * Writes the given point value under the same user and day key that getUserTodayPoint reads;
     * whether it replaces or adds depends on the statement.
     */
    public void updateUserTodayPoint(Long userId, Integer point){
        Map<String,Object> paraMap = new HashMap<String,Object>();
        paraMap.put("userId",userId);
        paraMap.put("day",DateUtils.now());
        paraMap.put("point",point);
        userSqlSession.update("updateUserTodayPoint",paraMap);
    }

    public void updateUserTopicCount(String userId, Integer topicCount) {
        Map<String,Object> paraMap = new HashMap<String,Object>();
        paraMap.put("userId",userId);
        paraMap.put("topicCount", topicCount);
        userSqlSession.update("updateUserTopicCount", paraMap);
    }
}
