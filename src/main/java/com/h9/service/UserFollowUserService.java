/*
 * Manages follow relations: each record links a follower (fansId) to a followed user (userId), and
 * isFriend marks a pair that follows each other. addUserFollow and deleteUserFollow keep the
 * friend flag on both directions and both users' attention and fan counters in step inside one
 * transaction. The list readers attach a User to each record and sort the result in place. The Map
 * helpers tag rows with status codes (0 fan, 1 followed, 2 friend, 3 not followed by the current
 * user) and strip personal columns from rows in place.
 */
package com.h9.service;

import com.h9.comparator.UFUFComparator;
import com.h9.comparator.UFUUComparator;
import com.h9.dao.UserDao;
import com.h9.dao.UserFollowUserDao;
import com.h9.model.UserFollowUser;
import com.h9.utils.Result;
import com.ninehcom.user.model.User;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 用户系统关注关系Service
 *
 */
@Service
public class UserFollowUserService {

	@Resource
	private UserFollowUserDao userFollowUserDao;
	@Resource
	private UserDao userDao;
	@Resource
	private UserService userService;

	final static Logger logger = LoggerFactory.getLogger(UserFollowUserService.class);

	/**
	 * 查询用户关注列表
	 *
	 * @param userId
	 * @return
	 * @throws IOException
	 * @throws JSONException
	 */
	public List<UserFollowUser> getUserFollowedList(String userId) throws IOException, JSONException {

		// Each record gets the User of the followed person (userId), fetched one call per row; the
		// list is sorted only after the users are attached.
		List<UserFollowUser> userFollows = userFollowUserDao.getUserFollowedList(userId);
		for (UserFollowUser userFollowUser : userFollows) {
			User user = userService.getUserInfoById(userFollowUser.getUserId());
			userFollowUser.setUser(user);
		}
		Collections.sort(userFollows, new UFUUComparator());
		return userFollows;
	}

	/**
	 * 获取用户fans
	 *
	 * @param userId
	 * @return
	 * @throws JSONException
	 * @throws IOException
	 */
	public List<UserFollowUser> getUserFans(String userId) throws IOException, JSONException {
		// Fan rows are keyed the other way: the User is looked up by fansId and set as fans.
		List<UserFollowUser> userFans = userFollowUserDao.getUserFans(userId);
		for (UserFollowUser userFollowUser : userFans) {
			User user = userService.getUserInfoById(userFollowUser.getFansId());
			userFollowUser.setFans(user);
		}
		Collections.sort(userFans, new UFUFComparator());
		return userFans;
	}

	/**
	 * 按当前用户的关注状态标记他人的关注列表, 未关注的标记为 3
	 *
	 * @param userFollows
	 * @param otherFollows
	 */

	public void addOtherFriendStatus(List<Map<String, Object>> userFollows, List<Map<String, Object>> otherFollows) {

		// Each of the other user's rows starts at 3 and takes the current user's status for the
		// same userId, stopping at the first match. Example: other follows A and B, current user
		// has A with status 2, so A gets 2 and B gets 3. A row with no userId throws
		// NullPointerException.
		for (Map<String, Object> otherFollow : otherFollows) {
			Object followId = otherFollow.get("userId");
			otherFollow.put("status", 3);
			for (Map<String, Object> userFollow : userFollows) {
				if (followId.equals(userFollow.get("userId"))) {
					otherFollow.put("status", userFollow.get("status"));
					break;
				}
			}
		}
	}

	/**
	 * 标记关注列表的好友状态
	 *
	 * @param userFollows
	 * @param userFriends
	 */
	public void addFriendStatus(List<Map<String, Object>> userFollows, List<Map<String, Object>> userFriends) {

		// Rows start at 1 and become 2 when the userId also appears in the friends list; without a
		// break, repeated matches still end at 2.
		for (Map<String, Object> follow : userFollows) {
			// 默认状态 1
			follow.put("status", 1);
			Object followId = follow.get("userId");
			for (Map<String, Object> friend : userFriends) {
				if (followId.equals(friend.get("userId"))) {
					// 设置对应状态
					follow.put("status", 2);
				}
			}
		}
	}

	/**
	 * 标记粉丝列表的好友状态
	 *
	 * @param userFollows
	 * @param userFriends
	 */
	public void addFansStatus(List<Map<String, Object>> userFollows, List<Map<String, Object>> userFriends) {

		// Same matching as addFriendStatus, but the default is 0 for a plain fan.
		for (Map<String, Object> follow : userFollows) {
			// 默认是粉丝 0
			follow.put("status", 0);
			Object followId = follow.get("userId");
			for (Map<String, Object> friend : userFriends) {
				if (followId.equals(friend.get("userId"))) {
					// 设置对应状态
					follow.put("status", 2);
				}
			}
		}
	}

