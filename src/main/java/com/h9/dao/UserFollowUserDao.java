/*
 * Data access for user follow relations. Each method passes its argument to a named MyBatis
 * statement through the inherited userSqlSession and returns either the rows or the count of
 * affected rows. Single ids are passed directly as the statement parameter. Fan/user pairs are
 * packed into a map under the keys fansId and userId. save stamps the timestamps before inserting,
 * and isFollow is built on the pair lookup.
 */
package com.h9.dao;

import com.h9.model.UserFollowUser;
import com.h9.utils.DateUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

 @Repository
 public class UserFollowUserDao extends BaseDao {
    /**
     * 查询指定用户关注的用户的列表
     * @param userId 用户ID
     */
    public List<UserFollowUser> getUserFollowedList(String userId) {
        // MyBatis selectList returns an empty list rather than null when nothing matches, so
        // callers can iterate without a null check.
        return userSqlSession.selectList("com.h9.model.UserFollowUser.getUserFollowedList", userId);
    }

    /**
     * 查询指定用户关注的用户的互粉列表
     * @param userId 用户ID
     */
    public List<UserFollowUser> getUserFriends(String userId) {
        return userSqlSession.selectList("com.h9.model.UserFollowUser.getUserFriendsList", userId);
    }
    
    /**
     * 查询指定用户的粉丝列表
     * @param userId 用户ID
     */
    public List<UserFollowUser> getUserFans(String userId) {
        return userSqlSession.selectList("com.h9.model.UserFollowUser.getUserFansList", userId);
    }

    /***
     * 保存一条数据。
     */
    public Integer save(UserFollowUser params){
        // The caller's object is modified here: both timestamps are overwritten before the insert,
        // whatever values it already held.
        params.setCreatedAt(DateUtils.now());
        params.setUpdatedAt(DateUtils.now());
        // Returns the affected-row count reported by MyBatis, not the new row's id.
        return userSqlSession.insert("com.h9.model.UserFollowUser.insertUserFollowedUser", params);
    }

    /***
     * 取消关注，删除关注的用户。
     */
    public Integer delete(String fansId, String userId){
        // The map keys fansId and userId must match the parameter names used in the delete
        // statement.
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("fansId", fansId);
        params.put("userId", userId);
        return userSqlSession.delete("com.h9.model.UserFollowUser.deleteUserFollowUser", params);
    }

    /***
     * 更新关注关系的屏蔽状态。
     */
    public Integer updateIsBlocked(Map<String,Object> params){
        return userSqlSession.update("com.ninehcom.user.UserFollowUserMapper.updateIsBlocked", params);
    }

    /***
     * 查询关注者数量。
     */
    public Integer followers(Map<String,Object> params){
        return userSqlSession.selectOne("com.ninehcom.user.UserFollowUserMapper.getFollowerCount", params);
    }

    /**
     * 查询指定用户是否关注了目标用户
     * @param fansId 关注者ID
     * @param userId 被关注用户ID
     */
    public Boolean isFollow(String fansId, String userId) {
         // True exactly when a relation row exists for the ordered pair (fan first, followed user
         // second), whatever that row's other fields hold.
         UserFollowUser userFollowUser = getUserFollowUserByFansIdAndUserId(fansId, userId);
         if (null == userFollowUser) {
             return false;
         }
        return true;
    }

    /**
     * 查询指定用户关注目标用户的关系数据
     * @param fansId 关注者ID
     * @param userId 被关注用户ID
     */
    public UserFollowUser getUserFollowUserByFansIdAndUserId(String fansId,String userId){
        Map paramMap = new HashMap();
        paramMap.put("fansId",fansId);
        paramMap.put("userId",userId);

        // MyBatis selectOne yields null when no row matches and throws when more than one row
        // matches, so the pair is expected to identify at most one row.
        return userSqlSession.selectOne("com.h9.model.UserFollowUser.getUserFollowUserByFansIdAndUserId", paramMap);
    }

    /**
     * 更新关注关系为互粉
     * @param id 记录ID
     * @return 成功更新的记录数
     */
    public Integer updateUserFollowedUserToFriend(Long id) {
        return userSqlSession.update("updateUserFollowedUserToFriend", id);
    }

    /**
     * 更新关注关系为单方面关注
     * @param id 记录ID
     * @return 成功更新的记录数
     */
    public Integer updateUserFollowedUserToNotFriend(Long id) {
        return userSqlSession.update("updateUserFollowedUserToNotFriend", id);
    }

    /**
     * 更新用户粉丝数
     * @param userId  目标用户ID
     * @return 成功更新的记录数
     */
    public Integer updateUserFansCount(String userId) {
        return userSqlSession.update("updateUserFansCount", userId);
    }

    /**
     * 更新用户关注数
     * @param userId  用户ID
     * @return 成功更新的记录数
     */
    public Integer updateUserAttentionCount(String userId) {
        return userSqlSession.update("updateUserAttentionCount", userId);
    }
 }
