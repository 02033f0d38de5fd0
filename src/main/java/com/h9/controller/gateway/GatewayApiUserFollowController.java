/*
 * Serves the gateway's user-follow endpoints under `v1/gateway`: the list of users someone
 * follows, following and unfollowing, the fans list, mutual follows, and a blocked flag on a
 * follower. Every handler passes its path values and body straight to `UserFollowUserService`. The
 * two list reads wrap their list in `Result.ok`, while add, delete, friends and block return
 * whatever object the service returns. The class is package-private; Spring still registers and
 * maps it through component scanning.
 */
package com.h9.controller.gateway;

import com.h9.model.UserFollowUser;
import com.h9.service.UserFollowUserService;
import com.h9.utils.Result;
import com.wordnik.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("v1/gateway")
class GatewayApiUserFollowController {
    @Autowired
    private UserFollowUserService followUserService;

    @ApiOperation("获取用户关注的所有用户列表")
    @RequestMapping(value = "user-follows/{user_id}", method = RequestMethod.GET)
    @ResponseBody
    public Object getUserFollowedList(@PathVariable("user_id") String userId) throws IOException, JSONException {
        // The service list is wrapped in `Result.ok`, unlike the write endpoints below, which
        // return the service's own result.
        List<UserFollowUser> userFollows = followUserService.getUserFollowedList(userId);
        return Result.ok(userFollows);
    }

    @ApiOperation("用户关注某个用户")
    @RequestMapping(value = "user-follows/{user_id}", method = RequestMethod.POST)
    @ResponseBody
    public Object addUserFollow(
                @PathVariable("user_id") String userId,
                @RequestBody UserFollowUser userFollowUser) {
        // The follower's id comes only from the path and overwrites any `userId` in the body
        // before the follow is stored.
        userFollowUser.setUserId(userId);
        return followUserService.addUserFollow(userFollowUser);
    }

    @ApiOperation("用户取消关注其他用户")
    @RequestMapping(value = "user-follows/{fans_id}/{user_id}", method = RequestMethod.DELETE)
    @ResponseBody
    public Object deleteUserFollow(
                @PathVariable("fans_id") String fansId,
                @PathVariable("user_id") String userId) {
        // Both ids are path segments: `fans_id` is the follower and `user_id` is the user being
        // unfollowed, in that order for the service.
        return followUserService.deleteUserFollow(fansId, userId);
    }

    @ApiOperation("用户获取自己的被关注列表")
    @RequestMapping(value = "user-follow-bys/{user_id}", method = RequestMethod.GET)
    @ResponseBody
    public Object getUserFans(@PathVariable("user_id") String userId) throws IOException, JSONException {
        // Same path segment as the follow list, but under `user-follow-bys`, so it returns the
        // users who follow `user_id`.
        List<UserFollowUser> userFans = followUserService.getUserFans(userId);
        return Result.ok(userFans);
    }
    @ApiOperation("获取某个用户的相互关注列表")
    @RequestMapping(value = "user-friends/{user_id}", method = RequestMethod.GET)
    @ResponseBody
    public Object getUserFriends(@PathVariable("user_id") String userId) throws IOException, JSONException {
        // Returned as the service gives it, without a `Result` wrapper.
        return followUserService.getUserFriends(userId);
    }

    @ApiOperation("设置屏蔽")
    @RequestMapping(value = "user-follow-bys/{user_id}", method = RequestMethod.PUT)
    @ResponseBody
    public Object setIsBlocked(
            @PathVariable("user_id") Long userId,
            @RequestBody Map<String, Object> params) {
        // The path id is parsed as `Long` and put into the body map under `userId`, replacing any
        // key of that name, so the service always sees the path's user.
        params.put("userId", userId);
        return followUserService.setIsBlocked(params);
    }
}