	/**
	 * 添加关注
	 *
	 * @param userFollowUser
	 * @return
	 */
	@Transactional
	public Result addUserFollow(UserFollowUser userFollowUser) {
		// 用户不能关注自己
		if (userFollowUser.getUserId().equals(userFollowUser.getFansId())) {
			// A self-follow is refused before any database access.
			return Result.fail("不能关注自己");
		}
		// 检查当前用户是否已经关注
		Boolean isFollowed = userFollowUserDao.isFollow(userFollowUser.getFansId(), userFollowUser.getUserId());
		// Following the same user twice is refused, so there is at most one row per direction.
		if (isFollowed) {
			return Result.fail("用户已关注");
		}
		// 检查被关注用户是否关注自己
		UserFollowUser followMe = userFollowUserDao.getUserFollowUserByFansIdAndUserId(userFollowUser.getUserId(),
				userFollowUser.getFansId());
		// The reverse row has the followed user as fan of the follower. If it exists, both sides
		// become friends: the new row is saved with isFriend 1 and the reverse row is updated.
		if (null == followMe) {
			userFollowUser.setIsFriend(0);
			userFollowUserDao.save(userFollowUser);
		} else {
			// 成为好友
			userFollowUser.setIsFriend(1);
			// 新增关注记录
			userFollowUserDao.save(userFollowUser);
			// 更新被关注用户为好友
			userFollowUserDao.updateUserFollowedUserToFriend(followMe.getId());
		}
		// 更新关注方关注的人数及被关注方粉丝数
		userFollowUserDao.updateUserAttentionCount(userFollowUser.getFansId());
		// Both counters are recomputed after the new row is saved.
		userFollowUserDao.updateUserFansCount(userFollowUser.getUserId());
		return Result.ok("关注成功", userFollowUser);
	}

	/**
	 * 获取用户好友
	 *
	 * @param userId
	 * @return
	 * @throws JSONException
	 * @throws IOException
	 */
	public Result getUserFriends(String userId) throws IOException, JSONException {
		// Each friend record gets the User for its userId.
		List<UserFollowUser> userFriends = userFollowUserDao.getUserFriends(userId);
		for (UserFollowUser userFollowUser : userFriends) {
			User user = userService.getUserInfoById(userFollowUser.getUserId());
			userFollowUser.setUser(user);
		}
		return Result.ok(userFriends);
	}

	/**
	 * 删除关注
	 *
	 * @param fansId
	 * @param userId
	 * @return
	 */
	@Transactional
	public Result deleteUserFollow(String fansId, String userId) {
		// 检查用户已取消关注
		UserFollowUser userFollowUser = this.userFollowUserDao.getUserFollowUserByFansIdAndUserId(fansId, userId);
		// No row means nothing to remove, so no counters are touched.
		if (userFollowUser == null) {
			return Result.fail("用户已取消关注");
		}
		// 删除关注
		userFollowUserDao.delete(fansId, userId);
		// 检查被关注方是否关注自己
		if (new Integer(1).equals(userFollowUser.getIsFriend())) {
			// 已是好友关系
			UserFollowUser userFollowMe = userFollowUserDao.getUserFollowUserByFansIdAndUserId(userId, fansId);
			// Only a friend row can have a reverse row to downgrade, and only that reverse row is
			// set to not-friend.
			if (null != userFollowMe) {
				// 更新被关注方已经不是好友关系
				userFollowUserDao.updateUserFollowedUserToNotFriend(userFollowMe.getId());
			}
		}
		// Counters are recomputed after the delete, as in addUserFollow.
		userFollowUserDao.updateUserAttentionCount(fansId);
		userFollowUserDao.updateUserFansCount(userId);
		return Result.ok("已取消关注");
	}

	/**
	 * 拉黑
	 *
	 * @param params
	 * @return
	 */
	public Result setIsBlocked(Map<String, Object> params) {
		// Success requires the update to report at least one changed row, and the input params are
		// echoed back.
		if (userFollowUserDao.updateIsBlocked(params) > 0) {
			return Result.ok(params);
		}
		return Result.fail();
	}

	/**
	 * 批量移除用户敏感属性
	 *
	 * @param params
	 */
	public void removeUsersAttributes(List<Map<String, Object>> params) {
		// Strips each map in place; null entries are skipped by removeUserAttributes.
		for (Map<String, Object> map : params) {
			removeUserAttributes(map);
		}
	}

	/**
	 * 判断用户是否被关注
	 *
	 * @param fansId
	 * @param userId
	 * @return
	 */
	public Boolean isFollow(String fansId, String userId) {
		return userFollowUserDao.isFollow(fansId, userId);
	}

	/**
	 * Removes the listed personal and account keys from the map itself, so the caller's map
	 * changes; keys that are absent are ignored.
	 */
	public void removeUserAttributes(Map<String, Object> param) {
		if (param == null) {
			return;
		}
		param.remove("uuid");
		param.remove("cloud_id");
		param.remove("weixin_id");
		param.remove("weibo_id");
		param.remove("qq_id");
		param.remove("account");
		param.remove("phone");
		param.remove("mail");
		param.remove("password");
		param.remove("salt");
		param.remove("app_tag");
		param.remove("true_name");
		param.remove("sex");
		param.remove("city");
		param.remove("card_id");
		param.remove("birth");
		param.remove("province");
		param.remove("nick_up_times");
		param.remove("created_at");
		param.remove("updated_at");
	}

}
