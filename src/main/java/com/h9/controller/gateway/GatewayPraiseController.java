/*
 * Exposes praise endpoints for topics and replies under /v1/gateway. Most handlers delegate to
 * PraiseController, while the last-praised list goes straight to PraiseService. Most handlers wrap
 * the delegate's return value in Result.ok. The two cancel handlers return the delegate's Result
 * unchanged instead.
 */
package com.h9.controller.gateway;

import com.h9.controller.PraiseController;
import com.h9.dao.PraiseDao;
import com.h9.model.ReplyPraise;
import com.h9.model.TopicPraise;
import com.h9.service.PraiseService;
import com.h9.utils.Result;
import com.ninehcom.user.model.User;
import com.wordnik.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@EnableAutoConfiguration
@RequestMapping(value = "/v1/gateway")
public class GatewayPraiseController {
	
	@Autowired
	private PraiseController praiseController;
	
	@Autowired
	private PraiseService praiseService;
	
	@Autowired
	private PraiseDao praiseDao;

	//主帖点赞     		 	
	@ApiOperation(value = "赞主贴", notes = "赞主贴")
	@RequestMapping(value = "/topics/{topic_id}/praises", method = RequestMethod.POST)
	public Result praiseTopic(@PathVariable("topic_id") Long topicId,
			@RequestBody TopicPraise topicPraise,
			HttpServletResponse response) throws Exception {
		// The servlet response is handed to the delegate as is, and whatever praiseTopic returns
		// becomes the Result payload.
		return Result.ok(praiseController.praiseTopic(topicId, topicPraise, response));
	}
	
	//是否点赞过
	@ApiOperation(value = "是否赞过", notes = "是否赞过")
	@RequestMapping(value = "/topics/{topic_id}/praises", method = RequestMethod.GET)
	public Result isPraised(@PathVariable("topic_id") Long topicId,
			@RequestParam String authorId,HttpServletResponse response) {

		// isPraised and isPraisedV2 take the same inputs and differ only in which delegate method
		// they call. authorId is a required query parameter, so Spring rejects a request without
		// it before this line runs.
		Object object = praiseController.isPraised(topicId, authorId, response);
		return Result.ok(object);
	}
	
	//是否点赞过
	@ApiOperation(value = "是否赞过", notes = "是否赞过")
	@RequestMapping(value = "/topics/{topic_id}/praises-v2", method = RequestMethod.GET)
	public Result isPraisedV2(@PathVariable("topic_id") Long topicId,
			@RequestParam String authorId,HttpServletResponse response) {

		Object object = praiseController.isPraisedV2(topicId, authorId, response);
		return Result.ok(object);
	}
	
	//最后赞用户
	@ApiOperation(value = "最后赞用户", notes = "最后赞用户 list")
	@RequestMapping(value = "/topics/{topic_id}/praised-users", method = RequestMethod.GET)
	public Result lastPraised(@PathVariable("topic_id") Long topicId,
			@RequestParam(value = "page-row", required = false, defaultValue = "5") Integer count) throws IOException, JSONException {
				
		// count comes from page-row and defaults to 5. For example, GET .../praised-users with no
		// parameter asks the service for 5 users.
		List<User> userList = praiseService.lastPraiseUserList(topicId, count);
		return Result.ok(userList);
	}
	
	//取消赞主贴     		 	
	@ApiOperation(value = "取消赞主贴", notes = "取消赞主贴")
	@RequestMapping(value = "/topics/{topic_id}/praises/{praise_id}", method = RequestMethod.DELETE)
	public Result cancelPraiseTopic(@PathVariable("topic_id") Long topicId,
			@PathVariable("praise_id") Long praiseId) {
		// The delegate already returns a Result, so it is passed back without another Result.ok
		// wrapper.
		return  praiseController.cancelPraiseTopic(topicId, praiseId);
		
	}
	
	//赞跟帖   	
	@ApiOperation(value = "赞跟帖", notes = "赞跟帖")
	@RequestMapping(value = "/topics/{topic_id}/replys/{reply_id}/praises", method = RequestMethod.POST)
	public Result praiseReplyPraise(@PathVariable("reply_id") Long replyId,
			@RequestBody ReplyPraise replyPraise){
		
		// Only replyId is forwarded. The topic_id in the path is not bound, so it has no effect on
		// which reply is praised.
		return Result.ok(praiseController.praiseReplyPraise(replyId, replyPraise));
	}
	
	//取消赞跟帖
	@ApiOperation(value = "取消赞跟帖", notes = "取消赞跟帖")
	@RequestMapping(value = "/topics/{topic_id}/replys/{reply_id}/praises/{praise_id}", method = RequestMethod.DELETE)
	public Result cancelPraiseReply(@PathVariable("reply_id") Long replyId,
			@PathVariable("praise_id") Long praiseId) {
			
		// As with topic cancellation, the delegate's Result is returned directly. The topic_id
		// path segment is ignored.
		return praiseController.cancelPraiseReply(replyId, praiseId);
		
	}
}
