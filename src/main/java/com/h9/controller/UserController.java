/*
 * Exposes one `/v1` GET endpoint that returns a user's profile, looked up by the string id in the
 * path. The `User` object from `UserService` is serialized directly as the JSON body, and
 * `IOException` or `JSONException` from the lookup propagates to the caller. `ReplyService` and
 * `EventService` are injected but not called here.
 */
package com.h9.controller;

import com.h9.service.EventService;
import com.h9.service.ReplyService;
import com.h9.service.UserService;
import com.ninehcom.user.model.User;
import com.wordnik.swagger.annotations.Api;
import com.wordnik.swagger.annotations.ApiOperation;

import java.io.IOException;

import org.json.JSONException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@Api(value = "/user", description = "用户controller", produces = MediaType.APPLICATION_JSON_VALUE)
@RestController
@RequestMapping("/v1")
public class UserController {
	@Autowired
	private UserService userService;
	@Autowired
	private ReplyService replyService;
	@Autowired
	private EventService eventService;
	
	@ApiOperation(value = "获取用户信息", notes = "获取用户信息")
	@RequestMapping(value="/user/{user_id}", method = RequestMethod.GET)
	public User getUserById(@PathVariable(value="user_id") String userId) throws IOException, JSONException{
		return userService.getUserInfoById(userId);
	}
	
}
